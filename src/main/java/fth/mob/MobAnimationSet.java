package fth.mob;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.Animation;
import fth.image.Animation.AnimationMode;
import fth.image.SpriteSheet;

import java.util.HashMap;

/**
 * A set of sprites and animations to represent a mob.
 * Mobs can have various behaviors and positions;
 * these are tracked via enumerated types comprised
 * of various Animations.
 * 
 */

public class MobAnimationSet {
	
	// An enum of all possible positions for a mob
	// and their related configurations
	
	public static enum MobPosition {
		/**
		 * The numbers are row indices into the sprite sheet, so the rows in the image file must
		 * follow this order.
		 */
		FACE_NORTH (0),
		FACE_SOUTH (1),
		FACE_WEST  (2),
		FACE_EAST  (3),
		WALK_NORTH (4),
		WALK_SOUTH (5),
		WALK_WEST  (6),
		WALK_EAST  (7),
		/**
		 * Attack rows play once. setPosition with a next position then hands over to the facing
		 * pose.
		 */
		ATTACK_NORTH (8, true),
		ATTACK_SOUTH (9, true),
		ATTACK_WEST  (10, true),
		ATTACK_EAST  (11, true),
		;
	
		private int spriteRow;
	
		public int getSpriteRow() {
			return spriteRow;
		}
	
		private boolean noLooping;
	
		public boolean noLooping() {
			return noLooping;
		}
		
		MobPosition(int spriteRow) {
			this.spriteRow = spriteRow;
		}
		
		MobPosition(int spriteRow, boolean noLooping) {
			this.spriteRow = spriteRow;
			this.noLooping = noLooping;
		}
	}
		
	/**
	 * Sheet cells are fixed at 48x48 px, and each row holds all frames of one position.
	 */
	private static int MAX_SPRITE_SIZE = 48;
	private MobPosition currentPosition = MobPosition.WALK_WEST;
	private MobPosition nextPosition = MobPosition.WALK_WEST;
	
	public MobPosition getPosition() {
		return currentPosition;
	}
	
	/**
	 * A plain set clears any queued next position. A finished one-shot animation is restarted so
	 * it plays again.
	 */
	public void setPosition(MobPosition position) {
		currentPosition = position;
		nextPosition = null;
		if (animationMap.get(currentPosition).isStopped()) {
			animationMap.get(currentPosition).restart();
		}
	}
	
	/**
	 * next must not be null here, because its animation is looked up and restarted at once.
	 */
	public void setPosition(MobPosition position, MobPosition next) {
		currentPosition = position;
		nextPosition = next;
		if (animationMap.get(currentPosition).isStopped()) {
			animationMap.get(currentPosition).restart();
		}
		if (animationMap.get(nextPosition).isStopped()) {
			animationMap.get(nextPosition).restart();
		}
	}
	
	private HashMap<MobPosition, Animation> animationMap = new HashMap<MobPosition, Animation>();
	
	/**
	 * Loads the sheet from the mob's type name. Each frame is flipped vertically when loaded.
	 */
	public MobAnimationSet (String mobType) {
		// Set up a spritesheet with the given mob
		SpriteSheet mobSheet = new SpriteSheet(new Texture("res/mobs/" + mobType + ".png"), MAX_SPRITE_SIZE, MAX_SPRITE_SIZE);
		
		// Load all sprites from the sheet into an appropriately named animation
		for (MobPosition p : MobPosition.values()) {
			Sprite[] sprites = new Sprite[mobSheet.getHorizontalCount()];
			int spriteRow = p.getSpriteRow();
			for (int x = 0; x < mobSheet.getHorizontalCount(); x++) {
				sprites[x] = new Sprite(mobSheet.getSprite(x, spriteRow));
				sprites[x].flip(false, true);
			}
			Animation thisAnimation = new Animation(sprites);
			if (p.noLooping()) {
				thisAnimation.setMode(AnimationMode.NO_LOOPING);
			} else {
				thisAnimation.setMode(AnimationMode.LOOPING);
			}
			
			// Put this animation in map
			animationMap.put(p, thisAnimation);
		}
	}
	
	/**
	 * Every animation advances every frame, not just the current one, at a rate chosen by the
	 * current position: 24 while facing, 4 while attacking and 6 while walking. A larger value
	 * means slower.
	 */
	public void update() {
		// Update every sprite
		for (MobPosition position : animationMap.keySet()) {
			// Update at different rates depending on position
			if (currentPosition.toString().contains("FACE")) {
				animationMap.get(position).update(24);
			} else if (currentPosition.toString().contains("ATTACK")) {
				animationMap.get(position).update(4);
			} else {
				animationMap.get(position).update(6);
			}
		}
		
		// Set next position if necessary and applicable
		if (animationMap.get(currentPosition).isStopped() && (nextPosition != null)) {
			setPosition(nextPosition);
		}
	}
	
	public void render(float x, float y) {
		animationMap.get(currentPosition).render(x, y);
	}
	
	public void render(float x, float y, Color c) {
		animationMap.get(currentPosition).render(x, y, c);
	}
	
	public int getWidth() {
		return animationMap.get(currentPosition).getWidth();
	}
	
	public int getHeight() {
		return animationMap.get(currentPosition).getHeight();
	}
	
	public Animation getCurrentAnimation() {
		return animationMap.get(currentPosition);
	}
	
	
}
