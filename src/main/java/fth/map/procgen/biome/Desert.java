/*
 * Desert biome with tan sand terrain; fields it does not assign stay null or 0.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Desert extends Biome
{
  public Desert()
  {
    terrain = Tileset.SAND_TAN;
    
    minorTopography = Tileset.FLOWERS_BLUE;
    primaryTopography = Tileset.BUSH_GREEN;
    secondaryTopography = Tileset.ROCK_GRAY;
  }
}
