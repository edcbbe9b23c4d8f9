/*
 * Puts the hero 40 px west of a monster that has open tiles on both sides, waits for the map to
 * rest, then moves the hero to 8 px away so the next frame brings contact. It checks for lost
 * health, a shake, a push west and a later return to rest. It then nudges one monster that is off
 * the active screen and expects it back on its spawn tile.
 */
package fth.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.GameHarness;
import fth.map.MapModule;
import fth.statemachine.Module.ModuleType;
import fth.system.View;

import org.junit.jupiter.api.Test;

/** A monster touching the hero strikes it; monsters off the hero's screen return to spawn. */
public class MonsterTest {

	@Test
	public void touchStrikesAndOffScreenResets() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MobModule mob = GameHarness.module(ModuleType.MOB);
			MapModule map = GameHarness.module(ModuleType.MAP);
			Mob hero = mob.getHero();
			Mob monster = MobTestSupport.monsterInTheOpen();

			// Settling at a distance first means no slide or shake is under way when contact is
			// measured.
			MobTestSupport.place(hero, monster.getMobX() - 40, monster.getMobY());
			MobTestSupport.settle();
			// Touching from the west: the hero loses health and is pushed further west.
			MobTestSupport.place(hero, monster.getMobX() - 8, monster.getMobY());
			float heroX = hero.getMobX();
			GameHarness.frame();
			assertEquals(hero.getHealthMax() - 1, hero.getHealth());
			float shake = 0;
			for (int i = 0; i < 4; i++) {
				GameHarness.frame();
				// The shake is the X plus Y distance of the render position from window offset
				// plus map offset, which is zero at rest.
				shake = Math.max(shake, Math.abs(map.getMapRenderX() - View.getMapRenderWindowX() - map.getMapX())
						+ Math.abs(map.getMapRenderY() - View.getMapRenderWindowY() - map.getMapY()));
			}
			assertTrue(shake > 0, "the screen shakes");
			assertTrue(hero.getMobX() < heroX, "knocked away from the monster");
			GameHarness.frames(60);
			assertEquals(View.getMapRenderWindowX() + map.getMapX(), map.getMapRenderX(), 0f);

			// A monster on another screen walks back to its spawn.
			for (Mob m : mob.getActiveMobs()) {
				if (m != hero && (m.getScreenX() != map.getActiveScreenX() || m.getScreenY() != map.getActiveScreenY())) {
					// A spawn tile of 5 gives an expected 5 * 16 + 8 = 88 px, the tile's centre,
					// whatever the nudge.
					MobTestSupport.place(m, m.getMobX() + 3, m.getMobY() + 3);
					GameHarness.frame();
					assertEquals(m.getSpawnX() * 16 + 8, m.getMobX(), 0.01f);
					assertEquals(m.getSpawnY() * 16 + 8, m.getMobY(), 0.01f);
					// Only the first off-screen monster is checked.
					return;
				}
			}
			throw new AssertionError("no monster off the hero's screen");
		});
	}
}
