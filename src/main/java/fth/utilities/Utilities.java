/*
 * Static helpers: a stopwatch that prints elapsed milliseconds or nanoseconds, a grid bounds
 * check, and one shared, seedable Random with range helpers. Both stopwatches share startTime and
 * endTime, so an end call measures from whichever start ran last.
 */
package fth.utilities;

import java.util.Random;

public class Utilities {
	
	private static long startTime;
	private static long endTime;
	
	private static Random random = new Random();
	
	public static void startTimer() {
		startTime = System.currentTimeMillis();
	}
	
	public static boolean endTimer(String message, int cullBelow) {
		endTime = System.currentTimeMillis();
		// Prints only when the elapsed time is strictly greater than cullBelow; with the default
		// of 0, a run shorter than one millisecond prints nothing.
		if (endTime - startTime > cullBelow) {
			System.out.println(message + (endTime - startTime));
			return true;
		}
		return false;
	}
	
	public static void endTimer(String message) {
		endTimer(message, 0);
	}
	
	public static void endTimer() {
		endTimer("Time: ", 0);
	}
	
	public static void startTimerNano() {
		startTime = System.nanoTime();
	}
	
	public static boolean endTimerNano(String message, int cullBelow) {
		endTime = System.nanoTime();
		if (endTime - startTime > cullBelow) {
			System.err.println(message + (endTime - startTime));
			return true;
		}
		return false;
	}
	
	public static void endTimerNano(String message) {
		endTimerNano(message, 0);
	}
	
	public static void endTimerNano() {
		endTimerNano("Time: ", 0);
	}
	
	public static boolean isOutOfBounds(int width, int height, int x, int y) {
		if (x >= 0 && y >= 0 && x < width && y < height) {
			return false;
		}
		return true;
	}
	
	private static long seed = 0;
	
	public static void setSeed(long s) {
		seed = s;
		// The seed is kept so that resetSeed can replay the same sequence.
		random.setSeed(s);
	}
	
	public static void resetSeed() {
		random.setSeed(seed);
	}
	
	public static int randomInt(int i) {
		// Results fall in 0..i-1; a bound below 1 becomes 1, so 0 is returned.
		if (i < 1) {
			System.out.println("Random " + i + " is too low, set to 1.");
			i = 1;
		}
		return random.nextInt(i);
	}
	
	public static int randomInt(int x, int y) {
		if (x >= y) {
			System.out.println("Random values flipped! Fixing..");
			int tmp = x;
			x = y;
			y = tmp;
		}
		int difference = Math.abs(x - y);
		if (difference < 1) {
			System.out.println("Random " + difference + " is too low, set to 1.");
			difference = 1;
		}
		// Both ends are included: for 3 and 7, nextInt(5)+3 gives 3..7. Equal bounds raise
		// difference to 1, so 5 and 5 gives 5 or 6.
		return random.nextInt(difference + 1) + x;
	}
	
	public static float randomFloat() {
		return random.nextFloat();
	}
	
	public static Random getRandom() {
		return random;
	}

	public static float calculateAngleInDegrees(float x1, float y1, float x2, float y2) {
		float xDiff = x2 - x1;
		float yDiff = y2 - y1;
		float angle = (float) Math.toDegrees(Math.atan2(yDiff, xDiff));
		// atan2 returns -180..180; shifting negative angles gives 0..360, so (0,0) to (0,-1) turns
		// -90 into 270.
		if (angle < 0) {
			angle += 360f;
		}
		return angle;
	}
	
	
}
