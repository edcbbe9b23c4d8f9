/*
 * Builds a heart pickup whose amount of 1 to 3 picks sprite columns 0 to 2 in row 3 of the
 * consumables sheet, with its shadow from row 0; the stored value is twice the amount.
 */
package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;

public class PickupHeart extends ConsumableItemPickup {

    public PickupHeart(float itemX, float itemY, int value) {
        super(itemX, itemY, value);
        
        consumableType = ConsumableType.HEART;
        
        int spriteValue = 0;
        if (value == 1) {
            spriteValue = 0;
        } else if (value == 2) {
            spriteValue = 1;
        } else if (value == 3) {
            spriteValue = 2;
        }
        // Doubling comes after the sprite choice, so amount 3 still shows column 2 but stores
        // value 6.
        this.value *= 2;
        
        SpriteSheet sheet = new SpriteSheet(new Texture("res/items/consumables.png"), 16, 16);
        sprite = new Sprite(sheet.getSprite(spriteValue, 3));
        sprite.flip(false, true);
        
        shadow = new Sprite(sheet.getSprite(spriteValue, 0));
        shadow.flip(false, true);
        
        generatePixelColorMap();
    }
}
