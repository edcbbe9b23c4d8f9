package fth.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import fth.map.procgen.templates.Default;
import fth.mob.Mob;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.system.SystemSettings;
import fth.system.View;
import fth.utilities.CollisionRectangle;
import fth.utilities.Render;
import fth.utilities.Utilities;

/**
 * The main job of this module is to hold the generated map. The generation is done by procGen. 
 * This module then builds data maps based on the generated map, ie a data map of things that 
 * block movement. The map module also checks for map collision, since it is the module 
 * that holds the blockMovementMap.
 */
public class MapModule extends Module {

	public static final int ROOM_WIDTH = 16;
	public static final int ROOM_HEIGHT = 11;
	public static final int TILE_SIZE = 16;
	
	/**
	 * 3D Array holding the tile IDs of the map, one layer per z index
	 */
	private int[][][] mapArray;
	/**
	 * 3D Array holding the tile seeds for mapArray
	 */
	private int[][][] tileSeedArray;

	/**
	 * 2D byte array for blocking movement
	 */
	private byte[][] blockMovementMap;
	/**
	 * Holds rectangle data of the blocked movement area, so a more pixel perfect comparison can be done
	 */
	private CollisionRectangle[][] blockMovementMapRectangles;
	/**
	 * 2D byte array for blocking light
	 */
	private byte[][] blockLightMap;
	/**
	 * 2D byte array for blocking projectiles
	 */
	private byte[][] blockProjectileMap;

	/**
	 * @return Returns 3D map information for all graphical related stuff
	 */
	public int[][][] getMap(){
		return mapArray;
	}
	/**
	 * @return Returns 3D tile seed information which holds the tile seeds for mapArray
	 */
	public int[][][] getTileSeedArray(){
		return tileSeedArray;
	}

	/**
	 * @return Returns 2D byte array of the block movement map
	 */
	public byte[][] getBlockMovementMap(){
		return blockMovementMap;
	}
	/**
	 * Tests if the tile coordinate blocks movement
	 * @param tileX X coordinate of the tile you want to check
	 * @param tileY Y coordinate of the tile you want to check
	 * @return Returns true if blocks movement, false if it does not block movement
	 */
	public boolean isTileBlockMovement(int tileX, int tileY){
		// No bounds check: coordinates outside the map throw ArrayIndexOutOfBoundsException, so
		// callers should test isOutOfBoundsOfUsableMap first.
		if (blockMovementMap[tileX][tileY] > 0){
			return true;
		}
		return false;
	}
	/**
	 * @return Returns a 2D array of CollisionRectangle that has rectangle data of the area that blocks movement
	 */
	public CollisionRectangle[][] getBlockMovementMapRectangles() {
		return blockMovementMapRectangles;
	}
	/**
	 * Tests if a mob collides with any map blocking movement
	 * @param mob The mob in question
	 * @return True if the mob collided with any blocking map area, false if not
	 */
	public boolean mobCollidesWithMap(Mob mob){
		// Checks every blocking tile of the whole map, so cost grows with map size rather than
		// with the mob's neighbourhood.
		for (int x = 0; x < blockMovementMapRectangles.length; x++){
			for (int y = 0; y < blockMovementMapRectangles[x].length; y++){
				if (blockMovementMapRectangles[x][y] != null){
					if (mob.getMovementBox().collidesWith(blockMovementMapRectangles[x][y])){
						return true;
					}
				}
			}	
		}
		return false;
	}

	/**
	 * @return Returns 2D byte array of the block light map
	 */
	public byte[][] getBlockLightMap(){
		return blockLightMap;
	}
	/**
	 * Tests if the tile coordinate blocks light
	 * @param tileX X coordinate of the tile you want to check
	 * @param tileY Y coordinate of the tile you want to check
	 * @return Returns true if blocks light, false if it does not block light
	 */
	public boolean isTileBlockLight(int tileX, int tileY){
		if (blockLightMap[tileX][tileY] > 0){
			return true;
		}
		return false;
	}

	/**
	 * @return Returns 2D byte array of the block projectile map
	 */
	public byte[][] getBlockProjectileMap(){
		return blockProjectileMap;
	}
	/**
	 * Tests if the tile coordinate blocks projectile
	 * @param tileX X coordinate of the tile you want to check
	 * @param tileY Y coordinate of the tile you want to check
	 * @return Returns true if blocks projectile, false if it does not block projectile
	 */
	public boolean isTileBlockProjectile(int tileX, int tileY){
		if (blockProjectileMap[tileX][tileY] > 0){
			return true;
		}
		return false;
	}

