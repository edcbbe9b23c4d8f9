/*
 * Holds one creature's position, stats, collision boxes and hit handling, and runs them once per
 * frame from update(). update() advances the animation set, runs the Behaviors object, steps
 * knockback and invulnerability, then derives tile, room-screen and box positions from mobX/mobY.
 * The move and attack methods are the commands Behaviors issues; they share movementDelay as a
 * cooldown that blocks both. Damage goes from tryHitMob() or hero contact into takeDamage(), which
 * either starts a knockback or calls destroyMob(), which turns the current frame into particles
 * and removes the mob from the MobModule.
 */
package fth.mob;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

import fth.CollisionModule;
import fth.items.ConsumableModule;
import fth.lighting.Light;
import fth.map.MapModule;
import fth.mob.Behaviors.BehaviorType;
import fth.mob.MobAnimationSet.MobPosition;
import fth.particles.ParticleModule;
import fth.particles.ParticleModule.ParticleSet;
import fth.particles.ParticleModule.ParticleType;
import fth.statemachine.Module.ModuleType;
import fth.statemachine.State;
import fth.utilities.CollisionRectangle;
import fth.utilities.Render;
import fth.utilities.Utilities;

import java.util.ArrayList;

public class Mob {
	// Modules
	protected CollisionModule	collision	= (CollisionModule) State.getModule(ModuleType.COLLISION);
	protected ConsumableModule consumable	= (ConsumableModule) State.getModule(ModuleType.CONSUMABLE);
	protected MapModule 		map 		= (MapModule) State.getModule(ModuleType.MAP);
	protected MobModule 		mob 		= (MobModule) State.getModule(ModuleType.MOB);
	protected ParticleModule	particle	= (ParticleModule) State.getModule(ModuleType.PARTICLE);
	
	// Sprites
	protected MobAnimationSet sprite;
	
	// Indexing
	protected float mobX;
	protected float mobY;
	protected int tileX;
	protected int tileY;
	protected int screenX;
	protected int screenY;
	protected int spawnX;
	protected int spawnY;
	
	// Stats
	protected int health;
	protected int healthMax;
	protected float speed;
	protected int attackPower;
	
	// Behaviors
	protected ArrayList<BehaviorType> behaviorTypes;
	protected Behaviors behaviors;

	// Movement
	protected int movementDelay;
	protected Light light;
	public CollisionRectangle movementBox;
	public CollisionRectangle hitBox;
	public CollisionRectangle attackBox;
	
	// Attack and mortality
	protected int knockbackAmount;
	protected float knockBackDamageX;
	protected float knockBackDamageY;
	/**
	 * Frames of invulnerability left; takeDamage() ignores hits until it returns to zero.
	 */
	protected int invulnerableAmount;
	
	public MobAnimationSet getSprite() {
		return sprite;
	}
	
	public float getMobX() {
		return mobX;
	}
	
	public float getMobY() {
		return mobY;
	}
	
	public int getTileX() {
		return tileX;
	}
	
	public int getTileY() {
		return tileY;
	}
	
	public int getScreenX() {
		return screenX;
	}
	
	public int getScreenY() {
		return screenY;
	}
	
	public int getSpawnX() {
		return spawnX;
	}
	
	public int getSpawnY() {
		return spawnY;
	}
	
	public int getHealth() {
		return health;
	}
	
	/**
	 * Adds only while below the maximum, then clamps: health 95 of 100 plus 10 gives 105, which is
	 * cut to 100.
	 */
	public void increaseHealth(int amount) {
		if (health < healthMax) {
			health += amount;
		}
		
		if (health > healthMax) {
			health = healthMax;
		}
	}
	
	/**
	 * Subtracts only while above zero, then clamps at zero: health 3 minus 10 gives -7, which is
	 * raised to 0.
	 */
	public void decreaseHealth(int amount) {
		if (health > 0) {
			health -= amount;
		}
		
		if (health < 0) {
			health = 0;
		}
	}
	
