/*
 * Text service module: loadState builds two pixel fonts from TrueType files, and the draw methods
 * render a string in one of them, optionally centred on x. Both fonts stay null until loadState
 * has run, so drawing must come after it. Each draw call opens and closes its own batch through
 * Render.
 */
package fth.font;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import fth.statemachine.Module;
import fth.utilities.Render;

public class FontModule extends Module {
	private BitmapFont fontSmall;
	private BitmapFont fontLarge;
	
	private GlyphLayout layout;
	
	public FontModule() {
		moduleType = ModuleType.FONT;
		
		layout = new GlyphLayout();
	}

	@Override
	public void loadState() {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
				Gdx.files.internal("res/fonts/visitor1.ttf"));

		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.genMipMaps = false;
		parameter.minFilter = TextureFilter.Nearest;
		parameter.magFilter = TextureFilter.Nearest;
		parameter.shadowColor = Color.BLACK;
		parameter.shadowOffsetX = 1;
		parameter.shadowOffsetY = 1;

		parameter.size = 10;
		// Flipped glyphs match the y-down drawing used by the flipped sprites in the game states.
		parameter.flip = true;

		fontSmall = generator.generateFont(parameter);

		// The generated BitmapFont keeps its own glyph textures, so the generator can be released
		// before the next font is built.
		generator.dispose();

		generator = new FreeTypeFontGenerator(
				Gdx.files.internal("res/fonts/joystix.ttf"));

		parameter = new FreeTypeFontParameter();
		parameter.genMipMaps = false;
		parameter.minFilter = TextureFilter.Nearest;
		parameter.magFilter = TextureFilter.Nearest;
		parameter.shadowColor = Color.BLACK;
		parameter.shadowOffsetX = 1;
		parameter.shadowOffsetY = 1;

		parameter.size = 10;
		parameter.flip = true;

		fontLarge = generator.generateFont(parameter);

		generator.dispose();
	}
	
	public void drawString(float x, float y, String string, int size) {
		Render.startBatch();
		// A size of 0 picks the small font; any other value, including the 1 the menus pass, picks
		// the large one.
		if (size == 0) {
			fontSmall.draw(Render.getBatch(), string, x, y);
		} else {
			fontLarge.draw(Render.getBatch(), string, x, y);
		}
		Render.endBatch();			
	}
	
	/**
	 * Draws a given string at an x coordinate centering the string and the y
	 * coordinate is the top most point of the string.
	 */
	public void drawStringCentered(float x, float y, String string, int size) {
		BitmapFont fontOut = fontLarge;
		if (size == 0) {
			fontOut = fontSmall;
		}
		// The shared layout measures the string in the chosen font; e.g. x = 160 with a 60-wide
		// string starts drawing at x = 130.
		layout.setText(fontOut, string);
		float textWidth = layout.width;
		
		Render.startBatch();
		{
			fontOut.draw(Render.getBatch(), string, x - textWidth / 2, y);
		}
		Render.endBatch();
	}
}
