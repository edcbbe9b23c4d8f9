/*
 * These tests drive ParticleModule through GameHarness and read its private lists by reflection.
 * Each step calls update and then polls particleThreadRunning until the particle thread's pass has
 * ended. The first test follows a FLASH at a distinctive position through the top render list
 * until its duration reaches 1, then checks that one more step removes it. The second takes the
 * newest queued OBLITERATE particle and steps until it is no longer top, then expects it to have
 * moved east and to sit in the bottom render list.
 */
package fth.particles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.Color;

import fth.GameHarness;
import fth.particles.ParticleModule.ParticleType;
import fth.statemachine.Module.ModuleType;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** A new particle is stepped on the particle thread, rendered in its layer, faded and dropped. */
public class ParticleTest {

	@Test
	public void particleLivesOnItsThread() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			ParticleModule particle = GameHarness.module(ModuleType.PARTICLE);
			particle.newParticle(1001.5f, 701.25f, ParticleType.FLASH, Color.WHITE);
			// Before any step the new flash is not yet in a render list.
			assertNull(rendered(particle));

			step(particle);
			Particle flash = rendered(particle);
			assertNotNull(flash, "a top particle reaches the top render list");
			float peak = 0;
			float alpha = 0;
			// The loop ends once duration reaches 1, so the last alpha read comes after the
			// fade-out has begun and must be below the peak.
			while (flash.getDuration() > 1) {
				step(particle);
				alpha = GameHarness.field(flash, "alpha");
				peak = Math.max(peak, alpha);
				assertTrue(rendered(particle) == flash);
			}
			assertTrue(peak > 0 && alpha < peak, "it fades in, then out");
			step(particle);
			assertNull(rendered(particle));
			ArrayList<Particle> live = GameHarness.field(particle, "particleArrayTop");
			assertFalse(live.contains(flash));
			// Particles at the same height sort as equal.
			assertEquals(0, flash.compare(flash, flash));
		});
	}

	/** A tossed particle flies over the mobs, then drops to the bottom layer once it comes to rest. */
	@Test
	public void tossedParticleSettlesToTheBottomLayer() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			ParticleModule particle = GameHarness.module(ModuleType.PARTICLE);
			particle.newParticle(1003.5f, 703.25f, 0, ParticleType.OBLITERATE, Color.WHITE);
			ArrayList<Particle> queued = GameHarness.field(particle, "particleArrayTopAdd");
			// The particle just created is taken as the last entry in the add queue.
			Particle tossed = queued.get(queued.size() - 1);
			step(particle);
			assertTrue(((ArrayList<Particle>) GameHarness.field(particle, "particleArrayRenderTop")).contains(tossed));
			// The cap of 100 steps makes a particle that never settles fail the assertions below
			// instead of hanging.
			for (int i = 0; i < 100 && tossed.isTop(); i++) {
				step(particle);
			}
			assertTrue(tossed.getParticleX() > 1003.5f, "tossed east");
			// Two further steps pass before the render lists are checked for the move from top to
			// bottom.
			step(particle);
			step(particle);
			assertFalse(((ArrayList<Particle>) GameHarness.field(particle, "particleArrayRenderTop")).contains(tossed));
			assertTrue(((ArrayList<Particle>) GameHarness.field(particle, "particleArrayRenderBottom")).contains(tossed));
		});
	}

	/** One game update, then the particle thread's step that it releases. */
	private static void step(ParticleModule particle) throws Exception {
		particle.update();
		while ((boolean) GameHarness.field(particle, "particleThreadRunning")) {
			Thread.sleep(1);
		}
	}

	private static Particle rendered(ParticleModule particle) throws Exception {
		ArrayList<Particle> list = GameHarness.field(particle, "particleArrayRenderTop");
		for (Particle p : list) {
			// Exact float equality works because 1001.5 and 701.25 are exactly representable, and
			// the flash is the only particle placed there.
			if (p.getParticleX() == 1001.5f && p.getParticleY() == 701.25f) {
				return p;
			}
		}
		return null;
	}
}
