/*
 * Checks the keys of play by holding each for a single frame and then inspecting the debug flag,
 * the back buffer, or the images written to screenShots/. Each test enters play on a fresh map
 * first. The capture tests go through GameHarness.captures, which returns only the files its body
 * adds and deletes them afterwards. whitePixelsOfDebugText is the only evidence the overlay is
 * drawn: it counts bright pixels where the debug lines appear.
 */
package fth.gamestate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;

import fth.GameHarness;
import fth.ShadowModule;
import fth.map.MapModule;
import fth.map.procgen.ProcGenModule;
import fth.statemachine.Module.ModuleType;
import fth.statemachine.State;
import fth.system.View;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The keys of play beside moving and striking. */
public class PlayKeysTest {

	/**
	 * The date part expected in screenshot names, formatted once at class load in the JVM's
	 * default time zone.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** F3 shows the debug lines over play, and hides them again. */
	@Test
	public void debugOverlay() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			GameHarness.frame();
			assertFalse(State.getDebug());
			assertEquals(0, whitePixelsOfDebugText());
			// The second F3 sits in finally so a failed assertion still turns the overlay off,
			// keeping the debug flag from leaking into later tests on the same game.
			try {
				GameHarness.frame(Input.Keys.F3);
				assertTrue(State.getDebug());
				// More than 50 bright pixels tells drawn text apart from a few stray light dots.
				assertTrue(whitePixelsOfDebugText() > 50);
			} finally {
				GameHarness.frame(Input.Keys.F3);
			}
			assertFalse(State.getDebug());
		});
	}

	private static int whitePixelsOfDebugText() {
		Pixmap frame = GameHarness.backBuffer();
		int white = 0;
		// The window spans x 18 to 129 and y 3 to 43, counted from the top left because pixel
		// flips the bottom-up rows.
		for (int x = 18; x < 130; x++) {
			for (int y = 3; y < 44; y++) {
				int rgba = GameHarness.pixel(frame, x, y);
				// In RGBA8888 the top byte is red, then green, then blue; a pixel counts when all
				// three exceed 0xF0, and alpha is ignored.
				white += (rgba >>> 24) > 0xF0 && (rgba >>> 16 & 0xFF) > 0xF0 && (rgba >>> 8 & 0xFF) > 0xF0 ? 1 : 0;
			}
		}
		return white;
	}

	/** F2 saves the frame on screen under the next free number of the day. */
	@Test
	public void screenshot() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			Map<String, BufferedImage> shots = GameHarness.captures(() -> {
				// Two presses in two separate frames should produce two files with consecutive
				// numbers.
				GameHarness.frame(Input.Keys.F2);
				GameHarness.frame(Input.Keys.F2);
			});
			assertEquals(2, shots.size());
			ArrayList<Integer> numbers = new ArrayList<Integer>();
			for (Map.Entry<String, BufferedImage> shot : shots.entrySet()) {
				assertTrue(shot.getKey().matches("InDev-" + TODAY + "-\\d+\\.png"), shot.getKey());
				// Keeps only the digits before .png, so a name ending in -7.png gives 7.
				numbers.add(Integer.parseInt(shot.getKey().replaceAll(".*-(\\d+)\\.png", "$1")));
				BufferedImage image = shot.getValue();
				assertEquals(View.getWidth(), image.getWidth());
				assertEquals(View.getHeight(), image.getHeight());
				boolean drawn = false;
				for (int x = 0; x < image.getWidth() && !drawn; x++) {
					for (int y = 0; y < image.getHeight() && !drawn; y++) {
						// The mask drops alpha, so any non-black pixel proves the image holds
						// drawn content.
						drawn = (image.getRGB(x, y) & 0xFFFFFF) != 0;
					}
				}
				assertTrue(drawn, "the screenshot holds the frame, not a black image");
			}
			// TreeMap sorts names as strings, so -10 sorts before -9; the absolute difference
			// keeps the check from depending on that order.
			assertEquals(Math.abs(numbers.get(0) - numbers.get(1)), 1);
		});
	}

	/** Shift+F2 draws the whole map into one image. */
	@Test
	public void wholeMapImage() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			Map<String, BufferedImage> images = GameHarness.captures(() -> GameHarness.frame(Input.Keys.SHIFT_LEFT, Input.Keys.F2));
			assertEquals(1, images.size());
			String name = images.keySet().iterator().next();
			assertTrue(name.matches("InDev-" + TODAY + "-\\d+\\.png"), name);
			// 128 tile columns times 16 px gives 2048, and 88 tile rows times 16 px gives 1408.
			assertEquals(2048, images.get(name).getWidth());
			assertEquals(1408, images.get(name).getHeight());
		});
	}

	/** Shift+F12 draws a sheet of room templates with random walls. */
	@Test
	public void roomTemplateSheet() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			Map<String, BufferedImage> images = GameHarness.captures(() -> GameHarness.frame(Input.Keys.SHIFT_LEFT, Input.Keys.F12));
			assertEquals(1, images.size());
			String name = images.keySet().iterator().next();
			assertTrue(name.matches("roomSet-\\d+\\.png"), name);
			assertEquals(144, images.get(name).getWidth());
			assertEquals(143, images.get(name).getHeight());
		});
	}

	/** ENTER generates a new map, the map module shows it and the shadow layer is rebuilt. */
	@Test
	public void newMap() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MapModule map = GameHarness.module(ModuleType.MAP);
			ProcGenModule procGen = GameHarness.module(ModuleType.PROC_GEN);
			ShadowModule shadow = GameHarness.module(ModuleType.SHADOW);
			int[][][] old = map.getMap();
			// A private field, read by reflection so it can be compared by identity after the new
			// map.
			Object oldShadow = GameHarness.field(shadow, "shadowBufferRegion");
			GameHarness.frame(Input.Keys.ENTER);
			// assertNotSame compares references, so a newly allocated array is required, not just
			// changed contents.
			assertNotSame(old, map.getMap());
			assertNotSame(oldShadow, GameHarness.field(shadow, "shadowBufferRegion"));
			// The map module must hold the generator's own arrays, not copies of them.
			assertSame(procGen.getMapResults(), map.getMap());
			assertSame(procGen.getTileSeedResults(), map.getTileSeedArray());
		});
	}
}
