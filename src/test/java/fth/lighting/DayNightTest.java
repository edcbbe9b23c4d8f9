package fth.lighting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.Color;

import fth.GameHarness;
import fth.TimeModule;
import fth.TimeModule.TimeOfDay;
import fth.items.ConsumableModule;
import fth.items.PickupHeart;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.Module.ModuleType;

import org.junit.jupiter.api.Test;

/** The time of day runs its phases and counts days; the lighting follows it and the lights. */
public class DayNightTest {

	@Test
	public void phasesDaysAndLight() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			TimeModule time = GameHarness.module(ModuleType.TIME);
			LightingModule lighting = GameHarness.module(ModuleType.LIGHTING);
			assertEquals(TimeOfDay.DAWN, time.getCurrentTime());
			assertEquals(1, time.getDay());
			for (TimeOfDay next : new TimeOfDay[] {TimeOfDay.MORNING, TimeOfDay.MIDDAY, TimeOfDay.EVENING,
					TimeOfDay.DUSK, TimeOfDay.NIGHT, TimeOfDay.DAWN}) {
				TimeOfDay now = time.getCurrentTime();
				// getDuration - 1 updates keep the phase, and the next one moves it on, so each
				// phase lasts exactly getDuration updates.
				for (int i = 1; i < now.getDuration(); i++) {
					time.update();
				}
				assertEquals(now, time.getCurrentTime());
				time.update();
				assertEquals(next, time.getCurrentTime());
				// The day count goes up as the night begins.
				assertEquals(next == TimeOfDay.NIGHT || next == TimeOfDay.DAWN ? 2 : 1, time.getDay());
			}

			// At night the ambient light sinks to a quarter and turns blue.
			while (time.getCurrentTime() != TimeOfDay.NIGHT) {
				// Skips whole phases until night begins.
				time.setTimeOfDayForward();
			}
			// 800 updates let the current light level and colour finish easing to night's targets.
			for (int i = 0; i < 800; i++) {
				lighting.update();
			}
			// Both fields are private, so they are read by reflection.
			assertEquals(0.25f, (float) GameHarness.field(lighting, "lightLevelCurrent"), 0.0001f);
			assertEquals(new Color(0f, 0f, 0.5f, 1f), GameHarness.field(lighting, "lightColorCurrent"));

			// The hero lights its tile and those around it, and so does a pickup where nothing else shines.
			MobModule mob = GameHarness.module(ModuleType.MOB);
			Mob hero = mob.getHero();
			byte[][] levels = GameHarness.field(lighting, "lightLevelsSet");
			assertTrue(levels[hero.getTileX()][hero.getTileY()] > 0);
			assertTrue(levels[hero.getTileX() + 1][hero.getTileY()] > 0);
			int darkX = hero.getTileX();
			while (levels[darkX][hero.getTileY()] > 0) {
				// Scans east, wrapping at the map's width, for the first unlit tile in the hero's
				// row.
				darkX = (darkX + 1) % levels.length;
			}
			ConsumableModule consumable = GameHarness.module(ModuleType.CONSUMABLE);
			// The centre of that tile: darkX * 16 + 8.
			consumable.getItemsOnGround().add(new PickupHeart(darkX * 16 + 8, hero.getTileY() * 16 + 8, 1));
			// One lighting update is enough for the pickup's light to appear.
			lighting.update();
			assertTrue(levels[darkX][hero.getTileY()] > 0);
		});
	}
}