	private float mapX;
	private float mapShakeX;
	private float mapY;
	private float mapShakeY;
	/**
	 * This the raw position of the map before render window position is taken into account
	 * @return X position of the map, un-adjusted for rendering purposes
	 */
	public float getMapX(){
		return mapX;
	}
	/**
	 * @return The render position X coordinate of the map corrected from the rendering window position
	 */
	public float getMapRenderX(){
		return View.getMapRenderWindowX() + mapX + mapShakeX;
	}
	/**
	 * This the raw position of the map before render window position is taken into account
	 * @return Y position of the map, un-adjusted for rendering purposes
	 */
	public float getMapY(){
		return mapY;
	}
	/**
	 * @return The render position Y coordinate of the map corrected from the rendering window position
	 */
	public float getMapRenderY(){
		return View.getMapRenderWindowY() + mapY + mapShakeY;
	}

	/**
	 * Room the map should be centered on. (X coordinate). Updated from the hero's position.
	 */
	private int activeScreenX;
	/**
	 * Room the map should be centered on. (Y coordinate). Updated from the hero's position.
	 */
	private int activeScreenY;
	public int getActiveScreenX(){
		return activeScreenX;
	}
	public int getActiveScreenY(){
		return activeScreenY;
	}
	public void setActiveScreen(int x, int y){
		activeScreenX = x;
		activeScreenY = y;
		// Pixel origin of the room. Example: room x = 2 gives 2 * 16 * 16 = 512; room y = 1 gives
		// 1 * 11 * 16 = 176.
		activeScreenCoordsX = activeScreenX * ROOM_WIDTH * TILE_SIZE;
		activeScreenCoordsY = activeScreenY * ROOM_HEIGHT * TILE_SIZE;
	}

	/**
	 * Holds information of where the map should be centered. (X coordinate)
	 */
	private int activeScreenCoordsX;
	/**
	 * Holds information of where the map should be centered. (Y coordinate)
	 */
	private int activeScreenCoordsY;

	/**
	 * Is the map moving. Other modules can check this.
	 */
	private boolean mapMoving = false;
	public boolean isMapMoving(){
		return mapMoving;
	}

	public MapModule(){
		moduleType = ModuleType.MAP;
	}

	@Override
	public void loadState() {
		mapArray = procGen.getMapResults();
		tileSeedArray = procGen.getTileSeedResults();
		updateDataMaps(mapArray, tileSeedArray);
	}
	@Override
	public void syncState() {
	}
	@Override
	public void update() {
		Mob hero = mob.getHero();
		// Integer division turns the hero's tile into a room index; tile x 35 lies in room 2,
		// since 35 / 16 = 2.
		setActiveScreen(hero.getTileX()/ROOM_WIDTH, hero.getTileY()/ROOM_HEIGHT);
		positionMap();
		screenShake();
		if (Gdx.input.isKeyJustPressed(Keys.ENTER)){
			procGen.generateNewMap(new Default());
			mapArray = procGen.getMapResults();
			tileSeedArray = procGen.getTileSeedResults();
			updateDataMaps(mapArray, tileSeedArray);
			shadow.regenerateShadows();
		}
	}

	private void positionMap(){
		mapMoving = false;
		// The map position is the negative of the room's pixel origin, so moving one room right
		// drives mapX toward a lower value.
		if (-activeScreenCoordsX < mapX){
			// The step is a fifteenth of the remaining distance plus a 0.25 floor, so the slide
			// eases out but still arrives. Example: 256 px away moves 17.3 px this frame; 2 px
			// away moves 0.38 px.
			mapX -= Math.abs(-activeScreenCoordsX-mapX)/15 + 0.25f;
			mapMoving = true;
		}
		if (-activeScreenCoordsX > mapX){
			mapX += Math.abs(-activeScreenCoordsX-mapX)/15 + 0.25f;
			mapMoving = true;
		}
		if (-activeScreenCoordsY < mapY){
			// Vertical easing divides by 20 instead of 15, so vertical room changes slide a little
			// slower than horizontal ones.
			mapY -= Math.abs(-activeScreenCoordsY-mapY)/20 + 0.25f;
			mapMoving = true;
		}
		if (-activeScreenCoordsY > mapY){
			mapY += Math.abs(-activeScreenCoordsY-mapY)/20 + 0.25f;
			mapMoving = true;
		}

		// Snap to the target once close enough, so the map stops jittering
		if (Math.abs(-activeScreenCoordsX-mapX) < 0.5){
			mapX = -activeScreenCoordsX;
		}
		if (Math.abs(-activeScreenCoordsY-mapY) < 0.5){
			mapY = -activeScreenCoordsY;
		}
	}

