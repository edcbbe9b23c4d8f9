/*
 * Holds the shared SpriteBatch and ShapeRenderer and wraps their begin and end calls. Before
 * drawing, each renderer is loaded with a camera's combined matrix, which defaults to View's
 * camera. Each start call needs its matching end before the next start on the same renderer.
 */
package fth.utilities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.system.View;

public class Render {
	
	/**
	 * Created when the class loads, so a GL context must already exist the first time Render is
	 * used.
	 */
	private static SpriteBatch batch = new SpriteBatch();
	
	private static ShapeRenderer shapeRenderer;
	
	public static SpriteBatch getBatch() {
		return batch;
	}
	
	public static ShapeRenderer getShapeRenderer() {
		if (shapeRenderer == null) {
			shapeRenderer = new ShapeRenderer();
		}
		return shapeRenderer;
	}
	
	public static void startShape(ShapeRenderer.ShapeType type) {
		startShape(View.getCamera(), type);
	}
	
	public static void startShape(OrthographicCamera camera, ShapeRenderer.ShapeType type) {
		if (shapeRenderer == null) {
			shapeRenderer = new ShapeRenderer();
		}
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(type);
	}
	
	public static void endShape() {
		shapeRenderer.end();
	}
	
	public static void startBatch() {
		batch.getProjectionMatrix().set(View.getCameraMatrix());
		batch.begin();
	}
	
	public static void endBatch() {
		batch.end();
	}
	
	public static void renderOnce(Sprite s, float x, float y) {
		// Opens and closes its own batch, so it can't be called between startBatch and endBatch.
		Render.startBatch();
		s.setX(x);
		s.setY(y);
		s.draw(Render.getBatch());
		Render.endBatch();
	}

}
