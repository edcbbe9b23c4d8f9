package fth.system;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import fth.statemachine.StateController;

/**
 * Opens the game window and steps the state machine once a frame.
 */
public class Launcher extends ApplicationAdapter {

	protected StateController stateController;

	@Override
	public void create() {
		new View();
		View.createViewport();
		stateController = new StateController();
	}

	@Override
	public void render() {
		// The screen is cleared to opaque black before the camera update and the state's drawing,
		// so nothing from the last frame shows through.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		View.updateCamera();
		stateController.runLoop();
	}

	@Override
	public void resize(int width, int height) {
		View.resize(width, height);
	}

	/**
	 * The test harness also builds its window from this, at 320x180. Idle FPS matches foreground
	 * FPS, so the game runs at the same rate when the window loses focus.
	 */
	public static Lwjgl3ApplicationConfiguration configuration(int width, int height) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(SystemSettings.getVersion());
		config.setWindowedMode(width, height);
		config.useVsync(SystemSettings.getVSync());
		config.setForegroundFPS(60);
		config.setIdleFPS(60);
		config.disableAudio(true);
		return config;
	}

	public static void main(String[] args) {
		// The LWJGL 3 application runs its loop inside this constructor and returns only once the
		// window closes.
		new Lwjgl3Application(new Launcher(), configuration(SystemSettings.getWidth(), SystemSettings.getHeight()));
		// The particle thread never ends on its own, so closing the window ends the process here.
		System.exit(0);
	}
}
