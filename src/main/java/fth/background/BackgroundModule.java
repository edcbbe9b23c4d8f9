package fth.background;

import fth.statemachine.Module;
import fth.utilities.Render;

import java.util.ArrayList;

/**
 * The drifting star field behind the title screen and the play area.
 */
public class BackgroundModule extends Module {

	/**
	 * Enough dots to speckle the 320x180 view.
	 */
	private static final int STAR_COUNT = 100;

	private ArrayList<Star> stars = new ArrayList<Star>();

	public BackgroundModule() {
		moduleType = ModuleType.BACKGROUND;
	}

	@Override
	public void loadState() {
		// Clearing first makes a reload replace the stars with a fresh set of STAR_COUNT, not add
		// another hundred to those already there.
		stars.clear();
		for (int i = 0; i < STAR_COUNT; i++) {
			stars.add(new Star());
		}
	}

	@Override
	public void update() {
		for (Star s : stars) {
			s.update();
		}
	}

	@Override
	public void render() {
		// All stars draw inside one batch, so each Star's render runs between startBatch and
		// endBatch.
		Render.startBatch();
		for (Star s : stars) {
			s.render();
		}
		Render.endBatch();
	}
}
