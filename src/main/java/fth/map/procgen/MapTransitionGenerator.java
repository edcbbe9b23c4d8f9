/*
 * Rewrites the per-tile seed values of a generated map so that terrain tiles pick variants that
 * fit their neighbours. generateTransitions reads the map and tile seed arrays from the proc gen
 * module. For each non-structure terrain cell, it picks a handler by the height of that tile's
 * first texture. The short and long handlers fill the shared 3x3 tileMap from the cell's eight
 * neighbours with regenerateTileMap. They then test neighbour patterns in a fixed order with
 * tileMatch, and the first match sets the seed to a random value inside that pattern's band. All
 * state is static, so each tile's regenerate-then-match sequence must finish before the next tile
 * starts.
 */
package fth.map.procgen;

import fth.map.tiles.MapTilesModule;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.Utilities;

/**
 * Static class. Used to update the tile seed in a map to create transitions.
 * 
 *
 */
public class MapTransitionGenerator {

	/** Reference to the map tiles module. */
	protected static MapTilesModule mapTiles = (MapTilesModule) State.getModule(Module.ModuleType.MAP_TILES);
	/** Reference to the proc gen module. */
	protected static ProcGenModule procGen = (ProcGenModule) State.getModule(Module.ModuleType.PROC_GEN);

	/** The seed used to generate the map. */
	private static long seed;
	
	/** The tile seed array that this class outputs. Contains updated tile seeds for transitions. */
	private static int[][][] tileSeedArray;
	/** The map array. */
	private static int[][][] mapArray;
	
	/**
	 * Generate transitions.<br>
	 * Contains an algorithm based on tiling to determine which tile is which and what to do by default.
	 */
	public static void generateTransitions() {
		// The seed comes from the current proc template and is kept only to feed Utilities.setSeed
		// below.
		seed = procGen.getProcTemplate().getSeed();

		// mapArray holds tile IDs indexed [x][y][layer], with 0 meaning empty. The handlers write
		// into whatever array getTileSeedResults returned, and nothing here hands it back
		// afterwards.
		mapArray = procGen.getMapResults();
		tileSeedArray = procGen.getTileSeedResults();

		// Seeding Utilities here ties the offsets to the template seed. Each handled cell draws
		// exactly once, in x, then y, then layer order, so reordering the loops or the pattern
		// checks changes which offset each cell receives.
		Utilities.setSeed(seed);
		int textureHeight;
		// regenerateTileMap checks neighbours against mapArray[0].length, so every column is
		// assumed to have that many rows.
		for (int x = 0; x < mapArray.length; x++) {
			for (int y = 0; y < mapArray[x].length; y++) {
				for (int l = 0; l < mapArray[x][y].length; l++) {
					// Empty cells (ID 0) keep their seed untouched.
					if (mapArray[x][y][l] != 0) {
						// Structure tiles keep their seed. Neighbouring terrain still counts them
						// as a different ID when its tileMap is built.
						if (!mapTiles.getTileDataByID(mapArray[x][y][l]).isStructure()) {
							// The texture of variant 0 decides the handler, e.g. height 384 goes
							// to updateTerrainShort. Any height other than the three tested leaves
							// the seed unchanged.
							textureHeight = mapTiles.getTiles(mapArray[x][y][l], 0).getTexture().getHeight();
							if (textureHeight == 80) {
								updateTerrainNoTransitions(x, y, l);
							}
							if (textureHeight == 384) {
								updateTerrainShort(x, y, l);
							}
							if (textureHeight == 880) {
								updateTerrainLong(x, y, l);
							}
						}
					}
				}
			}
		}
		// resetSeed runs only after the whole loop, so an exception thrown inside the loop skips
		// it.
		Utilities.resetSeed();
	}

	/** Tile map used for determining tile type in general. */
	private static byte[][] tileMap = new byte[3][3]; // to hold neighbors

	/**
	 * Generate terrain as it would be for no transition types.
	 * 
	 * @param tileX
	 *            - the X coordinate of the tile
	 * @param tileY
	 *            - the Y coordinate of the tile
	 * @param layer
	 *            - the layer that the tile is on.
	 */
	private static void updateTerrainNoTransitions(int tileX, int tileY, int layer) {
		// Unlike the pattern handlers, this adds to the existing seed instead of replacing it.
		tileSeedArray[tileX][tileY][layer] += Utilities.randomInt(25);
	}

