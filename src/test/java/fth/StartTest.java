/*
 * Drives the game through GameHarness on its GL thread, pressing keys for single frames and then
 * reading the active state from StateController and modules through GameHarness.module. The first
 * test walks from the title through the menu into play and checks the new map's size and the
 * hero's screen. The second asks for a state that was never loaded. All tests share one game
 * window, so each body first sets the state it starts from.
 */
package fth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input;

import fth.map.MapModule;
import fth.mob.MobModule;
import fth.statemachine.Module.ModuleType;
import fth.statemachine.State.StateType;
import fth.statemachine.StateController;

import org.junit.jupiter.api.Test;

/** The window starts on the title, A leads to the main menu and A again into play. */
public class StartTest {

	@Test
	public void titleThenMenuThenPlay() throws Exception {
		GameHarness.run(() -> {
			StateController controller = GameHarness.controller();
			// The window outlives each test, so the title is entered explicitly rather than
			// assumed.
			controller.changeStates(StateType.TITLE);
			GameHarness.frames(2);
			assertEquals(StateType.TITLE, StateController.getCurrentActiveState().getStateType());
			assertNotNull(GameHarness.module(ModuleType.BACKGROUND));

			// A counts as both held and just pressed for this one frame, so the change to the menu
			// is visible as soon as frame returns.
			GameHarness.frame(Input.Keys.A);
			assertEquals(StateType.MAIN_MENU, StateController.getCurrentActiveState().getStateType());
			// An idle frame between the two A presses, so the second press reaches the menu in a
			// frame of its own.
			GameHarness.frame();

			GameHarness.frame(Input.Keys.A);
			assertEquals(StateType.PLAY, StateController.getCurrentActiveState().getStateType());
			GameHarness.frames(2);

			MapModule map = GameHarness.module(ModuleType.MAP);
			MobModule mob = GameHarness.module(ModuleType.MOB);
			// 8 screens of 16 tiles across is 128 columns, and 8 screens of 11 tiles down is 88
			// rows.
			assertEquals(8 * 16, map.getMap().length);
			assertEquals(8 * 11, map.getMap()[0].length);
			assertTrue(mob.getActiveMobs().contains(mob.getHero()));
			// The screen the map module shows must be the hero's own.
			assertEquals(map.getActiveScreenX(), mob.getHero().getScreenX());
			assertEquals(map.getActiveScreenY(), mob.getHero().getScreenY());
		});
	}

	/** No credits state is loaded, so asking for it keeps the current state. */
	@Test
	public void missingStateIsRefused() throws Exception {
		GameHarness.run(() -> {
			GameHarness.controller().changeStates(StateType.MAIN_MENU);
			GameHarness.controller().changeStates(StateType.CREDITS);
			assertEquals(StateType.MAIN_MENU, StateController.getCurrentActiveState().getStateType());
		});
	}
}