	@Override
	public void render() {
		SpriteBatch spriteBatch = Render.getBatch();

		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(View.getMapRenderAreaStartX(), View.getMapRenderAreaStartY(), View.getMapRenderAreaEndX(), View.getMapRenderAreaEndY());
		ScissorStack.calculateScissors(View.getCamera(), spriteBatch.getTransformMatrix(), clipBounds, scissors);

		if (ScissorStack.pushScissors(scissors)) {
			spriteBatch.getProjectionMatrix().set(View.getCameraMatrix());
			spriteBatch.begin();
			for(int x = 0; x < mapArray.length; x++){
				for (int y = 0; y < mapArray[x].length; y++){
					for (int l = 0; l < mapArray[x][y].length; l++){
						if (mapArray[x][y][l] != 0){
							float renderX = getMapRenderX()+(x*TILE_SIZE);
							float renderY = getMapRenderY()+(y*TILE_SIZE);
							// Tiles far outside the window are skipped before drawing; the scissor
							// clips what is partly visible.
							if (!outOfBoundsOfMapWindow((int)renderX, (int)renderY)){
								spriteBatch.draw(mapTiles.getTiles(mapArray[x][y][l],tileSeedArray[x][y][l]), (int)renderX, (int)renderY);
							}
						}
					}
				}
			}
			spriteBatch.end();
			ScissorStack.popScissors();
		}

		// debug drawing of data maps
		if (State.getDebug()){
			Render.startShape(ShapeRenderer.ShapeType.Line);
			Render.getShapeRenderer().setColor(Color.GOLD);
			for(int x = 0; x < blockMovementMap.length; x++){
				for (int y = 0; y < blockMovementMap[x].length; y++){
					if (blockMovementMap[x][y] > 0){
						Render.getShapeRenderer().rect(getMapRenderX()+(x*TILE_SIZE)+1, getMapRenderY()+(y*TILE_SIZE)+1, TILE_SIZE-2, TILE_SIZE-2);
					}
				}
			}

			for(int x = 0; x < blockMovementMapRectangles.length; x++){
				for (int y = 0; y < blockMovementMapRectangles[x].length; y++){
					CollisionRectangle r = blockMovementMapRectangles[x][y];
					if (r  != null){
						Render.getShapeRenderer().rect(r.getRectangleX(), r.getRectangleY(), r.getWidth(), r.getHeight());
					}
				}
			}

			Render.endShape();
		}
		
		// Rebuilding here keeps blockMovementMapRectangles aligned with getMapRenderX/Y, which
		// change every frame while the map slides or shakes.
		updateDataMaps(mapArray, tileSeedArray);
	}

	/**
	 * Renders the complete map with a custom camera, without clipping to the map window.
	 */
	public void renderMapWriter(OrthographicCamera camera) {
		SpriteBatch spriteBatch = Render.getBatch();
		spriteBatch.getProjectionMatrix().set(camera.combined);
		spriteBatch.begin();
		for(int x = 0; x < mapArray.length; x++){
			for (int y = 0; y < mapArray[x].length; y++){
				for (int l = 0; l < mapArray[x][y].length; l++){
					if (mapArray[x][y][l] != 0){
						float renderX = (x*TILE_SIZE);
						float renderY = (y*TILE_SIZE);
						spriteBatch.draw(mapTiles.getTiles(mapArray[x][y][l],tileSeedArray[x][y][l]), renderX, renderY);
					}
				}
			}
		}
		spriteBatch.end();	
	}

	/**
	 * Updates the data maps of block movement, light, and projectile from the tiles of the given map
	 */
	public void updateDataMaps(int[][][] mapArray, int[][][] tileSeedArray){
		// All columns are sized from mapArray[0], so the map is assumed rectangular and non-empty;
		// an empty mapArray throws here.
		blockMovementMap = new byte[mapArray.length][mapArray[0].length];
		blockMovementMapRectangles = new CollisionRectangle[mapArray.length][mapArray[0].length];
		blockLightMap = new byte[mapArray.length][mapArray[0].length];
		blockProjectileMap = new byte[mapArray.length][mapArray[0].length];

		for (int x = 0; x < mapArray.length; x++){
			for (int y = 0; y < mapArray[x].length; y++){
				for (int l = 0; l < mapArray[x][y].length; l++){
					// A tile blocks if any of its non-zero layers blocks; flags are only ever set
					// to 1, never cleared, within one rebuild.
					if (mapArray[x][y][l] != 0){
						if (mapTiles.getTileDataBlockMovement(mapArray[x][y][l], tileSeedArray[x][y][l])){
							blockMovementMap[x][y] = 1;
							// The rectangle is placed at the current render position (window
							// offset, map slide and shake), which is why render() rebuilds the
							// data maps every frame; without that, collision boxes would lag
							// behind the drawn tiles.
							blockMovementMapRectangles[x][y] = new CollisionRectangle(TILE_SIZE, TILE_SIZE);
							blockMovementMapRectangles[x][y].setPosition(getMapRenderX() + x * TILE_SIZE, getMapRenderY() + y * TILE_SIZE);
						}
						if (mapTiles.getTileDataBlockLight(mapArray[x][y][l], tileSeedArray[x][y][l])){
							blockLightMap[x][y] = 1;
						}
						if (mapTiles.getTileDataBlockProjectile(mapArray[x][y][l], tileSeedArray[x][y][l])){
							blockProjectileMap[x][y] = 1;
						}
					}
				}
			}	
		}
	}