	/**
	 * Use tileMap to generate terrain as it would be for short transition types.
	 * 
	 * @param tileX
	 *            - the X coordinate of the tile
	 * @param tileY
	 *            - the Y coordinate of the tile
	 * @param layer
	 *            - the layer that the tile is on.
	 */
	private static void updateTerrainShort(int tileX, int tileY, int layer) {
		// Empty cells keep their seed, the same filter the caller applies.
		if (mapArray[tileX][tileY][layer] == 0)
			return;
		int thisTile = mapArray[tileX][tileY][layer];

		// Must run before any tileMatch call, because tileMap is a shared buffer that still holds
		// the previous tile's neighbours.
		regenerateTileMap(tileX, tileY, layer, thisTile);

		// tilePosition marks where each pattern's band starts: 25 for the fully surrounded case,
		// then 50, 55, 60 and so on in steps of 5 that match the randomInt(5) draw. In this
		// handler the last pattern band starts at 115.
		int tilePosition = 0;
		tilePosition += 25;
		// All eight neighbours share the ID or lie off the map. The seed is increased rather than
		// replaced, so a prior seed of 3 and a draw of 10 gives 38.
		if (tileMatch(1, 1, 1, 
					  1, 1, 1, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] += Utilities.randomInt(25) + tilePosition;
			return;
		}
		// neighboring transition tiles don't matter
		// only cardinal directions matter.
		tilePosition += 25;
		// Arguments run tl, tm, tr, ml, mr, bl, bm, br, so the 3-3-2 layout does not follow grid
		// rows: the fifth value is mid-right and the sixth bottom-left. The first alternative
		// needs top-middle to differ and ignores both top corners. The second needs both top
		// corners to differ while top-middle matches.
		if (tileMatch(2, 0, 2, 
					  1, 1, 1, 
					  1, 1)
				|| tileMatch(0, 1, 0, 
					  1, 1, 1, 
					  1, 1)) {

			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		// Earlier checks win. A neighbourhood that fits several patterns gets the band of the
		// first one tested, so inserting a check shifts every later band by 5.
		tilePosition += 5;
		if (tileMatch(1, 1, 1, 
					  1, 1, 2, 
					  0, 2) // bottom
				|| tileMatch(1, 1, 1, 
					  1, 1, 0, 
					  1, 0)) {

			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(2, 1, 1, 
					  0, 1, 2, 
					  1, 1)
				|| tileMatch(0, 1, 1, 
					  1, 1, 0, 
					  1, 1)) {

			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}

		tilePosition += 5;
		if (tileMatch(1, 1, 2, 
					  1, 0, 1, 
					  1, 2)
				|| tileMatch(1, 1, 0, 
					  1, 1, 1, 
					  1, 0)) {

			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(2, 2, 2, 
					  0, 1, 2, 
					  1, 1) // top left
				|| tileMatch(2, 0, 2, 
					  2, 1, 2, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}

		tilePosition += 5;
		if (tileMatch(2, 1, 1, 
					  2, 1, 2, 
					  0, 2)
				|| tileMatch(2, 1, 1, 
					  0, 1, 2, 
					  2, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}

		tilePosition += 5;
		if (tileMatch(2, 2, 2, 
					  1, 0, 1, 
					  1, 2)
				|| tileMatch(2, 0, 2, 
					  1, 2, 1, 
					  1, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}

		tilePosition += 5;
		if (tileMatch(1, 1, 2, 
					  1, 2, 2, 
					  0, 2)
				|| tileMatch(1, 1, 2, 
					  1, 0, 2, 
					  2, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		// The dead-end checks each take one pattern. This first one, at band 90, matches when only
		// the bottom-right neighbour differs.
		tilePosition += 5;
		// dead end transitions
		if (tileMatch(1, 1, 1, 
					  1, 1, 1, 
					  1, 0)) {
			
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 0, 
					  1, 1, 1,
					  1, 1)) {
			
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 1, 
					  1, 1, 0, 
					  1, 1)) {
			
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(0, 1, 1, 
					  1, 1, 1, 
					  1, 1)) {
			
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(0, 1, 1, 
					  1, 1, 1, 
					  1, 0)) {
			
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 0, 
					  1, 1, 0, 
					  1, 1)) {

			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		tilePosition = 0;
		// With no match, the seed is replaced by randomInt(25) at offset 0, because tilePosition
		// was reset on the line above.
		tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(25) + tilePosition;
		tilePosition += 25;
	}

	/**
	 * Use tileMap to generate terrain as it would be for tall transition types.
	 * 
	 * @param tileX
	 *            - the X coordinate of the tile
	 * @param tileY
	 *            - the Y coordinate of the tile
	 * @param layer
	 *            - the layer that the tile is on.
	 */
	private static void updateTerrainLong(int tileX, int tileY, int layer) {
		if (mapArray[tileX][tileY][layer] == 0)
			return;
		int thisTile = mapArray[tileX][tileY][layer];

		// As in the short handler, this must come before the tileMatch checks, which read the
		// shared tileMap.
		regenerateTileMap(tileX, tileY, layer, thisTile);

		// Bands start at 25 for the full match, then run from 50 up to 270 in steps of 5, one per
		// pattern.
		int tilePosition = 0;
		tilePosition += 25;
		// Same additive fully surrounded case as updateTerrainShort.
		if (tileMatch(1, 1, 1, 
					  1, 1, 1, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] += Utilities.randomInt(25) + tilePosition;
			return;
		}
		tilePosition += 25;
		// Each check here takes a single pattern, so the same neighbourhood can land in different
		// bands in the two handlers. If only the top-left and top-right neighbours differ,
		// updateTerrainShort gives band 50, but this handler passes over every earlier check and
		// gives band 120.
		if (tileMatch(2, 0, 2, 
					  1, 1, 1, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 1, 
					  1, 1, 2, 
					  0, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(2, 1, 1, 
					  0, 1, 2, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 2, 
					  1, 0, 1, 
					  1, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(2, 0, 2, 
					  0, 1, 2, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(2, 1, 1, 
					  0, 1, 2, 
					  0, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(2, 0, 2, 
					  1, 0, 1, 
					  1, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 2, 
					  1, 0, 2, 
					  0, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		// dead end transitions
		if (tileMatch(1, 1, 1, 
					  1, 1, 1, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 0, 
					  1, 1, 1,
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 1, 
					  1, 1, 0, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(0, 1, 1, 
					  1, 1, 1, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(0, 1, 1, 
					  1, 1, 1, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 0, 
					  1, 1, 0, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(0, 1, 0, 
					  1, 1, 1, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 1, 
					  1, 1, 0, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(0, 1, 1, 
					  1, 1, 0, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 0, 
					  1, 1, 1, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		// From band 140, patterns mark the cell's own row or column with several differing
		// neighbours at once. Order still decides which band wins.
		if (tileMatch(0, 1, 2, 
					  1, 0, 1, 
					  1, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		if (tileMatch(1, 1, 2, 
					  1, 0, 0, 
					  1, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(2, 1, 0, 
					  0, 1, 2, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(2, 1, 1, 
					  0, 1, 2, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(2, 0, 2, 
					  1, 1, 1, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(1, 1, 0, 
					  1, 1, 2, 
					  0, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(2, 0, 2, 
					  1, 1, 0, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(0, 1, 1, 
					  1, 1, 2, 
					  0, 2)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(0, 1, 0, 
					  1, 1, 1, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(1, 1, 0, 
					  1, 1, 0, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(0, 1, 0, 
					  1, 1, 0, 
					  1, 1)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;
		
		if (tileMatch(0, 1, 1, 
					  1, 1, 0, 
					  1, 0)) {
			tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
			return;
		}
		tilePosition += 5;

// Band 200 requires top-middle to match, mid-left and mid-right to differ, and bottom-left to
// match, with the remaining neighbours ignored.
if (tileMatch(2, 1, 2, 
			 0, 0, 2, 
			 1, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 0, 2, 
			 1, 1, 2, 
			 0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 0, 2, 
			0, 1, 2, 
			1, 0)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 1, 0, 
			0, 1, 2, 
			0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 0, 2, 
			1, 0, 0, 
			1, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(0, 1, 2, 
			1, 0, 2, 
			0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 1, 0, 
			0, 1, 2, 
			1, 0)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(0, 1, 2, 
			1, 0, 0, 
			1, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 0, 2, 
			1, 1, 0, 
			1, 0)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(0, 1, 0, 
			1, 1, 2, 
			0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
// Band 250 matches when all four edge neighbours share the ID and all four corners differ.
if (tileMatch(0, 1, 0, 
			1, 1, 0, 
			1, 0)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 0, 2, 
			0, 0, 2, 
			1, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 1, 2, 
			0, 0, 2, 
			0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
if (tileMatch(2, 0, 2, 
			0, 1, 2, 
			0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
// This is the last pattern tested, at band 270.
if (tileMatch(2, 0, 2, 
			1, 0, 2, 
			0, 2)) {
	tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(5) + tilePosition;
	return;
}
tilePosition += 5;
tilePosition = 0;
		// The fallback is the same as in the short handler: offset 0 after tilePosition is reset.
		tileSeedArray[tileX][tileY][layer] = Utilities.randomInt(25) + tilePosition;
		tilePosition += 25;
	
	}

	/**
	 * Regenerate the tile map to reflect information about the mapArray around tileX, tileY at layer.
	 * 
	 * @param tileX
	 *            - the tile's X value.
	 * @param tileY
	 *            - the tile's Y value
	 * @param layer
	 *            - the tile's layer.
	 * @param thisTile
	 *            - the tile's ID.
	 */
	private static void regenerateTileMap(int tileX, int tileY, int layer, int thisTile) {
		// top row
		tileMap[0][0] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX - 1, tileY - 1)
				&& mapArray[tileX - 1][tileY - 1][layer] != thisTile ? (byte) 0 : 1);
		// Each entry is 1 when the neighbour is off the map or has the same ID, and 0 only when it
		// is on the map with a different ID. The && skips the array read whenever isOutOfBounds
		// reports true. So a tile at x=0 always sees its left column as 1. The first index is the
		// x offset plus one and the second is the y offset plus one.
		tileMap[1][0] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX, tileY - 1)
				&& mapArray[tileX][tileY - 1][layer] != thisTile ? (byte) 0 : 1);
		tileMap[2][0] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX + 1, tileY - 1)
				&& mapArray[tileX + 1][tileY - 1][layer] != thisTile ? (byte) 0 : 1);

		// middle row
		tileMap[0][1] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX - 1, tileY)
				&& mapArray[tileX - 1][tileY][layer] != thisTile ? (byte) 0 : 1);
		// middle center is "here"
		tileMap[2][1] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX + 1, tileY)
				&& mapArray[tileX + 1][tileY][layer] != thisTile ? (byte) 0 : 1);

		// bottom row
		tileMap[0][2] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX - 1, tileY + 1)
				&& mapArray[tileX - 1][tileY + 1][layer] != thisTile ? (byte) 0 : 1);
		tileMap[1][2] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX, tileY + 1)
				&& mapArray[tileX][tileY + 1][layer] != thisTile ? (byte) 0 : 1);
		// tileMap[1][1], the cell itself, is never written here, and tileMatch never reads it.
		tileMap[2][2] = (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, tileX + 1, tileY + 1)
				&& mapArray[tileX + 1][tileY + 1][layer] != thisTile ? (byte) 0 : 1);

	}
	
	/**
	 * Compare the current tileMap to the passed tileMap-equivalent values.
	 * 
	 * @param tl
	 *            - top left
	 * @param tm
	 *            - top middle
	 * @param tr
	 *            - top right
	 * @param ml
	 *            - mid left
	 * @param mr
	 *            - mid right
	 * @param bl
	 *            - bottom left
	 * @param bm
	 *            - bottom middle
	 * @param br
	 *            - bottom right
	 * @return true if the tileMap check matched.
	 */
	private static boolean tileMatch(int tl, int tm, int tr, int ml, int mr, int bl, int bm, int br) {
		// A pattern value of 2 is a wildcard, and 0 or 1 must equal the stored entry; the && chain
		// stops at the first mismatch. For example, tileMatch(2,0,2,1,1,1,1,1) ignores both top
		// corners, needs top-middle to be 0, and needs mid-left, mid-right and the whole bottom
		// row to be 1.
		if ((tl == 2 || tileMap[0][0] == tl) && (tm == 2 || tileMap[1][0] == tm) && (tr == 2 || tileMap[2][0] == tr)
				&& (ml == 2 || tileMap[0][1] == ml) && (mr == 2 || tileMap[2][1] == mr)
				&& (bl == 2 || tileMap[0][2] == bl) && (bm == 2 || tileMap[1][2] == bm)
				&& (br == 2 || tileMap[2][2] == br))
			return true;
		else
			return false;
	}

}
