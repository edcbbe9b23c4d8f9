/*
 * An axis-aligned rectangle with a float position and an int size, used for overlap tests. Callers
 * place it with setPosition, setPositionAndSize or the adjust methods, then test it against
 * another rectangle with collidesWith. Each instance looks up the map module from State when it is
 * constructed.
 */
package fth.utilities;

import fth.map.MapModule;
import fth.statemachine.Module;
import fth.statemachine.State;

public class CollisionRectangle {
	protected MapModule map = (MapModule)State.getModule(Module.ModuleType.MAP);

	public float getRectangleX() {
		return rectangleX;
	}

	public void adjustX(float x) {
		rectangleX += x;
	}

	public float getRectangleY() {
		return rectangleY;
	}

	public void adjustY(float y) {
		rectangleY += y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int w) {
		this.width = w;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
		this.height = h;
	}

	private float rectangleX;
	private float rectangleY;
	private int width;
	private int height;

	public CollisionRectangle(int w, int h) {
		width = w;
		height = h;
	}

	public void setPosition(float x, float y) {
		rectangleX = x;
		rectangleY = y;
	}

	public void setPositionAndSize(float x, float y, int w, int h) {
		rectangleX = x;
		rectangleY = y;
		width = w;
		height = h;
	}

	/**
	 * The comparisons are strict, so rectangles that only share an edge don't collide: a 16-wide
	 * box at x=0 and another at x=16 give 0+16 > 16, which is false.
	 */
	public boolean collidesWith(CollisionRectangle rect) {
		if (this.rectangleX < rect.rectangleX + rect.width && this.rectangleY < rect.rectangleY + rect.height
				&& this.rectangleX + this.width > rect.rectangleX && this.rectangleY + this.height > rect.rectangleY) {
			return true;
		}
		return false;
	}

}
