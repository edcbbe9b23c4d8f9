package fth.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.GameHarness;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.Tileset;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.Module.ModuleType;
import fth.utilities.OrderedPair;

import org.junit.jupiter.api.Test;

/** Job 4: a new world of 8x8 screens with the hero at the start and monsters in the rooms. */
public class WorldTest {

	@Test
	public void newWorld() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MapModule map = GameHarness.module(ModuleType.MAP);
			MapTilesModule tiles = GameHarness.module(ModuleType.MAP_TILES);
			ProcGenModule procGen = GameHarness.module(ModuleType.PROC_GEN);
			MobModule mob = GameHarness.module(ModuleType.MOB);
			int[][][] mapArray = map.getMap();
			assertEquals(8 * 16, mapArray.length);
			assertEquals(8 * 11, mapArray[0].length);

			OrderedPair start = procGen.getStartScreen();
			Mob hero = mob.getHero();
			assertEquals(start.getX(), hero.getScreenX());
			assertEquals(start.getY(), hero.getScreenY());
			int structures = MapLayer.STRUCTURES.ordinal();
			assertEquals(tiles.getTileID(Tileset.START), mapArray[hero.getTileX()][hero.getTileY()][structures]);

			assertTrue(mob.getActiveMobs().size() > 1, "designed rooms place monsters");
			for (Mob m : mob.getActiveMobs()) {
				if (m != hero) {
					assertTrue(m.getScreenX() != start.getX() || m.getScreenY() != start.getY());
				}
			}

			int buildings = 0;
			int blocking = 0;
			for (int x = 0; x < mapArray.length; x++) {
				for (int y = 0; y < mapArray[x].length; y++) {
					int id = mapArray[x][y][structures];
					if (id != 0 && id != tiles.getTileID(Tileset.START)) {
						buildings++;
					}
					blocking += map.getBlockMovementMap()[x][y];
				}
			}
			assertNotEquals(0, buildings, "a building stands on the map");
			assertNotEquals(0, blocking, "walls block movement");
		});
	}
}
