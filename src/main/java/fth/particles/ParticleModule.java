/*
 * Simulates and draws particles in three layers, top, bottom and GUI, splitting the work between
 * the caller of update and the render methods on one side and a dedicated background thread on the
 * other. New particles go into per-layer pending lists. Update waits until the background thread
 * is idle, merges those lists and any layer switches into the live lists, then raises
 * particleThreadRunning to start one simulation step. That step advances and culls every live
 * particle and builds Y-sorted render snapshots. It swaps each snapshot in only while the matching
 * render flag is down, so the render methods draw the latest finished snapshot. loadState must run
 * first: it loads templates, reads the colour table from an image, starts the thread and sizes the
 * per-pixel liquid map.
 */
package fth.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.particles.templates.ParticleBlood;
import fth.particles.templates.ParticleBloodPool;
import fth.particles.templates.ParticleCrumb;
import fth.particles.templates.ParticleDiscombobulation;
import fth.particles.templates.ParticleDust;
import fth.particles.templates.ParticleFall;
import fth.particles.templates.ParticleFire;
import fth.particles.templates.ParticleFlash;
import fth.particles.templates.ParticleFlashFast;
import fth.particles.templates.ParticleFloatingDust;
import fth.particles.templates.ParticleMagicFloat;
import fth.particles.templates.ParticleMagicSmoke;
import fth.particles.templates.ParticleObliterate;
import fth.particles.templates.ParticleSmoke;
import fth.particles.templates.ParticleSnow;
import fth.particles.templates.ParticleSparkle;
import fth.particles.templates.ParticleSpeck;
import fth.particles.templates.ParticleTemplate;
import fth.particles.templates.ParticleWater;
import fth.particles.templates.ParticleWindDust;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.Render;
import fth.utilities.Utilities;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ParticleModule extends Module
{
	/**
	 * Each ID selects a row of the particle colour table read in loadState, not the constant's
	 * ordinal; constants are declared out of ID order, so reordering them changes nothing, but a
	 * new ID needs a matching row in the image.
	 */
	public enum ParticleSet
	{
		BLOOD_RED (0), BLOOD_GREEN (1), WATER (2),  
		FIRE_RED (8), FIRE_GREEN (9), FIRE_BLUE (10), FIRE_PURPLE (11), FIRE_YELLOW (12), 
		MAGIC_RED (3), MAGIC_GREEN (4), MAGIC_BLUE (5), MAGIC_PURPLE (6), MAGIC_YELLOW (7),
		LIGHT_GRAY (13), GRAY (14), DARK_GRAY (15), BLACK (16), BROWN (17), WHITE (18);
		
		private final int particleID;
		
		ParticleSet(final int particleID)
		{
			this.particleID = particleID;
		}
		
		public int getID()
		{
			return this.particleID;
		}
	}
	
	/**
	 * Each constant owns a single template instance that every particle of that type is configured
	 * from; FALL and FALL_FAST hold two separate ParticleFall instances.
	 */
	public enum ParticleType
	{
		BLOOD (new ParticleBlood ()),
		BLOOD_POOL (new ParticleBloodPool ()),
		OBLITERATE (new ParticleObliterate ()),
		WATER (new ParticleWater ()),
		SPARKLE (new ParticleSparkle ()),
		FIRE (new ParticleFire ()),
		FLASH (new ParticleFlash ()),
		FLASH_FAST (new ParticleFlashFast ()),
		FLOATING_DUST (new ParticleFloatingDust ()),
		MAGIC_FLOAT (new ParticleMagicFloat ()),
		FALL (new ParticleFall ()),
		FALL_FAST (new ParticleFall ()),
		SMOKE (new ParticleSmoke ()),
		MAGIC_SMOKE (new ParticleMagicSmoke ()),
		SPECK (new ParticleSpeck ()),
		DUST (new ParticleDust ()),
		CRUMB (new ParticleCrumb ()),
		SNOW (new ParticleSnow ()),
		WIND_DUST (new ParticleWindDust ()),
		DISCOMBOBULATION (new ParticleDiscombobulation ());
		
		private final ParticleTemplate template;
		
		ParticleType (final ParticleTemplate template)
		{
			this.template = template;
		}
		
		public ParticleTemplate getTemplate ()
		{
			return this.template;
		}
	}
	
	/**
	 * Live particle lists per layer, changed by the particle thread during a step and by update
	 * only while that thread is idle.
	 */
	private ArrayList <Particle> particleArrayTop = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayBottom = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayGUI = new ArrayList <Particle> ();
	
	/**
	 * Sorted snapshots drawn by the render methods; the particle thread replaces each with a new
	 * list rather than editing it.
	 */
	private ArrayList <Particle> particleArrayRenderTop = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayRenderBottom = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayRenderGUI = new ArrayList <Particle> ();
	
	/**
	 * Particles created through newParticle wait here until the next update merges them into the
	 * live lists.
	 */
	private ArrayList <Particle> particleArrayTopAdd = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayBottomAdd = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayGUIAdd = new ArrayList <Particle> ();
	
	/**
	 * Particles the particle thread moved between top and bottom during a step; update merges them
	 * in before the newly created ones.
	 */
	private ArrayList <Particle> particleArrayTopInThreadAdd = new ArrayList <Particle> (); 
	private ArrayList <Particle> particleArrayBottomInThreadAdd = new ArrayList <Particle> (); 
	
	/**
	 * Indexed [column][row] by pixel position in the colour image; the row is a ParticleSet ID.
	 */
	private Color [][] particleColors;
	/**
	 * One bit per map pixel, row-major, with a row width of the map's first dimension times
	 * TILE_SIZE.
	 */
	private BitSet particleLiquidMap;
	
	/**
	 * The index is x plus y times the pixel width: if the map were 10 tiles wide with a tile size
	 * of 16, pixel (3, 2) would be bit 3 + 2 * 160 = 323. An x outside 0 to width - 1 lands on a
	 * neighbouring row, a negative index throws IndexOutOfBoundsException, and bits past the
	 * allocated size read as false.
	 */
	public boolean checkLiquidMap (final int x, final int y)
	{
		return this.particleLiquidMap.get (x + y * this.map.getMap ().length * MapModule.TILE_SIZE);
	}
	
	/**
	 * Uses the same index as checkLiquidMap; the BitSet grows if the index is past its size.
	 */
	public void addLiquidMap (final int x, final int y)
	{
		this.particleLiquidMap.set (x + y * this.map.getMap ().length * MapModule.TILE_SIZE, true);
	}
	
	public void removeLiquidMap (final int x, final int y)
	{
		this.particleLiquidMap.set (x + y * this.map.getMap ().length * MapModule.TILE_SIZE, false);
	}
	
	/**
	 * Static so a later loadState on any instance can find and stop the thread started by an
	 * earlier one before starting a new one.
	 */
	private static Thread dedicatedParticleThread;
	/**
	 * Handshake flag: update sets it true to start one step, and the particle thread sets it false
	 * once the step and snapshot swaps are done. Both sides spin with 2 ms sleeps while waiting.
	 */
	private volatile boolean particleThreadRunning = false;
	/**
	 * Each is true while the matching render method iterates its snapshot, so the particle thread
	 * waits before replacing that snapshot.
	 */
	private volatile boolean particlesTopRendering = false;
	private volatile boolean particlesBottomRendering = false;
	private volatile boolean particlesGUIRendering = false;
	
	public ParticleModule ()
	{
		this.moduleType = ModuleType.PARTICLE;
	}
	
	@Override
	public void loadState() 
	{
		this.loadParticleData ();
		
		// The texture data must be prepared before consumePixmap can return its pixels.
		final SpriteSheet particleColorSheet = new SpriteSheet (new Texture ("res/particles.png"), 1, 1);
		particleColorSheet.getSheet ().getTextureData ().prepare ();
		final Pixmap pixmap = particleColorSheet.getSheet ().getTextureData ().consumePixmap ();
		
		// Each cell of the 1 by 1 sheet gives one colour at its column and row.
		this.particleColors = new Color [particleColorSheet.getHorizontalCount ()][particleColorSheet.getVerticalCount ()];
		for (int x = 0; x < particleColorSheet.getHorizontalCount (); x ++)
		{
			for (int y = 0; y < particleColorSheet.getVerticalCount (); y ++)
			{
				this.particleColors [x][y] = new Color (pixmap.getPixel (x, y));
			}
		}
		
		// disposePixmap reports whether the caller owns the pixmap; the texture is released
		// afterwards because only the Color values are kept.
		if (particleColorSheet.getSheet ().getTextureData ().disposePixmap ())
		{
			pixmap.dispose ();
		}
		particleColorSheet.getSheet ().dispose ();
		
		// Stops a thread left by a previous load so that only the new one goes on stepping the
		// lists.
		if (ParticleModule.dedicatedParticleThread != null)
		{
			ParticleModule.dedicatedParticleThread.stop ();
		}
		
		// The thread loops forever on the particle field's updateDedicatedThread, which blocks
		// until update hands over a step.
		ParticleModule.dedicatedParticleThread = new Thread (new Runnable ()
		{
			@Override
			public void run()
			{
				while (true)
				{
					ParticleModule.this.particle.updateDedicatedThread ();
				}
			}
		},"Particle Thread");
		ParticleModule.dedicatedParticleThread.start ();
		
		// Width in pixels times height in pixels, taking the map's first dimension as its width.
		this.particleLiquidMap = new BitSet (map.getMap ().length * MapModule.TILE_SIZE * (map.getMap ()[0].length * MapModule.TILE_SIZE));
	}

	@Override
	public void update() 
	{
		// Blocks until the particle thread finishes its current step, so the live and in-thread
		// lists are not touched by both threads at once.
		while (this.particleThreadRunning)
		{
			try 
			{
				Thread.sleep (2);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace ();
			}
		}
		
		// In debug mode the templates are reloaded every update so that edited particle data takes
		// effect without a restart; the particle thread is idle here, so it never reads a half-loaded one.
		if (State.getDebug ())
		{
			this.loadParticleData();
		}
		
		// Layer switches from the last step go in before newly created particles, so they come
		// first in each live list.
		for (Particle p : this.particleArrayTopInThreadAdd)
		{
			this.particleArrayTop.add (p);
		}
		
		for (Particle p : this.particleArrayTopAdd)
		{
			this.particleArrayTop.add (p);
		}
		
		for (Particle p : this.particleArrayBottomInThreadAdd)
		{
			this.particleArrayBottom.add (p);
		}
		
		for (Particle p : this.particleArrayBottomAdd)
		{
			this.particleArrayBottom.add (p);
		}
		
		for (Particle p : this.particleArrayGUIAdd)
		{
			this.particleArrayGUI.add (p);
		}
		
		// Pending lists are emptied only after all merges, so each queued particle is merged once.
		this.particleArrayTopAdd.clear ();
		this.particleArrayTopInThreadAdd.clear ();
		this.particleArrayBottomAdd.clear ();
		this.particleArrayBottomInThreadAdd.clear ();
		this.particleArrayGUIAdd.clear ();
		
		// Starts the next step on the particle thread; until it clears the flag, newParticle only
		// touches the pending lists, which that thread does not read.
		this.particleThreadRunning = true;
	}
	
	public void updateDedicatedThread ()
	{	
		// Idles until update raises the flag; the thread's run loop calls this repeatedly.
		while (this.particleThreadRunning == false)
		{
			try 
			{
				Thread.sleep(2);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		// Fresh lists are built so the snapshots being drawn are not edited; they are swapped in
		// at the end.
		ArrayList <Particle> particleArrayRenderTopNew = new ArrayList <Particle> ();
		ArrayList <Particle> particleArrayRenderBottomNew = new ArrayList <Particle> ();
		ArrayList <Particle> particleArrayRenderGUINew = new ArrayList <Particle> ();
			
		Particle p;
			
		// Walks backwards so remove(x) shifts only entries already visited.
		for (int x = this.particleArrayTop.size () - 1; x >= 0; x --)
		{
			p = this.particleArrayTop.get (x);
			p.update ();
			// Expired particles are dropped; one whose isTop turned false moves to the bottom
			// layer through the in-thread list and reaches the bottom live list at the next
			// update.
			if (p.getDuration () <= 0)
			{
				this.particleArrayTop.remove (x);
			}
			else if (p.isTop () == false)
			{
				this.particleArrayTop.remove (x);
				this.particleArrayBottomInThreadAdd.add (p);
			}
			
			// Checked after the removal, so a particle that just switched layers is still drawn in
			// this top snapshot and shows in the bottom one from the next step.
			if (p.getDuration () > 0 && p.canRender ())
			{
				particleArrayRenderTopNew.add (p);
			}
		}
		
		// Draw order is ascending integer Y, truncated by the cast, so 3.1 and 3.9 tie;
		// Collections.sort is stable, so ties keep the reverse order the loop added them in.
		Collections.sort (particleArrayRenderTopNew, Comparator.comparingInt (particle -> (int) particle.getParticleY ()));
		
		for (int x = this.particleArrayBottom.size () - 1; x >= 0; x --)
		{
			p = this.particleArrayBottom.get (x);
			p.update ();
			if (p.getDuration () <= 0)
			{
				this.particleArrayBottom.remove (x);
			}
			else if (p.isTop () == true)
			{
				this.particleArrayBottom.remove (x);
				this.particleArrayTopInThreadAdd.add (p);
			}
			
			if (p.getDuration () > 0 && p.canRender ())
			{
				particleArrayRenderBottomNew.add (p);
			}
		}
		
		Collections.sort (particleArrayRenderBottomNew, Comparator.comparingInt (particle -> (int) particle.getParticleY ()));
		
		// GUI particles never switch layers and skip the canRender check; each one still alive is
		// drawn.
		for (int x = this.particleArrayGUI.size () - 1; x >= 0; x --)
		{
			p = this.particleArrayGUI.get (x);
			p.update ();
			if (p.getDuration () <= 0)
			{
				this.particleArrayGUI.remove (x);
			}
			else
			{
				particleArrayRenderGUINew.add (p);
			}
		}
		
		Collections.sort (particleArrayRenderGUINew, Comparator.comparingInt (particle -> (int) particle.getParticleY ()));
		
		// Waits for any top render in progress before replacing its snapshot, so that render
		// finishes on the old list.
		while (this.particlesTopRendering == true)
		{
			try 
			{
				Thread.sleep(2);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		this.particleArrayRenderTop = particleArrayRenderTopNew;
		
		while (this.particlesBottomRendering == true)
		{
			try 
			{
				Thread.sleep(2);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		this.particleArrayRenderBottom = particleArrayRenderBottomNew;
		
		while (this.particlesGUIRendering == true)
		{
			try 
			{
				Thread.sleep(2);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		this.particleArrayRenderGUI = particleArrayRenderGUINew;
		
		// Lowering the flag releases update for the next merge.
		this.particleThreadRunning = false;
	}
	
	/**
	 * Sets the flag first so the particle thread holds off its swap while this iterates; blending
	 * is standard source alpha over one minus source alpha.
	 */
	public void renderBottom ()
	{
		this.particlesBottomRendering = true;
		
		Render.startBatch ();
		Gdx.gl.glEnable (GL20.GL_BLEND);
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		synchronized (this.particleArrayRenderBottom)
		{
			Particle p;
			Iterator <Particle> i = this.particleArrayRenderBottom.iterator();
			while (i.hasNext()) 
			{
				p = i.next();
				p.render ();
			}
		}
		
		Render.endBatch ();
		
		this.particlesBottomRendering = false;
	}
	
	public void renderTop ()
	{
		this.particlesTopRendering = true;
		
		Render.startBatch();
		Gdx.gl.glEnable (GL20.GL_BLEND);
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		synchronized (this.particleArrayRenderTop)
		{
			Particle p;
			Iterator <Particle> i = this.particleArrayRenderTop.iterator();
			while (i.hasNext()) 
			{
				p = i.next();
				p.render ();
			}
		}
		
		Render.endBatch ();
		
		this.particlesTopRendering = false;
	}
	
	/**
	 * Same as the other render methods but calls each particle's renderGUI instead of render.
	 */
	public void renderGUI ()
	{
		this.particlesGUIRendering = true;
		
		Render.startBatch ();
		Gdx.gl.glEnable (GL20.GL_BLEND);
		Gdx.gl.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		synchronized (this.particleArrayRenderGUI)
		{
			Particle p;
			Iterator <Particle> i = this.particleArrayRenderGUI.iterator();
			while (i.hasNext()) 
			{
				p = i.next();
				p.renderGUI ();
			}
		}
		
		Render.endBatch ();
		
		this.particlesGUIRendering = false;
	}
	
	/**
	 * Overloads without an angle pass -1, those with one colour pass null as the end colour and
	 * those without a flag make non-GUI particles; all end in one of the two seven-argument forms.
	 */
	public void newParticle (final float x, final float y, final ParticleType type, final ParticleSet color)
	{
		this.newParticle (x, y, -1, type, color, false);
	}
	
	public void newParticle (final float x, final float y, final float angle, final ParticleType type, final ParticleSet color)
	{
		this.newParticle (x, y, angle, type, color, false);
	}
	
	public void newParticle (final float x, final float y, final ParticleType type, final ParticleSet startColor, final ParticleSet endColor)
	{
		this.newParticle (x, y, -1, type, startColor, endColor, false);
	}
	
	public void newParticle (final float x, final float y, final ParticleType type, final ParticleSet color, final boolean guiParticle)
	{
		this.newParticle (x, y, -1, type, color, guiParticle);
	}
	
	public void newParticle (final float x, final float y, final float angle, final ParticleType type, final ParticleSet color, final boolean guiParticle)
	{
		this.newParticle (x, y, angle, type, color, null, guiParticle);
	}
	
	/**
	 * addParticle runs after configure because the layer is read from the configured particle's
	 * isTop.
	 */
	public void newParticle (final float x, final float y, final float angle, final ParticleType type, final ParticleSet startColor, final ParticleSet endColor, final boolean guiParticle)
	{
		final Particle p = new Particle ();
		p.configure (x, y, type.getTemplate (), startColor, endColor, angle);
		this.addParticle (p, guiParticle);
	}
	
	/**
	 * The Color overloads mirror the ParticleSet ones, passing explicit colours to configure
	 * instead.
	 */
	public void newParticle (final float x, final float y, final ParticleType type, final Color color)
	{
		this.newParticle (x, y, -1, type, color, false);
	}
	
	public void newParticle (final float x, final float y, final float angle, final ParticleType type, final Color color)
	{
		this.newParticle (x, y, angle, type, color, false);
	}
	
	public void newParticle (final float x, final float y, final ParticleType type, final Color startColor, final Color endColor)
	{
		this.newParticle (x, y, -1, type, startColor, endColor, false);
	}
	
	public void newParticle (final float x, final float y, final ParticleType type, final Color color, final boolean guiParticle)
	{
		this.newParticle (x, y, -1, type, color, guiParticle);
	}
	
	public void newParticle (final float x, final float y, final float angle, final ParticleType type, final Color color, final boolean guiParticle)
	{
		this.newParticle (x, y, angle, type, color, null, guiParticle);
	}
	
	public void newParticle (final float x, final float y, final float angle, final ParticleType type, final Color startColor, final Color endColor, final boolean guiParticle)
	{
		final Particle p = new Particle ();
		p.configure (x, y, type.getTemplate (), startColor, endColor, angle);
		this.addParticle (p, guiParticle);
	}
	
	/**
	 * The GUI flag overrides isTop; new particles are only queued, so they are first updated in
	 * the step started by the next update call.
	 */
	private void addParticle (final Particle p, final boolean guiParticle)
	{
		if (guiParticle)
		{
			this.particleArrayGUIAdd.add (p);
		}
		else if (p.isTop ())
		{
			this.particleArrayTopAdd.add (p);
		}
		else
		{
			this.particleArrayBottomAdd.add (p);
		}
	}
	
	/**
	 * Calls load on every type's template; in debug mode update repeats this each frame.
	 */
	private void loadParticleData()
	{
		for (final ParticleType type : ParticleType.values())
		{
			type.getTemplate().load ();
		}
	}
	
	/**
	 * Takes a column chosen by Utilities.randomInt over the column count and the row given by the
	 * set's ID, then copies it with alpha forced to 1 so callers can change the result without
	 * altering the table.
	 */
	public Color getParticleColor (final ParticleSet set)
	{
		final Color randomColor = this.particleColors [Utilities.randomInt (this.particleColors.length)][set.getID ()];
		return new Color (randomColor.r, randomColor.g, randomColor.b, 1);
	}
}
