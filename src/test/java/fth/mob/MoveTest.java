package fth.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;

import fth.GameHarness;
import fth.map.MapModule;
import fth.statemachine.Module.ModuleType;

import org.junit.jupiter.api.Test;

/** Walls stop the hero, open ground does not, and a screen edge slides the map. */
public class MoveTest {

	@Test
	public void wallsStopAndEdgesSlide() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MobModule mob = GameHarness.module(ModuleType.MOB);
			MapModule map = GameHarness.module(ModuleType.MAP);
			Mob hero = mob.getHero();
			MobTestSupport.settle();

			// A wall with three open tiles below it, in the start screen.
			int[] wall = null;
			for (int x = hero.getScreenX() * 16; x < hero.getScreenX() * 16 + 16 && wall == null; x++) {
				// Rows stop at 8 so the three open tiles below (y + 1 to y + 3) stay on the
				// screen's 11 rows.
				for (int y = hero.getScreenY() * 11; y < hero.getScreenY() * 11 + 8 && wall == null; y++) {
					if (!MobTestSupport.open(x, y) && MobTestSupport.open(x, y + 1) && MobTestSupport.open(x, y + 2) && MobTestSupport.open(x, y + 3)) {
						wall = new int[] {x, y};
					}
				}
			}
			assertNotNull(wall);
			// Starts at the centre of the third open tile below the wall, well within 60 frames of
			// walking.
			MobTestSupport.place(hero, wall[0] * 16 + 8, (wall[1] + 3) * 16 + 8);
			for (int i = 0; i < 60; i++) {
				GameHarness.frame(Input.Keys.W);
			}
			// The feet, 4 to 8 px below the centre, stop against the wall's lower edge.
			assertEquals((wall[1] + 1) * 16 - 4, hero.getMobY(), 0.01f);

			// Walk through the first opening on the screen's edge into the next screen.
			int screenX = hero.getScreenX();
			int screenY = hero.getScreenY();
			int[][] steps = {{0, -1, Input.Keys.W}, {0, 1, Input.Keys.S}, {1, 0, Input.Keys.D}, {-1, 0, Input.Keys.A}};
			int[] exit = null;
			for (int[] step : steps) {
				// exit == null stops at the first opening found. The order of steps (north, south,
				// east, west) decides which edge is used.
				for (int i = 0; i < 16 && exit == null; i++) {
					int x = step[0] == 0 ? screenX * 16 + i : screenX * 16 + (step[0] > 0 ? 15 : 0);
					// Along a vertical edge, i beyond 10 is clamped to the last row.
					int y = step[1] == 0 ? screenY * 11 + Math.min(i, 10) : screenY * 11 + (step[1] > 0 ? 10 : 0);
					if (MobTestSupport.open(x, y) && MobTestSupport.open(x + step[0], y + step[1])) {
						exit = new int[] {x, y, step[2], screenX + step[0], screenY + step[1]};
					}
				}
			}
			assertNotNull(exit);
			MobTestSupport.place(hero, exit[0] * 16 + 8, exit[1] * 16 + 4);
			// Up to 40 frames of walking for the hero to cross the edge and start the slide.
			for (int i = 0; i < 40 && !map.isMapMoving(); i++) {
				GameHarness.frame(exit[2]);
			}
			assertTrue(map.isMapMoving());
			// The active screen is already the new one while the map is still sliding.
			assertEquals(exit[3], map.getActiveScreenX());
			assertEquals(exit[4], map.getActiveScreenY());
			MobTestSupport.settle();
			// Once settled, the map sits at minus the screen index times 256 px across (16 tiles)
			// and 176 px down (11 tiles): screen 2 gives -512.
			assertEquals(-exit[3] * 16 * 16, map.getMapX(), 0.01f);
			assertEquals(-exit[4] * 11 * 16, map.getMapY(), 0.01f);
		});
	}
}
