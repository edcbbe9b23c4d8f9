/*
 * Title screen state: animates the background, draws the logo near the top with a start prompt
 * below, and moves to the main menu when A is pressed.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.statemachine.Module;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.View;
import fth.utilities.Render;

public class Title extends State {
	private Sprite logo;

	public Title(StateController stateController) {
		super(stateController, StateType.TITLE);

		logo = new Sprite(new Texture("res/gui/logo.png"));
		// Flipped vertically to suit the y-down drawing also used by the flipped fonts.
		logo.flip(false, true);

		loadModules.add(Module.ModuleType.BACKGROUND);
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
		super.update();

		background.update();

		if (Gdx.input.isKeyJustPressed(Input.Keys.A)) {
			stateController.changeStates(StateType.MAIN_MENU);
		}
	}

	@Override
	protected void render() {
		background.render();

		// Centres the logo and then shifts it 20 right; e.g. scaled width 320 and logo width 200
		// give x = 160 - 100 + 20 = 80.
		Render.renderOnce(logo, View.getScaledWidth() / 2 - logo.getWidth() / 2
				+ 20, 5);

		font.drawStringCentered(View.getScaledWidth() / 2,
				View.getScaledHeight() / 2 + 70, "Press 'A' To Start", 1);
	}
}
