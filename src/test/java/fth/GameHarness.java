package fth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.statemachine.Module;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.Launcher;
import fth.system.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

/**
 * Test support: starts the game once per test JVM through its own start class, in a small LWJGL 3
 * window (a display, such as Xvfb's, is needed), and runs test bodies on its GL thread.
 */
public class GameHarness {

	/**
	 * Like Runnable, but it may throw checked exceptions, so test bodies can call frame() and the
	 * reflection helpers directly.
	 */
	public interface Body {
		void run() throws Exception;
	}

	private static Launcher launcher;
	private static StateController controller;

	/**
	 * Synchronized, so callers on different threads start a single window. Every test in the JVM
	 * then shares this one Launcher and whatever state earlier tests left it in.
	 */
	private static synchronized Launcher launcher() throws InterruptedException {
		if (launcher == null) {
			CountDownLatch created = new CountDownLatch(1);
			// The subclass grabs the protected stateController once create has run, then releases
			// the thread waiting on the latch.
			Launcher game = new Launcher() {
				@Override
				public void create() {
					super.create();
					controller = stateController;
					created.countDown();
				}
			};
			// The application blocks in its loop, so it gets its own thread. As a daemon thread,
			// it lets the JVM exit when the tests end without anyone closing the window.
			Thread thread = new Thread(() -> new Lwjgl3Application(game, Launcher.configuration(320, 180)), "GL thread");
			thread.setDaemon(true);
			thread.start();
			// A window that cannot open, for instance with no display, fails here after 120 s
			// instead of hanging every test.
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
			// A body that runs longer than 300 s ends in a TimeoutException.
			return result.get(300, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// AssertionError is an Error, so a failed assertion reaches JUnit as itself rather
			// than wrapped in ExecutionException.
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
		// Only the two key queries are answered from keys. Every listed key counts as both held
		// and just pressed for this one frame, and every other Input call goes to the real input.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
				(proxy, method, args) -> {
					if (method.getName().equals("isKeyPressed") || method.getName().equals("isKeyJustPressed")) {
						int key = (Integer) args[0];
						return Arrays.stream(keys).anyMatch(k -> k == key);
					}
					return method.invoke(input, args);
				});
		try {
			// The finally block puts the real input back even when the frame throws, so the proxy
			// never outlives the frame.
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
		launcher();
		return controller;
	}

	/** On the GL thread: the module of that type in the active state. */
	@SuppressWarnings("unchecked")
	public static <T extends Module> T module(Module.ModuleType type) {
		// The cast is unchecked: asking for the wrong type fails with ClassCastException where the
		// caller assigns the result.
		return (T) State.getModule(type);
	}

	/** On the GL thread: the RGBA8888 colour of a pixel of the frame just drawn, from the top left. */
	public static int pixel(Pixmap frame, int x, int y) {
		// Pixmap rows from the frame buffer run bottom up, so y is flipped. With a height of 180,
		// y 0 reads row 179.
		return frame.getPixel(x, frame.getHeight() - 1 - y);
	}

	/** On the GL thread: the frame just drawn, not yet on screen (its rows bottom up). */
	public static Pixmap backBuffer() {
		// frame() calls render without a buffer swap, so the picture just drawn is still in the
		// back buffer.
		GL11.glReadBuffer(GL11.GL_BACK);
		return ScreenUtils.getFrameBufferPixmap(0, 0, View.getWidth(), View.getHeight());
	}

	/** A private field of the game's, read as the code holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/**
	 * On the GL thread: runs the body and returns the images it wrote to screenShots/, by file name,
	 * removing them afterwards so the working tree stays as it was.
	 */
	public static Map<String, BufferedImage> captures(Body body) throws Exception {
		File folder = new File("screenShots");
		boolean existed = folder.exists();
		// Files already present are left alone; only files that appear during the body are read
		// and deleted. The TreeMap orders results by file name.
		List<File> before = existed ? Arrays.asList(folder.listFiles()) : List.of();
		Map<String, BufferedImage> images = new TreeMap<String, BufferedImage>();
		try {
			body.run();
		} finally {
			// listFiles returns null when the folder does not exist, which happens if the body
			// wrote nothing and the folder was never there.
			File[] now = folder.listFiles();
			for (File f : now == null ? new File[0] : now) {
				if (!before.contains(f)) {
					images.put(f.getName(), ImageIO.read(f));
					f.delete();
				}
			}
			// The folder is removed only when the body created it.
			if (!existed) {
				folder.delete();
			}
		}
		return images;
	}

	/** On the GL thread: enters play on a new map, as A on the title and A on the menu do. */
	public static void enterPlay() throws InterruptedException {
		// Jumping straight to the menu skips the title, so a single A press enters play.
		controller().changeStates(State.StateType.MAIN_MENU);
		frame(Input.Keys.A);
	}
}
