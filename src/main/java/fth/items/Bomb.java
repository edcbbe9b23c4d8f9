/*
 * Models a placed bomb that burns a short fuse, then damages mobs, spawns fire and smoke, shakes
 * the screen and sets off other bombs across a cross-shaped blast area. The constructor pulls the
 * consumable, map, mob and particle modules from State, builds the fuse animation from row 0 of a
 * shared sprite sheet, and computes the blast area once against the map as it is at that moment. A
 * per-tick update() counts the fuse down and calls explode(), while render() draws the fuse and
 * its sparks. explode() is guarded by a flag, so chained explosions between neighbouring bombs end
 * after each bomb has gone off once.
 */
package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.Animation;
import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.OrderedPair;
import fth.utilities.Utilities;

import java.util.ArrayList;

public class Bomb
{
	/**
	 * Module references are looked up once in the constructor, so the State modules must already
	 * exist when a bomb is created.
	 */
	private ConsumableModule consumable;

	private MapModule map;

	private MobModule mob;

	private ParticleModule particle;

	private int tileX;

	private int tileY;

	public int getTileX()
	{
		return this.tileX;
	}

	public int getTileY()
	{
		return this.tileY;
	}

	/**
	 * Counts down once per update() call; it starts at 3, so the bomb explodes on the third update
	 * (3, 2, 1, 0).
	 */
	private int timeLeft;

	/**
	 * Reach including the centre tile: each arm covers up to blastSize - 1 tiles, so 3 gives at
	 * most 1 + 4 * 2 = 9 tiles.
	 */
	private int blastSize;

	/**
	 * Passed unchanged to Mob.takeDamage for every mob standing on a blast tile.
	 */
	private int blastDamage;

	// Stops neighbouring bombs from re-triggering each other endlessly.
	private boolean exploded;

	/**
	 * Static, so the texture is loaded by the first bomb and shared by every later one.
	 */
	private static SpriteSheet sheet;

	private Animation animationBomb;

	/**
	 * One animation per sheet row below the fuse row, 15 in all, built in the constructor.
	 */
	private Animation[] explosion;

	/**
	 * Filled once by generateBlastArea; explode() and getBlastTile both read it as the set of
	 * affected tiles.
	 */
	ArrayList<OrderedPair> blastArea;

	public Bomb(int tileX, int tileY)
	{
		this.consumable = (ConsumableModule) State.getModule(Module.ModuleType.CONSUMABLE);
		this.map = (MapModule) State.getModule(Module.ModuleType.MAP);
		this.mob = (MobModule) State.getModule(Module.ModuleType.MOB);
		this.particle = (ParticleModule) State.getModule(Module.ModuleType.PARTICLE);
		this.timeLeft = 3;
		this.blastSize = 3;
		this.blastDamage = 3;

		// blastArea, tileX and tileY must be set before generateBlastArea runs at the end of the
		// constructor, which reads all three.
		this.blastArea = new ArrayList<OrderedPair>();
		this.tileX = tileX;
		this.tileY = tileY;

		if (sheet == null)
		{
			sheet = new SpriteSheet(new Texture("res/items/bomb.png"), 16, 16);
		}

		// Fuse frames come from sheet row 0 and are flipped vertically, as every sprite here is.
		Sprite[] sprites = new Sprite[4];
		for (int x = 0; x < sheet.getHorizontalCount(); x++)
		{
			sprites[x] = new Sprite(sheet.getSprite(x, 0));
			sprites[x].flip(false, true);
		}
		this.animationBomb = new Animation(sprites);
		this.animationBomb.setMode(Animation.AnimationMode.MANUAL_NO_LOOPING);

		this.explosion = new Animation[15];
		for (int i = 0; i < this.explosion.length; i++)
		{
			sprites = new Sprite[7];
			for (int x = 0; x < sheet.getHorizontalCount(); x++)
			{
				sprites[x] = new Sprite(sheet.getSprite(x, i + 1));
				sprites[x].flip(false, true);
			}

			// Slots 4 to 6 reuse frames 2, 1 and 0, so each explosion sequence plays 0, 1, 2, 3,
			// 2, 1, 0 and ends on its first frame.
			sprites[4] = sprites[2];
			sprites[5] = sprites[1];
			sprites[6] = sprites[0];

			this.explosion[i] = new Animation(sprites);
			this.explosion[i].setMode(Animation.AnimationMode.NO_LOOPING);
		}

		generateBlastArea();
	}

