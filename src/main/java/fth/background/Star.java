/*
 * Drifting background dots: each star moves left with a slight vertical wander, respawns at the
 * right edge once it passes 64 units beyond the left, and is drawn by tinting one shared white
 * sprite. The first constructor call builds that sprite from a framebuffer, so stars must be
 * created where a GL context is current.
 */
package fth.background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import fth.system.View;
import fth.utilities.Render;
import fth.utilities.Utilities;

public class Star {
	/**
	 * Shared by every star; render sets the tint right before each draw because the previous star
	 * left its own color on it.
	 */
	private static Sprite particleDot;

	private Color color;
	private float speedX;
	private float speedY;
	private float x;
	private float y;

	public Star() {
		int randColor = Utilities.randomInt(3);

		switch (randColor) {
		case 0:
			color = Color.LIGHT_GRAY;
			break;
		case 1:
			color = Color.DARK_GRAY;
			break;
		case 2:
			color = Color.SKY;
			break;
		default:
		}

		// Creates a new particle dot texture once then sets it nearest filter.
		if (particleDot == null) {
			FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 1, 1,
					false);
			buffer.begin();
			{
				// Clearing the 1x1 buffer to opaque white gives a texture that any tint color can
				// be multiplied onto.
				Gdx.gl.glClearColor(1, 1, 1, 1);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			}
			buffer.end();
			buffer.getColorBufferTexture().setFilter(
					TextureFilter.Nearest, TextureFilter.Nearest);

			particleDot = new Sprite(new TextureRegion(
					buffer.getColorBufferTexture(), 0, 0, buffer.getWidth(),
					buffer.getHeight()));

			// Flip sprite to draw upside-down.
			particleDot.flip(false, true);
		}

		configureSpeedAndLocation();
		// Overrides the right-edge x set just above so the first stars start spread across the
		// screen rather than in one column.
		x = Utilities.randomInt(View.getScaledWidth() + 128) - 64;
	}

	public void update() {
		x -= speedX;
		y += speedY;

		if (x < -64) {
			configureSpeedAndLocation();
		}
	}

	public void render() {
		particleDot.setColor(color);

		particleDot.setX(x);
		particleDot.setY(y);
		particleDot.draw(Render.getBatch());
	}

	private void configureSpeedAndLocation() {
		speedX = 0.2f + Utilities.randomFloat() / 2;
		// Difference of two small values, e.g. 0.6/30 - 0.3/30 = 0.01, so the drift stays near
		// zero and can go up or down.
		speedY = Utilities.randomFloat() / 30 - Utilities.randomFloat() / 30;

		x = View.getScaledWidth() + 64;
		y = Utilities.randomInt(View.getScaledHeight() + 64) - 32;
	}
}
