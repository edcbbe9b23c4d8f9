package fth.system;

public class SystemSettings {
	
	/** The current version of the game */
	public static String getVersion() {
		return version;
	}
	
	/** Width of the window */
	public static int getWidth() {
		return width;
	}
	
	/** Height of the window */
	public static int getHeight() {
		return height;
	}
	
	/** Current scale of the window */
	public static float getScale() {
		return scale;
	}
	
	/** Does the game render at the refresh rate? */
	public static boolean getVSync() {
		return vSync;
	}
	
	/** Are screen shakes enabled? */
	public static boolean getScreenshakeEnabled() {
		return screenshakeEnabled;
	}
	
	/** Is the console verbose (full)?  If false, it won't print the less important messages */
	public static boolean getVerboseConsole() {
		return verboseConsole;
	}
	
	/**
	 * These fields are only read through the getters above and nothing here assigns them, so they
	 * act as the defaults for the whole run.
	 */
	private static String version = "Fail to Hero InDev 0";
	/**
	 * View's constructor reads width and height as the starting window size before any resize.
	 */
	private static int width = 1280;
	private static int height = 720;
	private static float scale = 1.0f;
	private static boolean vSync = false;
	private static boolean screenshakeEnabled = true;
	private static boolean verboseConsole = true;
}