	public void render()
	{
		// The fuse sprite is placed at the map's render offset plus the tile position in pixels.
		this.animationBomb.render(this.map.getMapRenderX() + this.tileX * MapModule.TILE_SIZE,
				this.map.getMapRenderY() + this.tileY * MapModule.TILE_SIZE);

		// Sparks appear only when randomInt(5) returns 0, so most frames emit nothing.
		if (Utilities.randomInt(5) == 0)
		{
			// The spark point moves with the remaining fuse: (14,7) at 3, (13,2) at 2, (10,3) at 1
			// and (9,5) at 0, in pixels inside the tile; negative values match no case and emit
			// nothing.
			switch (timeLeft)
			{
			case 0:
					particle.newParticle(this.tileX * MapModule.TILE_SIZE + 9,
							this.tileY * MapModule.TILE_SIZE + 5, ParticleModule.ParticleType.FIRE,
							ParticleModule.ParticleSet.FIRE_RED);
					// Smoke joins a spark only when a second randomInt(3) also returns 0.
					if (Utilities.randomInt(3) == 0)
					{
						particle.newParticle(this.tileX * MapModule.TILE_SIZE + 9,
								this.tileY * MapModule.TILE_SIZE + 5,
								ParticleModule.ParticleType.SMOKE,
								ParticleModule.ParticleSet.LIGHT_GRAY);
					}
				break;
			case 1:
				particle.newParticle(this.tileX * MapModule.TILE_SIZE + 10,
						this.tileY * MapModule.TILE_SIZE + 3, ParticleModule.ParticleType.FIRE,
						ParticleModule.ParticleSet.FIRE_RED);
				if (Utilities.randomInt(3) == 0)
				{
					particle.newParticle(this.tileX * MapModule.TILE_SIZE + 10,
							this.tileY * MapModule.TILE_SIZE + 3, ParticleModule.ParticleType.SMOKE,
							ParticleModule.ParticleSet.LIGHT_GRAY);
				}
				break;
			case 2:
				particle.newParticle(this.tileX * MapModule.TILE_SIZE + 13,
						this.tileY * MapModule.TILE_SIZE + 2, ParticleModule.ParticleType.FIRE,
						ParticleModule.ParticleSet.FIRE_RED);
				if (Utilities.randomInt(3) == 0)
				{
					particle.newParticle(this.tileX * MapModule.TILE_SIZE + 13,
							this.tileY * MapModule.TILE_SIZE + 2, ParticleModule.ParticleType.SMOKE,
							ParticleModule.ParticleSet.LIGHT_GRAY);
				}
				break;
			case 3:
				particle.newParticle(this.tileX * MapModule.TILE_SIZE + 14,
						this.tileY * MapModule.TILE_SIZE + 7, ParticleModule.ParticleType.FIRE,
						ParticleModule.ParticleSet.FIRE_RED);
				if (Utilities.randomInt(3) == 0)
				{
					particle.newParticle(this.tileX * MapModule.TILE_SIZE + 14,
							this.tileY * MapModule.TILE_SIZE + 7, ParticleModule.ParticleType.SMOKE,
							ParticleModule.ParticleSet.LIGHT_GRAY);
				}
				break;
			}
		}
	}

	public void update()
	{
		// The fuse frame advances in step with the countdown, one frame per update.
		this.timeLeft--;
		this.animationBomb.nextFrame();
		// The test is for exactly 0, so after the explosion the counter runs negative and this
		// branch does not fire again.
		if (this.timeLeft == 0)
		{
			explode();
		}
	}