	/**
	 * Is the coordinate out of bounds of the usable map. (Map being array of map arrays)
	 * @param tileX X coordinate of the tile you want to check
	 * @param tileY Y coordinate of the tile you want to check
	 */
	public boolean isOutOfBoundsOfUsableMap(int tileX, int tileY){
		if (tileX < 0 || tileY < 0 || tileX > mapArray.length-1 || tileY > mapArray[0].length-1){
			return true;
		}
		return false;
	}

	/**
	 * Is the coordinate out of bounds of the map window.
	 * @param x X render coordinate you want to check
	 * @param y Y render coordinate you want to check
	 */
	public boolean outOfBoundsOfMapWindow(int x, int y){
		// 256 x 176 equals one room, 16 x 16 by 11 x 16 pixels; the one-tile buffer keeps tiles
		// that are partly visible at the edge.
		int windowWidth = 256;
		int windowHeight = 176;
		int buffer = TILE_SIZE;
		if (x < View.getMapRenderWindowX() - buffer){
			return true;
		}
		if (y < View.getMapRenderWindowY() - buffer){
			return true;
		}
		if (x > View.getMapRenderWindowX()+windowWidth + buffer){
			return true;
		}
		if (y > View.getMapRenderWindowY()+windowHeight + buffer){
			return true;
		}
		return false;
	}

	private float screenShakeAmount;
	private int screenShakeDirection;
	private boolean screenShaking;
	private boolean screenShakeFlip;
	public void screenShake(){
		if (screenShaking){
			// The shake amount is jittered by a random value in roughly -2 to 2 so repeated shakes
			// do not look identical.
			float amount = screenShakeAmount + (Utilities.randomFloat() - Utilities.randomFloat()) * 2;
			// Shakes alternate between a push in a random direction and an equal push back, so the
			// offset returns close to zero. Strength only decays on the return step, by 0.5 per
			// pair of frames.
			if (screenShakeFlip){
				screenShakeDirection = Utilities.randomInt(4);
				if (screenShakeDirection == 0){
					mapShakeY -= amount;
				} else if (screenShakeDirection == 1){
					mapShakeY += amount;
				} else if (screenShakeDirection == 2){
					mapShakeX -= amount;
				} else if (screenShakeDirection == 3){
					mapShakeX += amount;
				}
			} else {
				if (screenShakeDirection == 0){
					mapShakeY += amount;
				} else if (screenShakeDirection == 1){
					mapShakeY -= amount;
				} else if (screenShakeDirection == 2){
					mapShakeX += amount;
				} else if (screenShakeDirection == 3){
					mapShakeX -= amount;
				}
				screenShakeAmount -= .5f;
			}

			screenShakeFlip = !screenShakeFlip;
		}
		// After shaking ends, any leftover offset eases back 0.5 px per frame and is zeroed once
		// under half a pixel.
		if (screenShakeAmount <= 0){
			screenShakeAmount = 0;
			screenShaking = false;
			if (mapShakeX > 0){mapShakeX -= 0.5;}
			if (mapShakeX < 0){mapShakeX += 0.5;}
			if (mapShakeY > 0){mapShakeY -= 0.5;}
			if (mapShakeY < 0){mapShakeY += 0.5;}
			if (Math.abs(mapShakeX) < 0.5){mapShakeX = 0;}
			if (Math.abs(mapShakeY) < 0.5){mapShakeY = 0;}
		}
	}
	/**
	 * Does nothing when screen shake is disabled in the system settings.
	 */
	public void initScreenShake(float shakeAmount){
		if (!SystemSettings.getScreenshakeEnabled()){
			return;
		}
		screenShaking = true;
		// Stacking shakes adds up, but strength is capped at 10.
		if (screenShakeAmount < 10){
			screenShakeAmount += shakeAmount;
		}
		if (screenShakeAmount > 10){
			screenShakeAmount = 10;
		}
	}
}
