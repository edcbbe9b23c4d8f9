/*
 * Preset template for an 8 by 8 screen layout with branch lengths 5 and 3, Forest as its only
 * biome, and each bag kind starting at 1 with a maximum of 5.
 */
package fth.map.procgen.templates;

import fth.map.procgen.biome.Forest;

public class Default extends ProcGenTemplate
{
  public Default()
  {
    screenWidth = 8;
    screenHeight = 8;
    initialRoomBranchLength = 5;
    roomSubBranchLength = 3;
    
    allowedBiomes.clear();
    allowedBiomes.add(new Forest());
    
    startingArrowQuivers = 1;
    maximumArrowQuivers = 5;
    startingBombBags = 1;
    maximumBombBags = 5;
    startingRupeeBags = 1;
    maximumRupeeBags = 5;
    startingKeyBags = 1;
    maximumKeyBags = 5;
    
    arrowsDropRate = 15;
    bombsDropRate = 20;
    heartsDropRate = 10;
    rupeesDropRate = 2;
    keysDropRate = 40;
  }
}
