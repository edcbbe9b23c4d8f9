/*
 * Main menu state: shows two centred lines in the large font and switches to play mode when A is
 * pressed.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import fth.statemachine.Module;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.View;

public class MainMenu extends State {
	public MainMenu(StateController stateController) {
		super(stateController, StateType.MAIN_MENU);

		// Only the font module is requested because render draws solely through font.
		loadModules.add(Module.ModuleType.FONT);
	}	

	@Override
	protected void enterState() {
		super.enterState();
	}

	@Override
	protected void leaveState() {
		super.leaveState();
	}
	
	@Override
	protected void update() {
		if (Gdx.input.isKeyJustPressed(Input.Keys.A)) {
			stateController.changeStates(StateType.PLAY);
			// Stops the rest of this update once the state change has been requested.
			return;
		}
	}
	
	@Override
	protected void render() {
		font.drawStringCentered(View.getScaledWidth() / 2, View.getScaledHeight() / 2 - 40, "Fail to Main Menu", 1);
		font.drawStringCentered(View.getScaledWidth() / 2, View.getScaledHeight() / 2 + 70, "Press 'A' To Enter Play Mode", 1);
	}
}
