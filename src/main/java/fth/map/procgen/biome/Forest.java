/*
 * Forest biome on green grass with a light green top layer, used as the only biome of the Default
 * template.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Forest extends Biome
{
  public Forest()
  {
    // This is the only biome that sets every field, including the spot, path and maximum-count
    // values.
    terrain = Tileset.GRASS_GREEN;
    terrainTop = Tileset.GRASS_LIGHT_GREEN;
    terrainTopPathAmount = 5;
    terrainTopSpotChance = 100;
    terrainTopSpotMaximumSize = 4;
    terrainTopSpotNoise = 10;

    minorTopography = Tileset.FLOWERS_BLUE;
    minorTopographySpotChance = 1000;
    minorTopographySpotMaximumSize = 16;
    minorTopographySpotNoise = 3;
    
    primaryTopography = Tileset.BUSH_GREEN;
    // Bush is the primary choice, with gray rock and blue water as alternates; gray rock also
    // doubles as the secondary topography.
    primaryTopographyAltOne = Tileset.ROCK_GRAY;
    primaryTopographyAltTwo = Tileset.WATER_BLUE;
    secondaryTopography = Tileset.ROCK_GRAY;

    paths = Tileset.PATH_BOARD;
    pathAmount = 10;
    pathMaximumLengthAmount = 16;
    
    maximumStructures = 4;
    maximumChests = 12;
  }
}
