/*
 * For each window size, sets windowed mode on the game thread, polls every 50 ms, at most 100
 * times, until View reports that size, and runs one frame. It then checks the scale and a camera
 * zoom of 1 / scale. For example, 1920x1080 is six times 320x180, giving zoom 1/6.
 */
package fth.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.Gdx;

import fth.GameHarness;

import org.junit.jupiter.api.Test;

/** Resizing the window picks the largest whole scale at which 320x180 fits. */
public class ResizeTest {

	@Test
	public void scaleFollowsTheWindow() throws Exception {
		try {
			// 200x100 is smaller than 320x180, yet the scale is expected to stay at 1.
			int[][] cases = {{1280, 720, 4}, {1920, 1080, 6}, {640, 360, 2}, {200, 100, 1}};
			for (int[] c : cases) {
				resizeTo(c[0], c[1]);
				assertEquals(c[2], GameHarness.call(() -> View.getScale()), 0f, c[0] + "x" + c[1]);
				assertEquals(1f / c[2], GameHarness.call(() -> View.getCamera().zoom), 0f);
			}
		} finally {
			resizeTo(320, 180);
		}
	}

	private static void resizeTo(int width, int height) throws Exception {
		GameHarness.run(() -> Gdx.graphics.setWindowedMode(width, height));
		for (int i = 0; i < 100 && GameHarness.call(() -> View.getWidth() != width || View.getHeight() != height); i++) {
			Thread.sleep(50);
		}
		GameHarness.run(() -> GameHarness.frames(1));
	}
}
