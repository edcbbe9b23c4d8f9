/*
 * Keeps one shared OrderedPair for each tile coordinate from 0 to 255 on each axis, built by the
 * static block when the class loads. getOrderedPair therefore returns the same instance for the
 * same coordinates. sortPairsDistance orders a list of pairs by their distance from a given tile.
 */
package fth.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Pools reusable ordered pairs for tile coordinates.
 */
public class OrderedPair {

  private static OrderedPair[][] orderedPairMap;
	  
  private int x;
  private int y;

  public OrderedPair(int x, int y){
    this.x = x;
    this.y = y;
  }
  
  /**
   * Pools one reusable ordered pair for every coordinate from 0 to 255.
   */
  
  private static void initOrderedPairs() {
	  orderedPairMap = new OrderedPair[256][256];
	  for (int x = 0; x < 256; x++) {
		  for (int y = 0; y < 256; y++) {
			  orderedPairMap[x][y] = new OrderedPair(x, y);
		  }
	  }
  }
  
  public static OrderedPair getOrderedPair(int x, int y){
    // Coordinates outside 0..255 throw ArrayIndexOutOfBoundsException.
    return orderedPairMap[x][y];
  }
  
  public static ArrayList<OrderedPair> sortPairsDistance(final int tileX, final int tileY, ArrayList<OrderedPair> list){
	  Collections.sort(list, new Comparator<OrderedPair>(){
        public int compare(OrderedPair m1, OrderedPair m2){
        	int m1dx = m1.getX() - tileX;
    		int m1dy = m1.getY() - tileY;
    		// Squared distance skips the square root and keeps the same order; from tile (2,3),
    		// pair (5,7) scores 3*3 + 4*4 = 25.
    		int m1HValue = ( m1dx * m1dx ) + ( m1dy * m1dy );
    		
        	int m2dx = m2.getX() - tileX;
    		int m2dy = m2.getY() - tileY;
    		int m2HValue = ( m2dx * m2dx ) + ( m2dy * m2dy );
             
          if (m1 == m2){ return 0; }
          return (m1HValue - m2HValue);//nearest first
        }
      });
	  return list;
  }

  public int getX(){
    return this.x;
  }

  public int getY(){
    return this.y;
  }

  public void setX(int x){
    this.x = x;
  }

  public void setY(int y){
    this.y = y;
  }

  static {
	  initOrderedPairs();
  }
}
