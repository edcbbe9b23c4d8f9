/*
 * Enters play and reads the drawn frame to check the minimap around the hero. It then renders a
 * separate PlayGUI directly to check where the hearts go as health drops, and that raising the key
 * count changes only the keys digit. Pixels are addressed from the top left through
 * GameHarness.pixel, and colours are compared as RGBA8888 ints.
 */
package fth.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;

import fth.GameHarness;
import fth.items.ConsumableModule;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.Module.ModuleType;
import fth.system.View;

import org.junit.jupiter.api.Test;

/** The minimap shows the screens around the hero, and the HUD shows its health and counters. */
public class HudMinimapTest {

	@Test
	public void minimapAndHud() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			GameHarness.frames(2);
			MapModule map = GameHarness.module(ModuleType.MAP);
			MobModule mob = GameHarness.module(ModuleType.MOB);
			ConsumableModule consumable = GameHarness.module(ModuleType.CONSUMABLE);
			Mob hero = mob.getHero();

			// One pixel a tile, from three tiles before the screen left of and above the hero's.
			Pixmap frame = GameHarness.backBuffer();
			// The minimap's top left corner sits 104 px right of and 49 px below the centre of the
			// scaled view.
			int left = View.getScaledWidth() / 2 + 104;
			int top = View.getScaledHeight() / 2 + 49;
			// With the hero on screen column 3, this gives (3 - 1) * 16 - 3 = 29, so tile column
			// 29 lands on the minimap's first column and the hero's column lands at tileX - 29.
			int originX = (map.getActiveScreenX() - 1) * 16 - 3;
			int originY = (map.getActiveScreenY() - 1) * 11 - 3;
			// Opaque pure green is expected at the hero's own tile.
			assertEquals(0x00FF00FF, GameHarness.pixel(frame, left + hero.getTileX() - originX, top + hero.getTileY() - originY));
			int grass = 0;
			// Three screens plus a three-tile border on each side: 3 * 16 + 6 = 54 columns and 3 *
			// 11 + 6 = 39 rows.
			for (int x = 0; x < 54; x++) {
				for (int y = 0; y < 39; y++) {
					grass += GameHarness.pixel(frame, left + x, top + y) == 0x018901FF ? 1 : 0;
				}
			}
			assertTrue(grass > 0, "the Forest's grass shows on the minimap");

			// Hearts: two health points a heart, 9 px apart.
			PlayGUI gui = new PlayGUI();
			gui.render();
			// At full health the last full heart is 18 px from 275; after one point of damage the
			// test expects a half heart there and the last full heart one 9 px step to the left.
			assertEquals(275 + 18, gui.heartFull.getX() - gui.guiFrame.getX());
			hero.decreaseHealth(1);
			gui.render();
			assertEquals(275 + 9, gui.heartFull.getX() - gui.guiFrame.getX());
			assertEquals(275 + 18, gui.heartHalf.getX() - gui.guiFrame.getX());

			// The keys counter, drawn at 292,104 from the frame's corner.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			gui.render();
			Pixmap before = GameHarness.backBuffer();
			consumable.increaseKeys(3);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			gui.render();
			Pixmap after = GameHarness.backBuffer();
			int changed = 0;
			for (int x = 0; x < 320; x++) {
				for (int y = 0; y < 180; y++) {
					if (GameHarness.pixel(before, x, y) != GameHarness.pixel(after, x, y)) {
						changed++;
						// The keys digit is expected to stay inside the 12 by 12 box at 292,104.
						assertTrue(x >= 292 && x < 304 && y >= 104 && y < 116, "only the keys digit changes");
					}
				}
			}
			assertNotEquals(0, changed);
		});
	}
}
