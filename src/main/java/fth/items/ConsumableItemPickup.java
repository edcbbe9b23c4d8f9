/*
 * Implements a collectible lying on the map that bobs, carries a light, fades out after a fixed
 * lifespan and, once consumed, adds its value to a counter picked by its type. The constructor
 * does not assign sprite, shadow or consumableType, so those must be set, and
 * generatePixelColorMap called, before render, destroyItem or consumeItem are used. Each update
 * re-centres the hit box, advances the lifespan timer, flashes or fades the alpha and moves the
 * bounce. Destruction by consumption or by timeout bursts particles sampled from the sprite's own
 * pixels, and the ConsumableModule is then asked to remove the pickup.
 */
package fth.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.lighting.Light;
import fth.map.MapModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.CollisionRectangle;
import fth.utilities.Render;
import fth.utilities.Utilities;

public class ConsumableItemPickup
{
	/**
	 * Measured in update() calls: flashing starts after 1800, particles thicken after 1500, and
	 * the item destroys itself on update 2001.
	 */
	private static final int ITEM_LIFESPAN = 2000;

	protected ConsumableModule consumable;

	protected MapModule map;

	protected MobModule mob;

	protected ParticleModule particle;

	/* Graphics */
	protected Sprite sprite;

	protected Sprite shadow;

	/* Collision */
	protected CollisionRectangle hitBox;

	// Cosmetic colour map to be obtained from the in game assets.
	Color[][] particleColors;

	/* Position */
	protected float itemX;

	protected float itemY;

	public int tileX;

	public int tileY;

	public CollisionRectangle getHitBox()
	{
		return this.hitBox;
	}

	public int getTileX()
	{
		return tileX;
	}

	public int getTileY()
	{
		return tileY;
	}

	/* States */
	// Generic value to be used for determining what traits to provide when
	// consumed.
	protected int value;

	// Controls bounce animation
	private float bounceSpeed = 0.0f;

	private float bounce = 0.0f;

	protected ConsumableType consumableType;

	/* Value Getters */
	public int getValue()
	{
		return this.value;
	}

	public ConsumableType getConsumableType()
	{
		return this.consumableType;
	}

	/**
	 * Placed at the pickup's tile when it is constructed and not moved afterwards.
	 */
	private Light light;

	public Light getLight()
	{
		return this.light;
	}

	/* Timers */
	private int itemLifespanTick;

	private boolean isDestroyed;

	protected float flashAlpha = 1.0f;

	protected boolean flashUp;

	public ConsumableItemPickup(float itemX, float itemY, int value)
	{
		this.consumable = (ConsumableModule) State
				.getModule(Module.ModuleType.CONSUMABLE);
		this.map = (MapModule) State.getModule(Module.ModuleType.MAP);
		this.mob = (MobModule) State.getModule(Module.ModuleType.MOB);
		this.particle = (ParticleModule) State
				.getModule(Module.ModuleType.PARTICLE);

		this.itemX = itemX;
		this.itemY = itemY;
		// Integer division of the pixel position by the tile size gives the tile the pickup sits
		// on.
		this.tileX = (int) (itemX / MapModule.TILE_SIZE);
		this.tileY = (int) (itemY / MapModule.TILE_SIZE);
		this.value = value;
		this.light = new Light(this.tileX, this.tileY, (byte) 2, (byte) 6);

		// This first placement is replaced on the first update(), which centres the box on the
		// item position.
		this.hitBox = new CollisionRectangle(11, 11);
		this.hitBox.setPosition(
				this.map.getMapRenderX() + itemX + 3,
				this.map.getMapRenderY() + itemY);

		// A random positive start gives each pickup its own bounce phase; updateBounce brings it
		// down below zero before the regular hop begins.
		this.bounce = Utilities.randomInt(10);
	}

	/**
	 * Copies each pixel colour of the sprite's region into particleColors, indexed [column][row],
	 * for particle effects. The vertical flip is undone at the end so the sprite draws as before;
	 * getRegionY is read while flipped, which changes which edge of the region it reports. The
	 * pixmap is disposed only when the texture data says the caller owns it, as libGDX requires.
	 */
	public void generatePixelColorMap()
	{
		this.sprite.getTexture().getTextureData().prepare();
		this.sprite.flip(false, true);
		Pixmap pixmap = this.sprite.getTexture().getTextureData().consumePixmap();
		this.particleColors = new Color[this.sprite.getRegionWidth()][this.sprite
				.getRegionHeight()];
		for (int x = 0; x < this.sprite.getRegionWidth(); x++)
		{
			for (int y = 0; y < this.sprite.getRegionHeight(); y++)
			{
				this.particleColors[x][y] = new Color(
						pixmap.getPixel(this.sprite.getRegionX() + x,
								this.sprite.getRegionY() + y));
			}
		}
		if (this.sprite.getTexture().getTextureData().disposePixmap())
		{
			pixmap.dispose();
		}
		this.sprite.flip(false, true);
	}

	public void update()
	{
		// Re-centred on every update, since the map render offset can change between frames.
		this.hitBox.setPosition(
				this.map.getMapRenderX() + this.itemX - this.hitBox.getWidth()
						/ 2,
				this.map.getMapRenderY() + this.itemY - this.hitBox.getHeight()
						/ 2);
		// Keeps counting after destruction, but destroyItem runs only once, on the first update past
		// the lifespan.
		this.itemLifespanTick++;

		if (this.itemLifespanTick > ITEM_LIFESPAN && !this.isDestroyed)
		{
			destroyItem();
		}

		updateLifespanEffects();
		updateBounce();
	}

