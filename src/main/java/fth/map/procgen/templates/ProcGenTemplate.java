/*
 * Bundles the parameters a procedural generation run reads: screen dimensions, branch lengths, a
 * base tileset, the allowed biomes, starting and maximum counts for four bag kinds, and five drop
 * rates. Subclasses such as Default assign the protected fields in their constructors, and callers
 * read them only through the getters. Fields a subclass does not assign keep Java defaults, so
 * Default, for instance, yields a null base tileset.
 */
package fth.map.procgen.templates;

import fth.map.procgen.biome.Biome;
import fth.map.tiles.MapTilesModule.Tileset;
import fth.utilities.Utilities;
import fth.utilities.YMLDataMap;

import java.util.ArrayList;

public class ProcGenTemplate
{
  private YMLDataMap template;
  
  protected int seed;
  protected int screenWidth;
  protected int screenHeight;
  protected int initialRoomBranchLength;
  protected int roomSubBranchLength;
  protected Tileset baseTileset;
  
  // Returns a fresh random value on each call; the seed field is not used.
  public long getSeed()
  {
    return Utilities.randomInt(1000);
  }

  public int getScreenWidth()
  {
    return screenWidth;
  }

  public int getScreenHeight()
  {
    return screenHeight;
  }

  public int getInitialRoomBranchLength()
  {
    return initialRoomBranchLength;
  }

  public int getRoomSubBranchLength()
  {
    return roomSubBranchLength;
  }

  public Tileset getBaseTileset()
  {
    return baseTileset;
  }
  
  /**
   * Created empty at construction, so the getter never returns null; the getter hands back this
   * same list, so any change a caller makes to it alters the template.
   */
  protected ArrayList<Biome> allowedBiomes = new ArrayList<Biome>();
  
  public ArrayList<Biome> getAllowedBiomes()
  {
    return allowedBiomes;
  }
  
  /**
   * Each kind has a starting count and a cap; Default sets every pair to 1 and 5.
   */
  protected int startingArrowQuivers;
  protected int maximumArrowQuivers;
  protected int startingBombBags;
  protected int maximumBombBags;
  protected int startingRupeeBags;
  protected int maximumRupeeBags;
  protected int startingKeyBags;
  protected int maximumKeyBags;

  public int getStartingArrowQuivers()
  {
    return startingArrowQuivers;
  }
  
  public int getMaximumArrowQuivers()
  {
    return maximumArrowQuivers;
  }
  
  public int getStartingBombBags()
  {
    return startingBombBags;
  }
  
  public int getMaximumBombBags()
  {
    return maximumBombBags;
  }

  public int getStartingRupeeBags()
  {
    return startingRupeeBags;
  }
  
  public int getMaximumRupeeBags()
  {
    return maximumRupeeBags;
  }
  
  public int getStartingKeyBags()
  {
    return startingKeyBags;
  }

  public int getMaximumKeyBags()
  {
    return maximumKeyBags;
  }
  
  protected int arrowsDropRate;
  protected int bombsDropRate;
  protected int heartsDropRate;
  protected int rupeesDropRate;
  protected int keysDropRate;
  
  public int getArrowsDropRate()
  {
    return arrowsDropRate;
  }

  public int getBombsDropRate()
  {
    return bombsDropRate;
  }

  public int getHeartsDropRate()
  {
    return heartsDropRate;
  }

  public int getRupeesDropRate()
  {
    return rupeesDropRate;
  }

  public int getKeysDropRate()
  {
    return keysDropRate;
  }
}
