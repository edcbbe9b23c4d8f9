package fth.mob;

import fth.GameHarness;
import fth.map.MapModule;
import fth.statemachine.Module.ModuleType;
import fth.system.View;

/** Test support for play: places mobs and waits for the map to stop sliding and shaking. */
public class MobTestSupport {

	/** Puts the mob at a pixel position, with its tile and screen to match. */
	public static void place(Mob m, float x, float y) {
		m.mobX = x;
		m.mobY = y;
		// Tiles are 16 px, and a screen is 16 tiles wide and 11 tall: x = 300 gives tile 18 and
		// screen 1.
		m.tileX = (int) (x / 16);
		m.tileY = (int) (y / 16);
		m.screenX = m.tileX / 16;
		m.screenY = m.tileY / 11;
	}

	/**
	 * Runs frames until the map has slid to the hero's screen and stopped shaking, including a shake
	 * that a hit in the last frame has started but not yet moved the map for.
	 */
	public static void settle() throws Exception {
		MapModule map = GameHarness.module(ModuleType.MAP);
		// The first frame always runs, so a shake begun by the last frame's hit is already showing
		// when the loop checks.
		GameHarness.frame();
		// Capped at 200 frames so a map that never settles ends the wait; the caller's asserts
		// then fail.
		for (int i = 0; i < 200 && (map.isMapMoving() || shaking(map)); i++) {
			GameHarness.frame();
		}
	}

	private static boolean shaking(MapModule map) throws ReflectiveOperationException {
		// While the map is shaking, its render offset differs from the window origin plus the map
		// position, even if the flag is not set.
		return (boolean) GameHarness.field(map, "screenShaking") || map.getMapRenderX() != View.getMapRenderWindowX() + map.getMapX()
				|| map.getMapRenderY() != View.getMapRenderWindowY() + map.getMapY();
	}

	public static boolean open(int tileX, int tileY) {
		MapModule map = GameHarness.module(ModuleType.MAP);
		return !map.isOutOfBoundsOfUsableMap(tileX, tileY) && !map.isTileBlockMovement(tileX, tileY);
	}

	/** A monster that stands on open ground with open ground on both sides of it. */
	public static Mob monsterInTheOpen() {
		MobModule mob = GameHarness.module(ModuleType.MOB);
		for (Mob m : mob.getActiveMobs()) {
			// Both neighbours must be open so the hero can stand beside the monster and be pushed
			// away.
			if (m != mob.getHero() && open(m.getTileX() - 1, m.getTileY()) && open(m.getTileX() + 1, m.getTileY())) {
				return m;
			}
		}
		throw new AssertionError("no monster in the open");
	}
}
