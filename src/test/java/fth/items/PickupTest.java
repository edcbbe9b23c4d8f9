/*
 * Adds pickups at the hero's position to the consumable module's ground list and runs frames so
 * the game collects them. It then checks the counters, the arrow cap, how a large rupee total is
 * split, expiry of an unclaimed pickup, and healing. The expiry check calls the module's update
 * directly, so only that module advances and the number of ticks is exact.
 */
package fth.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.GameHarness;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.Module.ModuleType;

import org.junit.jupiter.api.Test;

/** Pickups add to their counters within the bag caps, and unclaimed ones vanish. */
public class PickupTest {

	@Test
	public void pickupsCountCapAndVanish() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			ConsumableModule consumable = GameHarness.module(ModuleType.CONSUMABLE);
			MobModule mob = GameHarness.module(ModuleType.MOB);
			Mob hero = mob.getHero();
			GameHarness.frames(2);

			// The hero starts with 6 arrows and one quiver of 20.
			consumable.getItemsOnGround().add(new PickupArrow(hero.getMobX(), hero.getMobY(), 3));
			GameHarness.frame();
			// 6 starting arrows plus 3 picked up.
			assertEquals(9, consumable.getTotalArrows());
			// Five more pickups of 3 would bring the total to 24, so ending at exactly 20 shows
			// the quiver cap.
			for (int i = 0; i < 5; i++) {
				consumable.getItemsOnGround().add(new PickupArrow(hero.getMobX(), hero.getMobY(), 3));
			}
			GameHarness.frames(2);
			assertEquals(20, consumable.getTotalArrows());
			consumable.getItemsOnGround().add(new PickupRupee(hero.getMobX(), hero.getMobY(), 2));
			consumable.getItemsOnGround().add(new PickupKey(hero.getMobX(), hero.getMobY(), 1));
			GameHarness.frames(2);
			assertEquals(2, consumable.getTotalRupees());
			assertEquals(1, consumable.getTotalKeys());

			// The 2 collected rupees plus 12343 make 12345, which the test expects to read as 1,
			// 23 and 45 in the three colour counts.
			consumable.increaseRupees(12343);
			assertEquals(1, consumable.getRedRupeesCount());
			assertEquals(23, consumable.getBlueRupeesCount());
			assertEquals(45, consumable.getGreenRupeesCount());

			// Left alone, a pickup lasts 2000 updates, then flashes out.
			GameHarness.frames(10);
			// Placed 100 px away so the hero never collects it and only expiry can remove it.
			PickupBomb bomb = new PickupBomb(hero.getMobX() + 100, hero.getMobY(), 1);
			consumable.getItemsOnGround().add(bomb);
			// 1990 ticks leave the bomb on the ground and 20 more remove it, which brackets the
			// lifetime at 2000.
			for (int i = 0; i < 1990; i++) {
				consumable.update();
			}
			assertTrue(consumable.getItemsOnGround().contains(bomb));
			for (int i = 0; i < 20; i++) {
				consumable.update();
			}
			assertFalse(consumable.getItemsOnGround().contains(bomb));
			// The bomb expired uncollected, so the bomb count stays 0.
			assertEquals(0, consumable.getTotalBombs());
		});
	}

	/** A heart is two health points, and healing stops at the hero's maximum. */
	@Test
	public void heartsHealWholeHeartsUpToTheMaximum() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			ConsumableModule consumable = GameHarness.module(ModuleType.CONSUMABLE);
			MobModule mob = GameHarness.module(ModuleType.MOB);
			Mob hero = mob.getHero();
			GameHarness.frames(2);
			// Taken together, the asserts need a starting health of 6: down to 3, then one heart
			// adds 2 points to make 5.
			hero.decreaseHealth(3);
			consumable.getItemsOnGround().add(new PickupHeart(hero.getMobX(), hero.getMobY(), 1));
			GameHarness.frames(2);
			assertEquals(5, hero.getHealth());
			// Three hearts would add 6 points, past the maximum, so health stops at the maximum.
			consumable.getItemsOnGround().add(new PickupHeart(hero.getMobX(), hero.getMobY(), 3));
			GameHarness.frames(2);
			assertEquals(hero.getHealthMax(), hero.getHealth());
		});
	}
}
