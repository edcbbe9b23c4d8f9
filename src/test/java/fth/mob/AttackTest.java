package fth.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.GameHarness;
import fth.statemachine.Module.ModuleType;

import org.junit.jupiter.api.Test;

/** SPACE strikes the way the hero faces; a monster in reach is hurt, knocked back, and dies at 0. */
public class AttackTest {

	@Test
	public void strikeHurtsKnocksBackAndKills() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MobModule mob = GameHarness.module(ModuleType.MOB);
			Mob hero = mob.getHero();
			// Another monster may wander into the hero while the test waits; its knockback would turn the
			// hero away from the target. The hero ignores touches for the whole test.
			hero.invulnerableAmount = 100000;
			Mob monster = MobTestSupport.monsterInTheOpen();

			// The hero faces west at the start; stand it just east of the monster, out of touch.
			MobTestSupport.place(hero, monster.getMobX() + 14, monster.getMobY());
			MobTestSupport.settle();
			MobTestSupport.place(hero, monster.getMobX() + 14, monster.getMobY());
			GameHarness.frame();
			float monsterX = monster.getMobX();
			GameHarness.frame(Input.Keys.SPACE);
			// The monster starts with 2 health, and one strike takes one point.
			assertEquals(1, monster.getHealth());
			assertTrue(monster.invulnerableAmount > 0);
			GameHarness.frames(8);
			// After 8 frames, the knockback has carried the monster more than 4 px west, away from
			// the hero.
			assertTrue(monster.getMobX() < monsterX - 4, "knocked away from the hero");

			// The strike plays once and the hero faces west again; while invulnerable, a monster is not hurt.
			GameHarness.frames(20);
			assertEquals(MobAnimationSet.MobPosition.FACE_WEST, hero.getSprite().getPosition());
			MobTestSupport.place(hero, monster.getMobX() + 14, monster.getMobY());
			GameHarness.frame();
			GameHarness.frame(Input.Keys.SPACE);
			assertEquals(1, monster.getHealth());

			// The last health point: the monster bursts and leaves the mob list.
			GameHarness.frames(20);
			// Invulnerability is cleared so the third strike lands.
			monster.invulnerableAmount = 0;
			MobTestSupport.place(hero, monster.getMobX() + 14, monster.getMobY());
			GameHarness.frame();
			GameHarness.frame(Input.Keys.SPACE);
			assertEquals(0, monster.getHealth());
			// The monster leaves the mob list one frame after its health reaches 0.
			GameHarness.frame();
			assertFalse(mob.getActiveMobs().contains(monster));
		});
	}

	/** A monster whose frame is wider than tall is hurt and bursts like any other. */
	@Test
	public void wideFrameHurtAndKilled() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MobModule mob = GameHarness.module(ModuleType.MOB);
			Mob monster = MobTestSupport.monsterInTheOpen();
			Sprite frame = monster.getSprite().getCurrentAnimation().getCurrentFrame();
			// A 24x16 region makes the frame wider than tall.
			frame.setRegion(frame.getRegionX(), frame.getRegionY(), 24, 16);
			// The damage comes from 14 px east, where the hero stands in the first test.
			monster.takeDamage(monster.getMobX() + 14, monster.getMobY(), 1);
			assertEquals(1, monster.getHealth());
			monster.invulnerableAmount = 0;
			monster.takeDamage(monster.getMobX() + 14, monster.getMobY(), 1);
			GameHarness.frame();
			assertFalse(mob.getActiveMobs().contains(monster));
		});
	}
}
