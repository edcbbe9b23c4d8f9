package fth.utilities;

import com.badlogic.gdx.math.MathUtils;

/**
 * Trigonometry for particle headings, angles in radians, through libGDX's lookup tables.
 */
public class FastMath {

	/**
	 * MathUtils reads from a lookup table, so results are approximate and may differ slightly from
	 * Math.cos and Math.sin.
	 */
	public static float cos(float radians) {
		return MathUtils.cos(radians);
	}

	public static float sin(float radians) {
		return MathUtils.sin(radians);
	}
}
