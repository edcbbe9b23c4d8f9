package fth.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class View {
	private static OrthographicCamera camera;
	private static Viewport viewport;
	private static int width;
	private static int height;
	
	/** The current game camera */
	public static OrthographicCamera getCamera() {
		return camera;
	}
	
	/** The camera's combined matrix */
	public static Matrix4 getCameraMatrix() {
		return camera.combined;
	}
	
	/** The full width of the window in pixels */
	public static int getWidth() {
		return width;
	}
	
	/** The width of the window, after scale is applied */
	public static int getScaledWidth() {
		// width / scale is float division because scale is a float, so the result is truncated
		// by the int cast; 1280 / 4 gives 320.
		return (int)(width / scale);
	}
	
	public static int getMapRenderWindowX() {
		// Centres a 320-pixel-wide area (20 tiles of 16) in the scaled width, shifted 2 to the
		// right; at 320 wide this gives 2.
		return 2 + (getScaledWidth() - (20 * 16)) / 2;
	}
	
	/** The full height of the window in pixels */
	public static int getHeight() {
		return height;
	}
	
	/** The height of the window, after scale is applied */
	public static int getScaledHeight() {
		return (int)(height / scale);
	}
	
	public static int getMapRenderWindowY() {
		// Centres a 180-pixel-high area in the scaled height, shifted 2 down; at 180 high this
		// gives 2.
		return 2 + (getScaledHeight() - 180) / 2;
	}
	
	/** Used to scale the window */
	private static float scale = 4f;
	
	/** Has the user set this environment to fullscreen? */
	public static boolean fullscreen = false;
	
	/** Used to scale the window */
	public static float getScale() {
		return scale;
	}
	
	/** Set current fullscreen setting */
	public static void setFullscreen(boolean b) {
		fullscreen = b;
	}
	
	/** Returns true if fullscreen is set */
	public static boolean isFullscreen(boolean b) {
		return fullscreen;
	}
	
	/** Update our full size when display changed */
	public static void setSize(int w, int h) {
		width = w;
		height = h;
	}
	
	/** Call after setSize, compares scales to pick an optimal scale */
	public static void checkAndUpdateScale() {
		//check window size and calculate best scale
		while (width > 320f * scale || height > 180f * scale) {
			scale++;
		}
		// The first loop can overshoot by one step, so this steps back until both sides fit; a
		// window smaller than 320 by 180 drives scale to 0 or below.
		while (width < 320f * scale || height < 180f * scale) {
			scale--;
		}
		// Keeps the scale positive so callers dividing by it never divide by zero.
		if (scale < 1) {
			scale = 1;
		}
		//Cast to int
		scale = (int)scale;
	}
	
	/** Reads settings to set full size. */
	public View() {
		setSize(SystemSettings.getWidth(), SystemSettings.getHeight());
		setFullscreen(false);
	}

	public static int getMapRenderAreaStartX() {
		return View.getMapRenderWindowX() - 6;
	}

	public static int getMapRenderAreaStartY() {
		return View.getMapRenderWindowY() - 6;
	}

	public static int getMapRenderAreaEndX() {
		return 266;
	}

	public static int getMapRenderAreaEndY() {
		return 186;
	}
	
	public static void createViewport() {
		camera = new OrthographicCamera();
		// The y-down projection means the origin is the top-left of the screen.
		camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		viewport = new ScreenViewport(camera);
		viewport.apply();
		View.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		checkAndUpdateScale();
		// Zooming by 1/scale makes one world unit cover scale screen pixels, and the position
		// shift keeps world (0,0) at the top-left corner.
		camera.zoom = 1f / View.getScale();
		camera.position.set(camera.viewportWidth / 2f * camera.zoom, camera.viewportHeight / 2f * camera.zoom, 0);
	}
	
	public static void resize(int width, int height) {
		// The viewport must update before the size is reread, so the scale and zoom are computed
		// for the new window.
		viewport.update(width, height);
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		checkAndUpdateScale();
		camera.zoom = 1f / View.getScale();
		camera.position.set(camera.viewportWidth / 2f * camera.zoom, camera.viewportHeight / 2f * camera.zoom, 0);
	}
	
	public static void updateCamera() {
		camera.update();
	}
}