	public void explode()
	{
		// Makes explode() idempotent; without it two bombs inside each other's blast areas would
		// call each other without end.
		if (this.exploded)
		{
			return;
		}
		// Set before any chain reaction starts, so a neighbour that calls back into this bomb
		// returns at once.
		this.exploded = true;

		ArrayList<Mob> activeMobs = mob.getActiveMobs();
		// The centre and arm tiles never repeat, so a mob standing on one of them takes
		// blastDamage once per explosion, with the bomb's own tile given as the source.
		for (OrderedPair o : this.blastArea)
		{
			for (Mob m : activeMobs)
			{
				if (m.getTileX() == o.getX() && m.getTileY() == o.getY())
				{
					m.takeDamage(this.tileX, this.tileY, this.blastDamage);
				}
			}

			// Each of the 16 by 16 pixel positions of a blast tile has a randomInt(10) == 0 chance
			// of getting a fire and a gray smoke particle at the same spot.
			for (int x = 0; x < 16; x++)
			{
				for (int y = 0; y < 16; y++)
				{
					if (Utilities.randomInt(10) == 0)
					{
						int particleX = o.getX() * MapModule.TILE_SIZE + x;
						int particleY = o.getY() * MapModule.TILE_SIZE + y;
						particle.newParticle(particleX, particleY,
								ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.FIRE_RED);
						particle.newParticle(particleX, particleY,
								ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.GRAY);
					}
				}
			}

			// Called once per blast tile, so up to 9 times with the same strength in a single
			// explosion.
			map.initScreenShake(2.0f);

			// Another active bomb on a blast tile explodes at once and recursively, before this
			// loop moves on to the next tile.
			for (Bomb b : consumable.getActiveBombs())
			{
				if (b != this && b.getTileX() == o.getX()
						&& b.getTileY() == o.getY())
				{
					b.explode();
				}
			}
		}
	}

	/**
	 * Adds the centre tile, then walks each of the four directions outward and stops at the first
	 * tile that blocks projectiles, leaving that tile out. With blastSize 3 and a blocking tile at
	 * tileX + 2, the right arm holds only tileX + 1; a blocking tile at tileX + 1 leaves that arm
	 * empty.
	 */
	private void generateBlastArea()
	{
		this.blastArea.add(OrderedPair.getOrderedPair(this.tileX, this.tileY));
		for (int i = 1; i < this.blastSize; i++)
		{
			if (map.isTileBlockProjectile(this.tileX + i, this.tileY))
			{
				break;
			}
			this.blastArea.add(OrderedPair.getOrderedPair(this.tileX + i,
					this.tileY));
		}
		for (int i = 1; i < this.blastSize; i++)
		{
			if (map.isTileBlockProjectile(this.tileX - i, this.tileY))
			{
				break;
			}
			this.blastArea.add(OrderedPair.getOrderedPair(this.tileX - i,
					this.tileY));
		}
		for (int i = 1; i < this.blastSize; i++)
		{
			if (map.isTileBlockProjectile(this.tileX, this.tileY + i))
			{
				break;
			}
			this.blastArea.add(OrderedPair.getOrderedPair(this.tileX, this.tileY
					+ i));
		}
		for (int i = 1; i < this.blastSize; i++)
		{
			if (map.isTileBlockProjectile(this.tileX, this.tileY - i))
			{
				break;
			}
			this.blastArea.add(OrderedPair.getOrderedPair(this.tileX, this.tileY
					- i));
		}
	}

	/**
	 * Classifies a blast tile by which of its four neighbours (left, right, y + 1, y - 1) are also
	 * in blastArea, returning a code from the table below. For example, a tile with only its left
	 * and right neighbours present returns 4, and one with all four returns 6. Any pattern the
	 * branches do not list, such as a lone centre tile with no neighbours, falls through to 0.
	 */
	@SuppressWarnings("unused")
	private int getBlastTile(OrderedPair o)
	{
		/*
		0 - End End Start End
		1 - End End End Start
		2 - End Start End End
		3 - Start End End End
		4 - All Side Tiles
		5 - No Side Tile
		6 - All Tiles
		7 - No Right Tiles
		8 - No Left Tiles
		9 - No Top Tiles
		10 - No Bottom Tiles
		11 - Top Right "L" Tile
		12 - Bottom Right "L" Tile
		13 - Bottom Left "L" Tile
		14 - Top Left "L" Tile
		*/

		if (!this.blastArea.contains(OrderedPair.getOrderedPair(o.getX() - 1,
				o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(o.getX(),
						o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 0;
		}
		else if (!this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(o.getX(),
						o.getY() - 1)))
		{
			return 1;
		}
		else if (!this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 2;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 3;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 4;
		}
		else if (!this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 5;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 6;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 7;
		}
		else if (!this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 8;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 9;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 10;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 11;
		}
		else if (this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 12;
		}
		else if (!this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 13;
		}
		else if (!this.blastArea.contains(OrderedPair.getOrderedPair(
				o.getX() - 1, o.getY()))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX() + 1, o.getY()))
				&& !this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() + 1))
				&& this.blastArea.contains(OrderedPair.getOrderedPair(
						o.getX(), o.getY() - 1)))
		{
			return 14;
		}
		return 0;
	}
}