	public int getHealthMax() {
		return healthMax;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public int getAttackPower() {
		return attackPower;
	}
	
	public ArrayList<BehaviorType> getBehaviorTypes() {
		return behaviorTypes;
	}
	
	public Light getLight() {
		return light;
	}
	
	public CollisionRectangle getMovementBox() {
		return movementBox;
	}
	
	public CollisionRectangle getHitBox() {
		return hitBox;
	}
	
	public CollisionRectangle getAttackBox() {
		return attackBox;
	}
	
	public Mob (int tX, int tY) {
		// Mob setup
		behaviorTypes = new ArrayList<BehaviorType>();
		movementDelay = 0;
		spawnX = tX;
		spawnY = tY;
		// Runs before the Light is built, because the light is placed from the tile coordinates
		// that sendToSpawn() sets.
		sendToSpawn();
		light = new Light(getTileX(), getTileY(), (byte)6, (byte)10);
		behaviors = new Behaviors(this);
		
		// Movement boxes
		movementBox = new CollisionRectangle(12, 4);
		movementBox.setPosition((map.getMapRenderX() + mobX - movementBox.getWidth()/2), (map.getMapRenderY() + mobY + 4));
		hitBox = new CollisionRectangle(10, 10);
		hitBox.setPosition((map.getMapRenderX() + mobX - hitBox.getWidth()/2), (map.getMapRenderY() + mobY - hitBox.getHeight()/2));
		attackBox = new CollisionRectangle(4, 4);
		attackBox.setPosition((map.getMapRenderX() + mobX - attackBox.getWidth()/2), (map.getMapRenderY() + mobY - attackBox.getWidth()/2 - 12));

	}
	
	public void update() {
		// Sprite
		sprite.update();

		// Run behaviors
		behaviors.update();
	
		// Mortality and damage
		if (knockbackAmount > 0) {
			// Knockback runs after behaviors, so a push this frame is applied on top of any move
			// the behaviors made.
			knockback();
		}
		if (invulnerableAmount > 0) {
			invulnerableAmount--;
		}	
		
		// Lighting
		if (light != null) {
			light.setLightX(getTileX());
			light.setLightY(getTileY());
		}
		
		// Update movement
		if (movementDelay > 0) {
			movementDelay--;
		}
		updateCoordinates();
		
		// A walking pose lasts only until the end of this update unless a move call sets it again
		// in the next one.
		switch(sprite.getPosition()) {	
			case WALK_NORTH:    sprite.setPosition(MobPosition.FACE_NORTH); break;
			case WALK_SOUTH:    sprite.setPosition(MobPosition.FACE_SOUTH); break;
			case WALK_EAST:     sprite.setPosition(MobPosition.FACE_EAST); break;
			case WALK_WEST:	    sprite.setPosition(MobPosition.FACE_WEST); break;
		}

		// Hero special logic
		if (mob.getHero() == this) {
			for (Mob m : mob.getActiveMobs()) {
				if (m != this && m.getHitBox().collidesWith(getHitBox())) {
					takeDamage(m.getMobX(), m.getMobY(), m.getAttackPower());
				}
			}
		}	
	}
	
	private void updateCoordinates() {
		// Update coordinates
		tileX = (int) (mobX / MapModule.TILE_SIZE);
		tileY = (int) (mobY / MapModule.TILE_SIZE);
		screenX = tileX / MapModule.ROOM_WIDTH;
		screenY = tileY / MapModule.ROOM_HEIGHT;
		movementBox.setPosition((map.getMapRenderX() + mobX - movementBox.getWidth()/2), (map.getMapRenderY() + mobY + 4));
		hitBox.setPosition((map.getMapRenderX() + mobX - hitBox.getWidth()/2), (map.getMapRenderY() + mobY - hitBox.getHeight()/2));
		// Update attack box
		if (sprite.getPosition().toString().contains("NORTH")) {
			attackBox.setPositionAndSize((map.getMapRenderX() + mobX - attackBox.getWidth()/2), (map.getMapRenderY() + mobY - attackBox.getWidth()/2 - 14), 8, 10);
		} else if (sprite.getPosition().toString().contains("SOUTH")) {
			attackBox.setPositionAndSize((map.getMapRenderX() + mobX - attackBox.getWidth()/2), (map.getMapRenderY() + mobY - attackBox.getWidth()/2 + 12), 8, 10);
		} else if (sprite.getPosition().toString().contains("EAST")) {
			attackBox.setPositionAndSize((map.getMapRenderX() + mobX - attackBox.getWidth()/2 + 13), (map.getMapRenderY() + mobY - attackBox.getWidth()/2 + 4), 10, 8);
		} else if (sprite.getPosition().toString().contains("WEST")) {
			attackBox.setPositionAndSize((map.getMapRenderX() + mobX - attackBox.getWidth()/2 - 14), (map.getMapRenderY() + mobY - attackBox.getWidth()/2 + 4), 10, 8);
		}
	}

	public void render() {
		// Casting before subtracting half the sprite size puts the sprite on whole pixels,
		// centered on mobX/mobY.
		float renderX = (int) (map.getMapRenderX() + mobX) - sprite.getWidth()/2;
		float renderY = (int) (map.getMapRenderY() + mobY) - sprite.getHeight()/2;
		sprite.render(renderX, renderY);
		
		if(invulnerableAmount > 0) {
			// Flashes a half-transparent red copy on 3 of every 8 frames, when the remainder is 5,
			// 6 or 7, for the whole invulnerable period.
			if (invulnerableAmount % 8 > 4) {
				// If we're damaged, flash red in invincibility frames
				sprite.render(renderX, renderY, new Color(1, 0, 0, .5f));
			}
		}
		
		// Render collision boxes if applicable
		if (State.getDebug()) {
			Render.startShape(ShapeType.Line);
			Render.getShapeRenderer().setColor(Color.GREEN);
			Render.getShapeRenderer().rect(movementBox.getRectangleX(), movementBox.getRectangleY(), movementBox.getWidth(), movementBox.getHeight());
			Render.getShapeRenderer().setColor(Color.RED);
			Render.getShapeRenderer().rect(hitBox.getRectangleX(), hitBox.getRectangleY(), hitBox.getWidth(), hitBox.getHeight());
			Render.getShapeRenderer().setColor(Color.GOLD);
			Render.getShapeRenderer().rect(attackBox.getRectangleX(), attackBox.getRectangleY(), attackBox.getWidth(), attackBox.getHeight());
			Render.endShape();
		}
	}
	
	/**
	 * Plays the attack animation, then falls back to facing the same way once it stops. Hits land
	 * immediately, and a 20-frame cooldown blocks further attacks and moves.
	 */
	public void attackNorth() {
		if (movementDelay > 0) {
			return;
		} else {
			sprite.setPosition(MobPosition.ATTACK_NORTH, MobPosition.FACE_NORTH);
			tryHitMob();
			movementDelay = 20;
		}
	}
	
	public void attackSouth() {
		if (movementDelay > 0) {
			return;
		} else {
			sprite.setPosition(MobPosition.ATTACK_SOUTH, MobPosition.FACE_SOUTH);
			tryHitMob();
			movementDelay = 20;
		}
	}
	
	public void attackEast() {
		if (movementDelay > 0) {
			return;
		} else {
			sprite.setPosition(MobPosition.ATTACK_EAST, MobPosition.FACE_EAST);
			tryHitMob();
			movementDelay = 20;
		}
	}
	
	public void attackWest() {
		if (movementDelay > 0) {
			return;
		} else {
			sprite.setPosition(MobPosition.ATTACK_WEST, MobPosition.FACE_WEST);
			tryHitMob();
			movementDelay = 20;
		}
	}
	
	private void knockback() {
		knockbackAmount--;
		// Picks one of four push directions from the angle between the mob and the damage point.
		// Boundary values such as 45 and 135 go to north, because north is tested first.
		float angle = Utilities.calculateAngleInDegrees(mobX, mobY, knockBackDamageX, knockBackDamageY);
		if (angle >= 45 && angle <= 135) {
			knockbackNorth();
		} else if (angle >= 225 && angle <= 315) {
			knockbackSouth();
		} else if ((angle <= 45) || (angle >= 315)) {
			knockbackWest();
		} else if (angle >= 135 && angle <= 225) {
			knockbackEast();
		}
	}
	
	public boolean knockbackNorth() {
		// The movement box is shifted first so the map collision test sees where the mob would be.
		// updateCoordinates() repositions the box from mobX/mobY every frame anyway.
		movementBox.adjustY(-5);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_SOUTH);
			mobY -= 5;
			movementBox.adjustX(5);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_SOUTH);
			movementBox.adjustY(5);
			return false;
		}
	}
	
	public boolean knockbackSouth() {
		movementBox.adjustY(5);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_NORTH);
			mobY += 5;
			movementBox.adjustX(-5);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_NORTH);
			movementBox.adjustY(-5);
			return false;
		}
	}
	
	public boolean knockbackEast() {
		movementBox.adjustX(5);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_WEST);
			mobX += 5;
			movementBox.adjustX(-5);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_WEST);
			movementBox.adjustY(-5);
			return false;
		}
	}
	
	public boolean knockbackWest() {
		movementBox.adjustX(-5);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_EAST);
			mobX -= 5;
			movementBox.adjustX(5);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_EAST);
			movementBox.adjustX(5);
			return false;
		}
	}
	
	/**
	 * Returns true during the cooldown even though nothing moved, so callers can't tell a blocked
	 * cooldown from a successful step. False means the shifted box hit the map. In both cases the
	 * box is shifted back after the test.
	 */
	public boolean moveNorth() {
		if (movementDelay > 0) {
			return true;
		}
		// With speed 1.5 the box is tested 1.5 pixels north; if the map reports no collision, mobY
		// drops by 1.5 as well.
		movementBox.adjustY(-speed);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_NORTH);
			mobY -= speed;
			movementBox.adjustY(speed);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_NORTH);
			movementBox.adjustY(speed);
			return false;
		}
	}
	
	public boolean moveSouth() {
		if (movementDelay > 0) {
			return true;
		}
		movementBox.adjustY(speed);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_SOUTH);
			mobY += speed;
			movementBox.adjustY(-speed);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_SOUTH);
			movementBox.adjustY(-speed);
			return false;
		}
	}
	
	public boolean moveEast() {
		if (movementDelay > 0) {
			return true;
		}
		movementBox.adjustX(speed);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_EAST);
			mobX += speed;
			movementBox.adjustX(-speed);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_EAST);
			movementBox.adjustX(-speed);
			return false;
		}
	}
	
	public boolean moveWest() {
		if (movementDelay > 0) {
			return true;
		}
		movementBox.adjustX(-speed);
		if (!map.mobCollidesWithMap(this)) {
			sprite.setPosition(MobPosition.WALK_WEST);
			mobX -= speed;
			movementBox.adjustX(speed);
			return true;
		} else {
			sprite.setPosition(MobPosition.FACE_WEST);
			movementBox.adjustX(speed);
			return false;
		}
	}
	
	/**
	 * Every active mob whose hit box overlaps this mob's attack box takes this mob's attack power.
	 * The damage source is this mob's position, which decides the target's knockback direction.
	 */
	private void tryHitMob() {
		ArrayList<Mob> allMobs = mob.getActiveMobs();
		for (Mob m : allMobs) {
			if (m.getHitBox().collidesWith(attackBox)) {
				m.takeDamage(mobX, mobY, attackPower);
			}
		}
	}
	
	/**
	 * A hit while invulnerable is ignored entirely. Otherwise the mob either dies or is knocked
	 * back, then gains 128 frames of invulnerability and triggers a screen shake of 2.
	 */
	public void takeDamage(float x, float y, int damage) {
		if (invulnerableAmount == 0) {
			decreaseHealth(damage);
			if (health <= 0) {
				destroyMob(x, y);
			} else {
				initKnockback(x, y);
			}
			invulnerableAmount += 128;
			map.initScreenShake(2);
		}
	}
	
	/**
	 * Also sets the movement cooldown to the same 8 frames, so the mob cannot walk or attack while
	 * being pushed.
	 */
	private void initKnockback(float damageX, float damageY) {
		knockbackAmount = 8;
		knockBackDamageX = damageX;
		knockBackDamageY = damageY;
		movementDelay = 8;
		
		knockbackParticles();
	}
	
	private void knockbackParticles() {
		Sprite currentFrame = sprite.getCurrentAnimation().getCurrentFrame();
		// The frame's pixels are read from its texture's pixmap. The temporary vertical flip
		// undoes the flip MobAnimationSet applied when building frames, so the region X and Y
		// index the right pixels; the second flip restores it.
		currentFrame.getTexture().getTextureData().prepare();
		currentFrame.flip(false, true);
		Pixmap pixmap = currentFrame.getTexture().getTextureData().consumePixmap();
		
		// Set up color matrix
		Color particleColors[][] = new Color[currentFrame.getRegionWidth()][currentFrame.getRegionHeight()];
		for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
			for (int y = 0; y < currentFrame.getRegionHeight(); y++) {
				particleColors[x][y] = new Color(pixmap.getPixel(currentFrame.getRegionX() + x, currentFrame.getRegionY() + y));
			}
		}
		
		// Dispose of pixmap
		if (sprite.getCurrentAnimation().getCurrentFrame().getTexture().getTextureData().disposePixmap()) {
			pixmap.dispose();
		}
		currentFrame.flip(false, true);
		
		// Send particles
		float angle = Utilities.calculateAngleInDegrees(knockBackDamageX, knockBackDamageY, mobX, mobY);
		for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
			for (int y = 0; y < currentFrame.getRegionHeight(); y++) {
				// Each non-transparent pixel emits a particle in its own color, plus a red blood
				// particle when randomInt(2) returns 0.
				if (particleColors[x][y].a > 0) {
					float renderX = (int) (mobX + x) - sprite.getWidth()/2;
					float renderY = (int) (mobY + y) - sprite.getHeight()/2;
					if (Utilities.randomInt(2) == 0) {
						particle.newParticle(renderX, renderY, angle, ParticleType.BLOOD, ParticleSet.BLOOD_RED);
					}
					particle.newParticle(renderX, renderY, angle, ParticleType.DISCOMBOBULATION, particleColors[x][y]);
				}
			}
		}
	}
	
	public void destroyMob(float damageX, float damageY) {
		// Handle drops
		if (mob.getHero() != this) {
			consumable.attemptGenerateRandomDrop(mobX, mobY);
		}
		
		// Sprite explosion
		// Save sprite as set of colors
		Sprite currentFrame = sprite.getCurrentAnimation().getCurrentFrame();
		currentFrame.getTexture().getTextureData().prepare();
		currentFrame.flip(false, true);
		Pixmap pixmap = currentFrame.getTexture().getTextureData().consumePixmap();
		
		// Set up color matrix
		Color particleColors[][] = new Color[currentFrame.getRegionWidth()][currentFrame.getRegionHeight()];
		for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
			for (int y = 0; y < currentFrame.getRegionHeight(); y++) {
				particleColors[x][y] = new Color(pixmap.getPixel(currentFrame.getRegionX() + x, currentFrame.getRegionY() + y));
			}
		}
		
		// Dispose of pixmap
		if (sprite.getCurrentAnimation().getCurrentFrame().getTexture().getTextureData().disposePixmap()) {
			pixmap.dispose();
		}
		currentFrame.flip(false, true);
		
		// Send particles
		float angle = Utilities.calculateAngleInDegrees(damageX, damageY, mobX, mobY);
		for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
			for (int y = 0; y < currentFrame.getRegionHeight(); y++) {
				if (particleColors[x][y].a > 0) {
					float renderX = (int) (mobX + x) - sprite.getWidth()/2;
					float renderY = (int) (mobY + y) - sprite.getHeight()/2;
					// Death emits both an obliterate and a discombobulation particle per visible
					// pixel, and blood only when randomInt(5) returns 0.
					if (Utilities.randomInt(5) == 0) {
						particle.newParticle(renderX, renderY, angle, ParticleType.BLOOD, ParticleSet.BLOOD_RED);
					}
					particle.newParticle(renderX, renderY, angle, ParticleType.OBLITERATE, particleColors[x][y]);
					particle.newParticle(renderX, renderY, angle, ParticleType.DISCOMBOBULATION, particleColors[x][y]);
				}
			}
		}
		
		// Poof this bad guy
		mob.removeMob(this);
	}
	
	public void sendToSpawn() {
		// Set location
		tileX = spawnX;
		tileY = spawnY;
		// Places the mob 8 pixels into its spawn tile from the tile's corner, and derives the
		// room-screen indices from the tile in the same way as updateCoordinates().
		mobX = tileX * MapModule.TILE_SIZE + 8;
		mobY = tileY * MapModule.TILE_SIZE + 8;
		screenX = tileX / MapModule.ROOM_WIDTH;
		screenY = tileY / MapModule.ROOM_HEIGHT;
	}
}
