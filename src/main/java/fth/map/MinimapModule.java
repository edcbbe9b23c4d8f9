/*
 * Builds a small overview picture of the map around the room the map module is centred on, one
 * pixel per tile. Each update rebuilds a frame buffer, fills it dark gray, colours each tile by
 * its topmost non-empty layer, marks the hero's tile green, and wraps the buffer's texture in a
 * sprite. Render then draws that sprite at a fixed offset from the view centre, so loadState must
 * run before update or render to create the buffer and sprite.
 */
package fth.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.mob.Mob;
import fth.statemachine.Module;
import fth.system.View;
import fth.utilities.Render;
import fth.utilities.Utilities;

/**
 * Draws the rooms around the active room, one pixel per tile, into a frame buffer and shows it as a sprite.
 */
public class MinimapModule extends Module {

	private FrameBuffer fbo;
	private Sprite minimap;

	public MinimapModule(){
		moduleType = ModuleType.MINIMAP;
	}

	@Override
	public void loadState() {
		// Three rooms plus a 3-tile margin on each side: 16*3+6 = 54 by 11*3+6 = 39 pixels.
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (MapModule.ROOM_WIDTH*3) + 6, (MapModule.ROOM_HEIGHT*3) + 6, false);
		minimap = new Sprite(fbo.getColorBufferTexture());
	}

	@Override
	public void update() {
		fbo.dispose();
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, (MapModule.ROOM_WIDTH*3) + 6, (MapModule.ROOM_HEIGHT*3) + 6, false);
		fbo.begin();
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
		ShapeRenderer shapeRenderer = Render.getShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.DARK_GRAY);
		shapeRenderer.rect(0, 0, fbo.getWidth(), fbo.getHeight());

		int[][][] mapArray = map.getMap();
		Mob hero = mob.getHero();
		// Left edge of the picture in tile coordinates: with active room 2, (2-1)*16-3 = 13, so
		// tile 13 lands on pixel 0 and pixel 53 shows tile 66, covering rooms 1 to 3 with the
		// margin.
		int heroScreenX = ((map.getActiveScreenX()-1) * MapModule.ROOM_WIDTH)-3;
		int heroScreenY = ((map.getActiveScreenY()-1) * MapModule.ROOM_HEIGHT)-3;
		for (int x = heroScreenX-3; x < MapModule.ROOM_WIDTH * 3+heroScreenX + 6; x++){
			for (int y = heroScreenY-3; y < MapModule.ROOM_HEIGHT * 3+heroScreenY + 6; y++){
				if (!Utilities.isOutOfBounds(mapArray.length, mapArray[0].length, x, y)){
					// topmost non-empty layer decides the pixel color
					for (int l = mapArray[x][y].length-1; l >= 0; l--){
						if (mapArray[x][y][l] > 0){
							Color colorOut = mapTiles.getTileMinimapColor(mapArray[x][y][l]);
							shapeRenderer.setColor(colorOut);
							shapeRenderer.rect(x-heroScreenX, y-heroScreenY, 1, 1);
							break;
						}
					}

					// Drawn after the tile colour so the hero's pixel overrides it.
					if (hero.getTileX() == x && hero.getTileY() == y){
						shapeRenderer.setColor(Color.GREEN);
						shapeRenderer.rect(x-heroScreenX, y-heroScreenY, 1, 1);
					}
				}
			}
		}

		shapeRenderer.end();
		minimap = new Sprite(fbo.getColorBufferTexture());
		// Frame buffer textures are stored upside down relative to sprite drawing, so the sprite
		// is flipped vertically.
		minimap.flip(false, true);
		minimap.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		fbo.end();
	}

	@Override
	public void render() {

		float drawX = (View.getScaledWidth() / 2)+104;
		float drawY = (View.getScaledHeight() / 2)+49;

		SpriteBatch spriteBatch = Render.getBatch();
		spriteBatch.getProjectionMatrix().set(View.getCameraMatrix());

		spriteBatch.begin();
		minimap.setX(drawX);
		minimap.setY(drawY);
		minimap.draw(spriteBatch);
		spriteBatch.end();
	}
}
