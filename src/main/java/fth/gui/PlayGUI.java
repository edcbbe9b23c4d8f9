/*
 * Draws the play-screen HUD: a frame centered in the scaled view, heart sprites showing the hero's
 * health, and the consumable counts as text at fixed offsets from the frame. The constructor
 * fetches the consumable, font and mob modules from State and loads its textures, so State must
 * already hold those modules when it runs. Each sprite is flipped vertically once here, and render
 * only moves and draws them.
 */
package fth.gui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.font.FontModule;
import fth.image.SpriteSheet;
import fth.items.ConsumableModule;
import fth.mob.MobModule;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.system.View;
import fth.utilities.Render;

public class PlayGUI {

	private ConsumableModule consumable;
	private FontModule font;
	private MobModule mob;
	
	public Sprite guiFrame, heartFull, heartHalf, heartEmpty;
	
	public PlayGUI () {
		this.consumable = (ConsumableModule) State.getModule(Module.ModuleType.CONSUMABLE);
		this.font = (FontModule) State.getModule(Module.ModuleType.FONT);
		this.mob = (MobModule) State.getModule(Module.ModuleType.MOB);
		guiFrame = new Sprite(new Texture("res/gui/playFrame.png"));
		guiFrame.flip(false,true);
		// The hearts sheet is cut into 7x7 cells; columns 0, 1 and 2 of row 0 are the full, half
		// and empty hearts.
		SpriteSheet heartSheet = new SpriteSheet(new Texture("res/gui/hearts.png"),7,7);
		heartFull = new Sprite(heartSheet.getSprite(0, 0));
		heartFull.flip(false,true);
		heartHalf = new Sprite(heartSheet.getSprite(1, 0));
		heartHalf.flip(false,true);
		heartEmpty = new Sprite(heartSheet.getSprite(2, 0));
		heartEmpty.flip(false,true);
	}
	
	public void update () {
		
	}
	
	public void render () {
		// Centering example: a scaled width of 400 and a frame 320 wide give drawX 40.
		float drawX = ((View.getScaledWidth()/2)-(guiFrame.getWidth()/2));
		float drawY = ((View.getScaledHeight()/2)-(guiFrame.getHeight()/2));
		Render.startBatch();
			guiFrame.setX(drawX);
			guiFrame.setY(drawY);
			guiFrame.draw(Render.getBatch());
		Render.endBatch();
		int healthMax = mob.getHero().getHealthMax();
		int health = mob.getHero().getHealth();
		int alignX = 0;
		int alignY = 0;
		Render.startBatch();
			// One empty heart per two points of max health, rounded up: healthMax 7 gives a bound
			// of 3.5, so x runs 0 to 3 and four outlines are drawn.
			for (int x = 0;x<((double)healthMax/2);x++) {
				heartEmpty.setX(drawX+alignX+275);
				heartEmpty.setY(drawY+alignY+14);
				heartEmpty.draw(Render.getBatch());
				alignX += 9;
				// Hearts step 9 pixels across and wrap after six, when alignX reaches 54, onto a
				// row 8 pixels lower.
				if (alignX >= 54) {
					alignX = 0;
					alignY += 8;
				}
			}
			alignX = 0;
			alignY = 0;
			// Filled hearts are drawn over the outlines in the same layout. Health 5 draws full (5
			// left), full (3 left), then half (1 left), after which remainingHealth is -1 and the
			// loop breaks. Health 0 draws nothing.
			int remainingHealth = health;
			for (int x = 0;x<health;x++) {
				Sprite heartOut = heartEmpty;
				if (remainingHealth >= 2) {
					heartOut = heartFull;
				}
				if (remainingHealth == 1) {
					heartOut = heartHalf;
				}
				heartOut.setX(drawX+alignX+275);
				heartOut.setY(drawY+alignY+14);
				heartOut.draw(Render.getBatch());
				alignX += 9;
				if (alignX >= 54) {
					alignX = 0;
					alignY += 8;
				}
				remainingHealth-=2;
				if (remainingHealth <= 0) {
					break;
				}
			}
		Render.endBatch();
		// Key, bomb and arrow totals stack 10 pixels apart; the three rupee counts share one row,
		// 18 pixels apart.
		font.drawString((drawX+292), (drawY+104), Integer.toString(consumable.getTotalKeys()), 0);
		font.drawString((drawX+292), (drawY+114), Integer.toString(consumable.getTotalBombs()), 0);
		font.drawString((drawX+292), (drawY+124), Integer.toString(consumable.getTotalArrows()), 0);
		font.drawString((drawX+280), (drawY+135), Integer.toString(consumable.getRedRupeesCount()), 0);
		font.drawString((drawX+298), (drawY+135), Integer.toString(consumable.getBlueRupeesCount()), 0);
		font.drawString((drawX+316), (drawY+135), Integer.toString(consumable.getGreenRupeesCount()), 0);
	}
	
}
