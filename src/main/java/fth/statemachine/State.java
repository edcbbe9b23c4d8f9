/*
 * Game state that owns a full set of thirteen modules, built as new instances on construction and
 * again on leaving. Entering runs three separate passes in list order over the modules whose type
 * appears in loadModules: initialize, then load, then sync. Each call is timed and logged. Because
 * the passes are separate, every selected module has fetched its siblings before any module loads,
 * and all have loaded before any module syncs. The static getModule lets modules find each other
 * through whichever state StateController marks active. The class also draws a debug text overlay
 * and saves the front buffer as a numbered PNG.
 */
package fth.statemachine;

import com.badlogic.gdx.Gdx;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.items.ConsumableModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.system.View;
import fth.utilities.Utilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class State {
	
	
	public static enum StateType {
		TITLE ("Title"),
		MAIN_MENU ("Main Menu"),
		PLAY ("Play"),
		CREDITS ("Credits");
		
		String stateName;
		
		public String getStateName() {
		    return stateName;
		}
		
		private StateType(String name) {
		    stateName = name;
		}
		
	}
	
	/**
	 * Static, so the debug overlay toggle is shared by every state.
	 */
	private static boolean debug = false;
	protected StateController stateController;
	protected BackgroundModule background;
	protected CollisionModule collision;
	protected ConsumableModule consumable;
	protected FontModule font;
	protected LightingModule lighting;
	protected MapModule map;
	protected MapTilesModule mapTiles;
	protected MinimapModule minimap;
	protected MobModule mob;
	protected ParticleModule particle;
	protected ProcGenModule procGen;
	protected ShadowModule shadow;
	protected TimeModule time;
	
	public static boolean getDebug() {return debug;}
	public static void toggleDebug() {debug = !debug;}
	
	protected StateType stateType;
	public StateType getStateType() {return stateType;}
	
	/**
	 * Searches the active state rather than this one and returns the first module of that type, or
	 * null. It finds modules whether or not their type is in loadModules.
	 */
	public static Module getModule(Module.ModuleType type) {
		ArrayList<Module> modulesArray = StateController.getCurrentActiveState().getModulesArray();
		for(Module m: modulesArray) {
			if (m.getModuleType() == type) return m;
		}
		return null;
	}
	
	/**
	 * Selects which modules enterState initializes, loads and syncs; it starts empty here, so a
	 * state that adds nothing runs no module hooks.
	 */
	protected ArrayList<Module.ModuleType> loadModules = new ArrayList<Module.ModuleType>();
	
	public ArrayList<Module> modulesArray = new ArrayList<Module>();
	public ArrayList<Module> getModulesArray() {return modulesArray;}
				
	public State(StateController controller, StateType myState) {
		
		stateType = myState;
		generateModules();		

		//Set up the parent StateController
		stateController = controller; 
		
	}
	
	/**
	 * The list order, not the construction order, sets the order of every enterState pass: font is
	 * built after map but initialized before it.
	 */
	private void generateModules() {
		
		System.out.println("Generating "+ stateType.getStateName() + " Modules");
		
		//TODO: Move to enterState?
		//Clear out the previous Modules
		modulesArray.clear();
		
		//Instantiate Modules
		mapTiles = new MapTilesModule();
		procGen = new ProcGenModule();
		background = new BackgroundModule();
		map = new MapModule();
		font = new FontModule();
		lighting = new LightingModule();
		shadow = new ShadowModule();
		collision = new CollisionModule();
		consumable = new ConsumableModule(); 
		time = new TimeModule();
		minimap = new MinimapModule();
		mob = new MobModule();
		particle = new ParticleModule();
		
		//Populate the modulesArray for loading modules
		modulesArray.add(mapTiles);
		modulesArray.add(procGen);
		modulesArray.add(background);
		modulesArray.add(font);
		modulesArray.add(map);
		modulesArray.add(lighting);
		modulesArray.add(shadow);
		modulesArray.add(collision);
		modulesArray.add(consumable);
		modulesArray.add(time);
		modulesArray.add(minimap);
		modulesArray.add(mob);
		modulesArray.add(particle);
	}
	
	
	protected void enterState() {
		
		
		System.out.println("Entering " + stateType.getStateName());
		
		//Initialize the modules
		for (Module m : modulesArray) { if (loadModules.contains(m.getModuleType())) { Utilities.startTimer(); System.out.println("Initializing " + m.getModuleType().getModuleName()); m.initializeState();	Utilities.endTimer(m.getModuleType().getModuleName() + " Time Taken: ");} }
		//Load Modules
		for (Module m : modulesArray) { if (loadModules.contains(m.getModuleType())) { Utilities.startTimer(); System.out.println("Loading "+ m.getModuleType().getModuleName()); m.loadState(); Utilities.endTimer(m.getModuleType().getModuleName() + " Time Taken: ");} }
		//Sync modules with each other
		for (Module m : modulesArray) { if (loadModules.contains(m.getModuleType())) { Utilities.startTimer(); System.out.println("Syncing " + m.getModuleType().getModuleName()); m.syncState(); Utilities.endTimer(m.getModuleType().getModuleName() + " Time Taken: ");} }
	}
	
	protected void leaveState() {	
		System.out.println("Leaving " + stateType.getStateName());
		// Replacing the modules means the next enterState starts from fresh instances instead of
		// reusing whatever this visit left behind.
		generateModules(); //Create new modules and destroy any prior included modules
	}
	
	
	
	protected void update() {}
	protected void render() {}
	
	/**
	 * Each line sits 7 units below the previous one at x 20; font, mob and time are always set
	 * because generateModules runs in the constructor.
	 */
	protected void renderDebug() {
		if (getDebug()) {
			
			font.drawString(20,5,"FPS: " + Gdx.graphics.getFramesPerSecond(), 0);
			font.drawString(20,12,"Hero: " + mob.getHero().getTileX() + "," + mob.getHero().getTileY(), 0);
			font.drawString(20,19,"Screen: " + mob.getHero().getScreenX() + "," + mob.getHero().getScreenY(), 0);
			font.drawString(20,26,"Day: " + time.getDay(), 0);
			font.drawString(20,33,"Time of Day: " + time.getCurrentTime().getName() + " (" + time.getCurrentTimeTick() + ")", 0);
			
		}
	}
	
	protected void takeScreenshot() {
		
		
		// Reads the front buffer, the frame already shown, as 4 bytes per pixel in RGBA order.
		GL11.glReadBuffer(GL11.GL_FRONT);
		int width = View.getWidth();
		int height = View.getHeight();
		int bpp = 4; // Assuming a 32-bit display with a byte each for red, green, blue, and alpha.
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * bpp);
		GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer );

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		
		for(int x = 0; x < width; x++) 
		{
		    for(int y = 0; y < height; y++)
		    {
		        // Buffer rows run bottom-up from OpenGL's origin: with width 640, pixel (2,1)
		        // starts at byte (2 + 640*1)*4 = 2568.
		        int i = (x + (width * y)) * bpp;
		        int r = buffer.get(i) & 0xFF;
		        int g = buffer.get(i + 1) & 0xFF;
		        int b = buffer.get(i + 2) & 0xFF;
		        // Flips vertically so buffer row 0 becomes image row height-1, and forces full
		        // alpha while the buffer's alpha byte is dropped, since the image has no alpha
		        // channel.
		        image.setRGB(x, height - (y + 1), (0xFF << 24) | (r << 16) | (g << 8) | b);
		    }
		}
		
		File screenShot;
		boolean findNextScreenShot = true;
		int screenShotNumber = 1;
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		
		File screenShotFolder = new File("screenShots/");
		if(!screenShotFolder.exists()) {
			//If "screenshots" folder doesn't exist,
			//create folder to save screenshots to
			screenShotFolder.mkdirs();
		}
		
		// Starts at suffix 1 with the current date in yyyy-MM-dd form.
		screenShot = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
		
		// Counts upward past existing files: if -1 and -2 already exist for today, the image is
		// written as -3.
		while(findNextScreenShot) {
			if(screenShot.exists() && !screenShot.isDirectory()) {
				findNextScreenShot = true; //use screenshotNumber++
				screenShotNumber++;
				screenShot = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
			}
			else {
				findNextScreenShot = false;
				try {
					ImageIO.write(image, "PNG", screenShot);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		System.out.println("Screenshot Taken:" + screenShot.toString());
		
		screenShotFolder = null;
		screenShot = null;
		
		System.gc();
	}
}
