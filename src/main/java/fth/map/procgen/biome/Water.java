/*
 * Water biome on green grass, using water as primary and crystals as minor topography.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Water extends Biome
{
  public Water()
  {
    terrain = Tileset.GRASS_GREEN;
    
    minorTopography = Tileset.CRYSTALS_BLUE;
    primaryTopography = Tileset.WATER_BLUE;
    secondaryTopography = Tileset.BUSH_GREEN;
  }
}
