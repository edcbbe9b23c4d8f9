package fth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;

import fth.statemachine.Module;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.Launcher;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Test support: starts the game once per test JVM through its own start class, in a small LWJGL 3
 * window (a display, such as Xvfb's, is needed), and runs test bodies on its GL thread.
 */
public class GameHarness {

	public interface Body {
		void run() throws Exception;
	}

	private static Launcher launcher;

	private static synchronized Launcher launcher() throws InterruptedException {
		if (launcher == null) {
			CountDownLatch created = new CountDownLatch(1);
			Launcher game = new Launcher() {
				@Override
				public void create() {
					super.create();
					created.countDown();
				}
			};
			Thread thread = new Thread(() -> new Lwjgl3Application(game, Launcher.configuration(320, 180)), "GL thread");
			thread.setDaemon(true);
			thread.start();
			if (!created.await(120, TimeUnit.SECONDS)) {
				throw new IllegalStateException("The game window did not start");
			}
			launcher = game;
		}
		return launcher;
	}

	/** Runs the body on the GL thread between two frames and waits for it. */
	public static <T> T call(Callable<T> body) throws Exception {
		launcher();
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(body.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(300, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	public static void run(Body body) throws Exception {
		call(() -> {
			body.run();
			return null;
		});
	}

	/** On the GL thread: one frame of the game with the given keys held and just pressed. */
	public static void frame(int... keys) throws InterruptedException {
		Input input = Gdx.input;
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
				(proxy, method, args) -> {
					if (method.getName().equals("isKeyPressed") || method.getName().equals("isKeyJustPressed")) {
						int key = (Integer) args[0];
						return Arrays.stream(keys).anyMatch(k -> k == key);
					}
					return method.invoke(input, args);
				});
		try {
			launcher().render();
		} finally {
			Gdx.input = input;
		}
	}

	/** On the GL thread: n frames with no key down. */
	public static void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public static StateController controller() throws InterruptedException {
		return launcher().getStateController();
	}

	/** On the GL thread: the module of that type in the active state. */
	@SuppressWarnings("unchecked")
	public static <T extends Module> T module(Module.ModuleType type) {
		return (T) State.getModule(type);
	}

	/** On the GL thread: enters play on a new map, as A on the title and A on the menu do. */
	public static void enterPlay() throws InterruptedException {
		controller().changeStates(State.StateType.MAIN_MENU);
		frame(Input.Keys.A);
	}
}
