/*
 * Cuts a texture into a grid of equal-sized regions, indexed by column then row. The count on each
 * axis is the image size divided by the sprite size plus twice the padding; a remainder is only
 * reported as a warning, and those leftover pixels get no region.
 */
package fth.image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteSheet {

	private Texture sheet;
	private TextureRegion[][] sprites;
	private int spriteWidth;
	private int spriteHeight;
	private int imageWidth;
	private int imageHeight;
	private int horizontalCount;
	private int verticalCount;
	
	public SpriteSheet (Texture sheet, int spriteWidth, int spriteHeight) {
		this(sheet, spriteWidth, spriteHeight, 0);
	}
	
	public SpriteSheet (Texture sheet, int spriteWidth, int spriteHeight, int padding) {
		this.sheet = sheet;
		this.spriteWidth = spriteWidth;
		this.spriteHeight = spriteHeight;
		imageWidth = sheet.getWidth();
		imageHeight = sheet.getHeight();
		// Example: a 64-pixel-wide sheet with 7-pixel sprites and no padding gives 9 columns and
		// leaves 1 pixel over, which triggers the warning below.
		horizontalCount = imageWidth / (spriteWidth+(2*padding));
		verticalCount = imageHeight / (spriteHeight+(2*padding));
		if (imageWidth % (spriteWidth+(2*padding)) != 0) {
			System.out.println("WARNING: Spritesheet size is off by " + (imageWidth % (spriteWidth+(2*padding))) + " horizontally.");
		}
		if (imageHeight % (spriteHeight+(2*padding)) != 0) {
			System.out.println("WARNING: Spritesheet size is off by " + (imageHeight % (spriteHeight+(2*padding))) + " vertically.");
		}
		sprites = new TextureRegion[horizontalCount][verticalCount];
		for (int x = 0;x<horizontalCount;x++) {
			for (int y = 0;y<verticalCount;y++) {
				int startX;
				int startY;
				// With padding, each region starts one pixel into its slot whatever the padding
				// value: padding 1 and width 16 make slots 18 wide, so column 2 starts at x 37.
				if (padding == 0) {
					startX = x*spriteWidth;
					startY = y*spriteHeight;
				} else {
					startX = 1+(x*(spriteWidth+(2*padding)));
					startY = 1+(y*(spriteHeight+(2*padding)));
				}
				TextureRegion region = new TextureRegion(sheet, startX, startY, spriteWidth, spriteHeight);
				sprites[x][y] = region;
			}
		}
	}
	
	public Texture getSheet () {
		return this.sheet;
	}
	
	public TextureRegion[][] getSprites () {
		return this.sprites;
	}
	
	/**
	 * x is the column and y the row; an index outside the grid throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TextureRegion getSprite (int x, int y) {
		return this.sprites[x][y];
	}
	
	public int getSpriteWidth () {
		return this.spriteWidth;
	}
	
	public int getSpriteHeight () {
		return this.spriteHeight;
	}
	
	public int getImageWidth () {
		return this.imageWidth;
	}
	
	public int getImageHeight () {
		return this.imageHeight;
	}
	
	public int getHorizontalCount () {
		return this.horizontalCount;
	}
	
	public int getVerticalCount () {
		return this.verticalCount;
	}
	
}
