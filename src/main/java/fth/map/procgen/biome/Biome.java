/*
 * Holds the tilesets and numeric tuning values that describe one biome for procedural map
 * generation. Subclasses assign the protected fields in their constructors, and generation code
 * reads them back through the getters, which only return the stored values; there are no setters,
 * so a biome is fixed once constructed. Any field a subclass leaves unset keeps the Java default:
 * null for a Tileset and 0 for an int.
 */
package fth.map.procgen.biome;

import fth.map.tiles.MapTilesModule.Tileset;

public class Biome
{
  protected Tileset terrain;
  protected Tileset terrainTop;
  protected int terrainTopPathAmount;
  protected int terrainTopSpotChance;
  protected int terrainTopSpotMaximumSize;
  protected int terrainTopSpotNoise;

  protected Tileset minorTopography;
  protected int minorTopographySpotChance;
  protected int minorTopographySpotMaximumSize;
  protected int minorTopographySpotNoise;
  
  /**
   * Two alternates sit beside the primary topography tileset; Forest is the only shown biome that
   * fills them, so the other biomes return null from those getters.
   */
  protected Tileset primaryTopography;
  protected Tileset primaryTopographyAltOne;
  protected Tileset primaryTopographyAltTwo;
  protected Tileset secondaryTopography;

  protected Tileset paths;
  protected int pathAmount;
  protected int pathMaximumLengthAmount;
  
  /**
   * Count limits; they stay 0 in Desert, Mountains and Water, which do not assign them.
   */
  protected int maximumStructures;
  protected int maximumChests;

  public Tileset getTerrain()
  {
    return terrain;
  }

  public Tileset getTerrainTop()
  {
    return terrainTop;
  }

  public int getTerrainTopPathAmount()
  {
    return terrainTopPathAmount;
  }

  public int getTerrainTopSpotChance()
  {
    return terrainTopSpotChance;
  }

  public int getTerrainTopSpotMaximumSize()
  {
    return terrainTopSpotMaximumSize;
  }

  public int getTerrainTopSpotNoise()
  {
    return terrainTopSpotNoise;
  }

  public Tileset getMinorTopography()
  {
    return minorTopography;
  }

  public int getMinorTopographySpotChance()
  {
    return minorTopographySpotChance;
  }

  public int getMinorTopographySpotMaximumSize()
  {
    return minorTopographySpotMaximumSize;
  }

  public int getMinorTopographySpotNoise()
  {
    return minorTopographySpotNoise;
  }

  public Tileset getPrimaryTopography()
  {
    return primaryTopography;
  }

  public Tileset getPrimaryTopographyAltOne()
  {
    return primaryTopographyAltOne;
  }

  public Tileset getPrimaryTopographyAltTwo()
  {
    return primaryTopographyAltTwo;
  }

  public Tileset getSecondaryTopography()
  {
    return secondaryTopography;
  }

  public Tileset getPaths()
  {
    return paths;
  }

  public int getPathAmount()
  {
    return pathAmount;
  }

  public int getPathMaximumLengthAmount()
  {
    return pathMaximumLengthAmount;
  }

  public int getMaximumStructures()
  {
    return maximumStructures;
  }

  public int getMaximumChests()
  {
    return maximumChests;
  }
}