	private void updateLifespanEffects()
	{
		// Once destroyed, alpha drops 0.2 per update, about five updates from full, and removal is
		// requested on every update from the point it reaches zero.
		if (this.isDestroyed)
		{
			this.flashAlpha -= 0.2f;
			if (this.flashAlpha <= 0.0f)
			{
				this.consumable.flagForRemoval(this);
			}
		}
		else
		{
			// Start fading.
			if (this.itemLifespanTick > ITEM_LIFESPAN * 0.9)
			{
				// Alpha swings between 0.5 and 1.0: it falls 0.05 per update, 10 updates from
				// full, and rises 0.025, 20 updates back.
				if (this.flashUp)
				{
					if (this.flashAlpha < 1.0f)
					{
						this.flashAlpha += 0.025f;
					}
					else
					{
						this.flashUp = false;
					}
				}
				else
				{
					if (this.flashAlpha > 0.5)
					{
						this.flashAlpha -= 0.05f;
					}
					else
					{
						this.flashUp = true;
					}
				}
			}
		}
	}

	private void updateBounce()
	{
		// Bounce animation - Accelerate, then decelerate.
		this.bounceSpeed += 0.015f;
		this.bounce += this.bounceSpeed;
		if (this.bounce >= 0.0f)
		{
			this.bounceSpeed = -0.25f;
		}
	}

	public void render()
	{
		// Render the shadow.
		this.shadow.setColor(new Color(1.0f, 1.0f, 1.0f, this.flashAlpha));
		// The shadow takes the alpha but not the bounce, so it stays put while the sprite moves
		// over it.
		this.shadow.setX(this.map.getMapRenderX() + this.itemX
				- this.sprite.getWidth() / 2);
		this.shadow.setY(this.map.getMapRenderY() + this.itemY
				- this.sprite.getHeight() / 2);
		this.shadow.draw(Render.getBatch());

		this.sprite.setColor(new Color(1.0f, 1.0f, 1.0f, this.flashAlpha));
		this.sprite.setX(this.map.getMapRenderX() + this.itemX
				- this.sprite.getWidth() / 2);
		this.sprite.setY(this.map.getMapRenderY() + this.itemY
				- this.sprite.getHeight() / 2 + this.bounce);

		this.sprite.draw(Render.getBatch());

		for (int x = 0; x < this.sprite.getRegionWidth(); x++)
		{
			for (int y = 0; y < this.sprite.getRegionHeight(); y++)
			{
				// Only opaque pixels emit; after 75% of the lifespan the odds rise from 1 in 500
				// to 1 in 100 for magic smoke and from 1 in 2000 to 1 in 1000 for plain smoke.
				if (this.particleColors[x][y].a > 0)
				{
					if (Utilities
							.randomInt((this.itemLifespanTick > ITEM_LIFESPAN * 0.75) ? 100
									: 500) == 0)
					{
						this.particle.newParticle(this.itemX
								- this.sprite.getWidth() / 2
								+ x,
								this.itemY - this.sprite.getHeight() / 2
										+ this.bounce + y,
								ParticleModule.ParticleType.MAGIC_SMOKE,
								this.particleColors[x][y]);
					}
					if (Utilities
							.randomInt((this.itemLifespanTick > ITEM_LIFESPAN * 0.75) ? 1000
									: 2000) == 0)
					{
						this.particle.newParticle(this.itemX
								- this.sprite.getWidth() / 2
								+ x,
								this.itemY - this.sprite.getHeight() / 2
										+ this.bounce + y,
								ParticleModule.ParticleType.SMOKE,
								this.particleColors[x][y]);
					}
				}
			}
		}
	}

	public void renderDebug()
	{
		Render.getShapeRenderer().rect(
				this.hitBox.getRectangleX(),
				this.hitBox.getRectangleY(),
				this.hitBox.getWidth(),
				this.hitBox.getHeight());
	}

	public void consumeItem()
	{
		// The destroyed check keeps a pickup from granting its value twice, for example when
		// touched again during its fade.
		if (!this.isDestroyed)
		{
			switch (this.consumableType)
			{
			case ARROW:
				this.consumable.increaseArrows(this.value);
				break;
			case BOMB:
				this.consumable.increaseBombs(this.value);
				break;
			case HEART:
				this.mob.getHero().increaseHealth(this.value);
				break;
			case KEY:
				this.consumable.increaseKeys(this.value);
				break;
			case RUPEE:
				this.consumable.increaseRupees(this.value);
				break;
			default:
				break;
			}

			destroyItem();
		}
	}

	public void destroyItem()
	{
		// Emits one particle per opaque pixel, so the burst follows the sprite's shape and
		// colours; this method does not check isDestroyed itself, both of its callers do.
		for (int x = 0; x < this.sprite.getRegionWidth(); x++)
		{
			for (int y = 0; y < this.sprite.getRegionHeight(); y++)
			{
				if (this.particleColors[x][y].a > 0)
				{
					this.particle.newParticle(this.itemX
							- this.sprite.getWidth() / 2
							+ x,
							this.itemY - this.sprite.getHeight() / 2
									+ this.bounce + y,
							ParticleModule.ParticleType.DISCOMBOBULATION,
							this.particleColors[x][y]);
				}
			}
		}
		this.isDestroyed = true;
	}

	public enum ConsumableType
	{
		ARROW, BOMB, HEART, KEY, RUPEE
	}
}
