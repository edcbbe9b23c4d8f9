/*
 * Mountains biome on brown dirt, with rock as primary and bush as secondary topography.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Mountains extends Biome
{
  public Mountains()
  {
    terrain = Tileset.DIRT_BROWN;
    
    minorTopography = Tileset.FLOWERS_BLUE;
    primaryTopography = Tileset.ROCK_GRAY;
    secondaryTopography = Tileset.BUSH_GREEN;
  }
}
