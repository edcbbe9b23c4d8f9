/*
 * Main gameplay state: on entry it creates the GUI, and each frame it advances the modules, reads
 * input, then draws the world in a fixed layer order. Besides hero movement and attacks it offers
 * debug tools: toggling debug output, a screenshot, exporting the whole map to a PNG and
 * generating a random room-wall sample image. Both image tools draw into an off-screen
 * framebuffer, read its pixels back and write them under screenShots with the first free numbered
 * name.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.gui.PlayGUI;
import fth.image.SpriteSheet;
import fth.mob.Mob;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.utilities.Render;
import fth.utilities.Utilities;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Play extends State {
	private PlayGUI gui;

	public Play(StateController stateController) {
		super(stateController, StateType.PLAY);

		// update, render and the input methods call into each of these module types, so each one
		// listed here is needed by this state.
		loadModules.add(Module.ModuleType.BACKGROUND);
		loadModules.add(Module.ModuleType.COLLISION);
		loadModules.add(Module.ModuleType.CONSUMABLE);
		loadModules.add(Module.ModuleType.FONT);
		loadModules.add(Module.ModuleType.LIGHTING);
		loadModules.add(Module.ModuleType.MAP);
		loadModules.add(Module.ModuleType.MAP_TILES);
		loadModules.add(Module.ModuleType.MINIMAP);
		loadModules.add(Module.ModuleType.MOB);
		loadModules.add(Module.ModuleType.PARTICLE);
		loadModules.add(Module.ModuleType.PROC_GEN);
		loadModules.add(Module.ModuleType.SHADOW);
		loadModules.add(Module.ModuleType.TIME);
	}

	@Override
	protected void enterState() {
		super.enterState();

		gui = new PlayGUI();
	}

	@Override
	protected void leaveState() {
	}

	@Override
	protected void update() {
		super.update();

		background.update();
		lighting.update();
		map.update();
		minimap.update();
		mob.update();
		time.update();
		particle.update();
		consumable.update();

		// inputGeneral runs before inputPlay and is not stopped by a moving map, so the debug keys
		// still work during map movement.
		inputGeneral();
		inputPlay();
	}

	@Override
	protected void render() {
		super.render();

		// Draw order sets the layering, with later calls covering earlier ones: particles are
		// split into a layer under consumables and mobs, one over mobs, and one over the lighting
		// and GUI.
		background.render();
		map.render();
		shadow.render();
		minimap.render();
		particle.renderBottom();
		consumable.render();
		mob.render();
		particle.renderTop();
		lighting.render();
		gui.render();
		particle.renderGUI();

		renderDebug();
	}

	private void inputGeneral() {
		// Shift is tested first because a plain F2 press would also match the else branch; with
		// Shift held only the map export runs.
		if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)
				&& Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
			mapWriter();
		} else if (Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
			takeScreenshot();
		}

		if (Gdx.input.isKeyJustPressed(Input.Keys.F3)) {
			State.toggleDebug();
		}
		
		if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && Gdx.input.isKeyJustPressed(Input.Keys.F12)) {
			roomTemplateGenTest();
		}
	}

	private void inputPlay() {
		// Returning here blocks both movement and attacks while the map moves; the debug keys were
		// already handled above.
		if (map.isMapMoving()) {
			return;
		}

		Mob hero = mob.getHero();
		
		// The four keys are checked independently, so holding W and D calls both moveNorth and
		// moveEast in the same frame.
		if (Gdx.input.isKeyPressed(Input.Keys.W)) {
			hero.moveNorth();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.S)) {
			hero.moveSouth();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.A)) {
			hero.moveWest();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.D)) {
			hero.moveEast();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
			// Attack direction comes from the name of the sprite's current position, tested as
			// NORTH, SOUTH, EAST, then WEST, so a name containing both NORTH and EAST attacks
			// north; nothing happens if none matches.
			if (hero.getSprite().getPosition().toString().contains("NORTH")) {
				hero.attackNorth();
			} else if (hero.getSprite().getPosition().toString()
					.contains("SOUTH")) {
				hero.attackSouth();
			} else if (hero.getSprite().getPosition().toString().contains("EAST")) {
				hero.attackEast();
			} else if (hero.getSprite().getPosition().toString().contains("WEST")) {
				hero.attackWest();
			}
		}
	}

	private void mapWriter() {
		// The export image is a fixed 2048 by 1408 pixels, independent of the window size.
		int mapWidth = 2048;
		int mapHeight = 1408;

		FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, mapWidth, mapHeight,
				false);

		fbo.begin();
		{
			OrthographicCamera camera = new OrthographicCamera();
			camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
			// Centering the camera on half the viewport puts the world origin at the buffer's
			// bottom-left, so the view covers 0..2048 by 0..1408.
			camera.position.set(camera.viewportWidth / 2,
					camera.viewportHeight / 2, 0);

			map.renderMapWriter(camera);

			boolean findNextScreenShot = true;
			int screenShotNumber = 1;
			File screenShotFile;
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();

			File screenShotFolder = new File("screenShots/");
			if (!screenShotFolder.exists()) {
				screenShotFolder.mkdirs();
			}

			// Names follow InDev-<yyyy-MM-dd>-N.png; N starts at 1 and the loop raises it past
			// existing files, e.g. if -1 and -2 exist the image is written as -3.
			screenShotFile = new File("screenShots/" + "InDev-"
					+ dateFormat.format(date) + "-" + screenShotNumber + ".png");
			while (findNextScreenShot) {
				if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
					screenShotNumber++;
					screenShotFile = new File("screenShots/" + "InDev-"
							+ dateFormat.format(date) + "-" + screenShotNumber
							+ ".png");
				} else {
					// Pixels are read while fbo is still bound, so they come from the off-screen
					// map image rather than the window.
					Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0,
							mapWidth, mapHeight);
					PixmapIO.writePNG(new FileHandle(screenShotFile.getPath()),
							pixmap);
					pixmap.dispose();

					findNextScreenShot = false;
				}
			}

			System.out.println("Screenshot Taken:" + screenShotFile.toString());
		}
		fbo.end();
		fbo.dispose();
		System.gc();
	}

	private void roomTemplateGenTest() {
		int mapWidth = 144;
		// The buffer holds an 8 by 11 grid of room cells: x steps by 18 over 144 (0 to 126) and y
		// by 13 over 143 (0 to 130), giving 88 cells.
		int mapHeight = 143;

		SpriteSheet roomWallTemplateH = new SpriteSheet(
				new Texture("res/rooms/debug/roomHorizontalBorders.png"), 16, 1);
		SpriteSheet roomWallTemplateV = new SpriteSheet(
				new Texture("res/rooms/debug/roomVerticalBorders.png"), 1, 11);

		Sprite grid = new Sprite(new Texture("res/rooms/debug/roomGrid.png"));

		FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, mapWidth, mapHeight,
				false);

		fbo.begin();
		{
			OrthographicCamera camera = new OrthographicCamera();
			camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
			camera.position.set(camera.viewportWidth / 2,
					camera.viewportHeight / 2, 0);

			// Must apply the projection matrix before drawing or the rendering doesn't work.
			SpriteBatch spriteBatch = Render.getBatch();
			spriteBatch.getProjectionMatrix().set(camera.combined);

			spriteBatch.begin();
			{
				// The first pass draws the grid image in every cell; the walls are drawn over it
				// in the second batch.
				for (int x = 0; x < mapWidth; x += 18) {
					for (int y = 0; y < mapHeight; y += 13) {
						grid.setX(x);
						grid.setY(y);
						grid.draw(spriteBatch);
					}
				}
			}
			spriteBatch.end();
			
			spriteBatch.getProjectionMatrix().set(camera.combined);

			spriteBatch.begin();
			{
				// Build room walls.
				for (int x = 0; x < mapWidth; x += 18) {
					for (int y = 0; y < mapHeight; y += 13) {
						Sprite thisSprite = null;
						
						// 1 in 4 chance both walls use the same sprite, otherwise each is picked randomly.
						boolean tryMirrorH = Utilities.randomInt(4) == 0;
						// wallH picks a row of the horizontal wall sheet; the south wall reuses it
						// only when tryMirrorH is true.
						int wallH = Utilities.randomInt(roomWallTemplateH.getVerticalCount());

						// Draw North wall.
						if (Utilities.randomInt(5) != 0) {
							thisSprite = new Sprite(roomWallTemplateH.getSprite(
									0, wallH));
						} else {
							thisSprite = new Sprite(roomWallTemplateH.getSprite(
									0, 0));
						}

						thisSprite.setX(x + 1);
						thisSprite.setY(y + 1);
						thisSprite.draw(spriteBatch);

						// Draw South Wall.

						// If we are trying 2 different sprites on the Horizontal walls.
						if (!tryMirrorH) {
							wallH = Utilities.randomInt(roomWallTemplateH
									.getVerticalCount());
						}

						if (Utilities.randomInt(5) != 0) {
							thisSprite = new Sprite(roomWallTemplateH.getSprite(
									0, wallH));
						} else {
							thisSprite = new Sprite(roomWallTemplateH.getSprite(
									0, 0));
						}

						thisSprite.setX(x + 1);
						// The south wall sits 10 below the north wall inside the 13-high cell,
						// both shifted in by 1.
						thisSprite.setY(y + 10 + 1);
						thisSprite.draw(spriteBatch);

						// 1 in 4 chance both walls use the same sprite, otherwise each is picked randomly.
						boolean tryMirrorV = Utilities.randomInt(4) == 0;
						int wallV = Utilities.randomInt(roomWallTemplateV.getHorizontalCount());

						// Draw West wall.
						if (Utilities.randomInt(5) != 0) {
							thisSprite = new Sprite(roomWallTemplateV.getSprite(
									wallV, 0));
						} else {
							thisSprite = new Sprite(roomWallTemplateV.getSprite(
									0, 0));
						}

						thisSprite.setX(x + 1);
						thisSprite.setY(y + 1);
						thisSprite.draw(spriteBatch);

						// Draw East Wall.
						
						// If we are trying 2 different sprites on the Vertical walls.
						if (!tryMirrorV) {
							wallV = Utilities.randomInt(roomWallTemplateV
									.getHorizontalCount());
						}

						if (Utilities.randomInt(5) != 0) {
							thisSprite = new Sprite(roomWallTemplateV.getSprite(
									wallV, 0));
						} else {
							thisSprite = new Sprite(roomWallTemplateV.getSprite(
									0, 0));
						}

						// The east wall sits 15 right of the west wall inside the 18-wide cell,
						// both shifted in by 1.
						thisSprite.setX(x + 15 + 1);
						thisSprite.setY(y + 1);
						thisSprite.draw(spriteBatch);
					}
				}
			}
			spriteBatch.end();

			boolean findNextScreenShot = true;
			int screenShotNumber = 1;
			File screenShotFile;

			File screenShotFolder = new File("screenShots/");
			if (!screenShotFolder.exists()) {
				screenShotFolder.mkdirs();
			}

			// Uses the same first-free-number search as mapWriter, with names roomSet-N.png and no
			// date.
			screenShotFile = new File("screenShots/" + "roomSet" + "-" + screenShotNumber + ".png");
			while (findNextScreenShot) {
				if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
					screenShotNumber++;
					screenShotFile = new File("screenShots/" + "roomSet" + "-" + screenShotNumber + ".png");
				} else {
					Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0,
							mapWidth, mapHeight);
					PixmapIO.writePNG(new FileHandle(screenShotFile.getPath()),
							pixmap);
					pixmap.dispose();

					findNextScreenShot = false;
				}
			}

			System.out.println("Screenshot Taken:" + screenShotFile.toString());
		}
		fbo.end();
		fbo.dispose();
		// The three textures loaded at the start of this method are released once the image is
		// written.
		roomWallTemplateH.getSheet().dispose();
		roomWallTemplateV.getSheet().dispose();
		grid.getTexture().dispose();
		System.gc();
	}
}
