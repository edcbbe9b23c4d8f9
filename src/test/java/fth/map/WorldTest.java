/*
 * Builds a new map through enterPlay and checks the generated world through the map, tile,
 * generator and mob modules. The checks cover the map size, the hero on the start screen's start
 * tile, monsters kept off the start screen, buildings and blocking walls, and room designs for
 * every combination of exits. A flood fill from the hero confirms every screen can be reached on
 * foot. A path finder test writes a hand-drawn wall layout into the blocking map.
 */
package fth.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.GameHarness;
import fth.map.procgen.ProcGenModule;
import fth.map.procgen.ProcGenModule.RoomDirection;
import fth.map.procgen.ProcGenModule.RoomType;
import fth.map.procgen.Room;
import fth.map.tiles.MapTilesModule;
import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.Tileset;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.mob.pathfinder.PathFinder;
import fth.statemachine.Module.ModuleType;
import fth.utilities.OrderedPair;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** A new world of 8x8 screens with the hero at the start and monsters in the rooms. */
public class WorldTest {

	@Test
	public void newWorld() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MapModule map = GameHarness.module(ModuleType.MAP);
			MapTilesModule tiles = GameHarness.module(ModuleType.MAP_TILES);
			ProcGenModule procGen = GameHarness.module(ModuleType.PROC_GEN);
			MobModule mob = GameHarness.module(ModuleType.MOB);
			int[][][] mapArray = map.getMap();
			assertEquals(8 * 16, mapArray.length);
			assertEquals(8 * 11, mapArray[0].length);

			OrderedPair start = procGen.getStartScreen();
			Mob hero = mob.getHero();
			assertEquals(start.getX(), hero.getScreenX());
			assertEquals(start.getY(), hero.getScreenY());
			// The map array's third index is the layer, chosen here by the STRUCTURES ordinal.
			int structures = MapLayer.STRUCTURES.ordinal();
			assertEquals(tiles.getTileID(Tileset.START), mapArray[hero.getTileX()][hero.getTileY()][structures]);

			// More than one active mob means at least one monster besides the hero.
			assertTrue(mob.getActiveMobs().size() > 1, "designed rooms place monsters");
			for (Mob m : mob.getActiveMobs()) {
				if (m != hero) {
					assertTrue(m.getScreenX() != start.getX() || m.getScreenY() != start.getY());
				}
			}

			int buildings = 0;
			int blocking = 0;
			for (int x = 0; x < mapArray.length; x++) {
				for (int y = 0; y < mapArray[x].length; y++) {
					int id = mapArray[x][y][structures];
					// Any structure tile other than empty (0) or the start marker counts as a
					// building.
					if (id != 0 && id != tiles.getTileID(Tileset.START)) {
						buildings++;
					}
					// Summing the blocking map is nonzero as soon as any tile blocks movement.
					blocking += map.getBlockMovementMap()[x][y];
				}
			}
			assertNotEquals(0, buildings, "a building stands on the map");
			assertNotEquals(0, blocking, "walls block movement");
		});
	}

	/** The room set has a design for every set of exits, and every screen of a map can be walked to. */
	@Test
	public void everyScreenHasARoomAndCanBeReached() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			Set<List<RoomDirection>> exits = new HashSet<List<RoomDirection>>();
			for (Room room : ProcGenModule.unpackAllOverworldRooms().get(RoomType.REGULAR)) {
				exits.add(room.getValidDirections());
			}
			// Four directions give 2^4 - 1 = 15 non-empty exit sets, so each one must have at
			// least one regular room design.
			assertEquals(15, exits.size());

			MapModule map = GameHarness.module(ModuleType.MAP);
			Mob hero = ((MobModule) GameHarness.module(ModuleType.MOB)).getHero();
			boolean[][] seen = new boolean[map.getMap().length][map.getMap()[0].length];
			Set<Integer> screens = new HashSet<Integer>();
			// A breadth-first flood fill from the hero's tile, passing only through tiles that do
			// not block movement.
			ArrayDeque<int[]> open = new ArrayDeque<int[]>();
			open.add(new int[] {hero.getTileX(), hero.getTileY()});
			while (!open.isEmpty()) {
				int[] tile = open.poll();
				int x = tile[0];
				int y = tile[1];
				// The bounds check comes first so seen and the blocking lookup are never indexed
				// outside the map.
				if (map.isOutOfBoundsOfUsableMap(x, y) || seen[x][y] || map.isTileBlockMovement(x, y)) {
					continue;
				}
				seen[x][y] = true;
				// Screen key is screen column times 8 plus screen row; tile (40, 25) is screen (2,
				// 2) and gives 18, so each of the 64 screens has its own key.
				screens.add(x / 16 * 8 + y / 11);
				open.add(new int[] {x + 1, y});
				open.add(new int[] {x - 1, y});
				open.add(new int[] {x, y + 1});
				open.add(new int[] {x, y - 1});
			}
			// Reaching all 64 keys means no screen is walled off from the start.
			assertEquals(64, screens.size());
		});
	}

	/** The path finder on walls (#) around S: range reaches * although a step past range 7 meets it first. */
	@Test
	public void pathFinderWithinRange() throws Exception {
		GameHarness.run(() -> {
			GameHarness.enterPlay();
			MapModule map = GameHarness.module(ModuleType.MAP);
			ProcGenModule procGen = GameHarness.module(ModuleType.PROC_GEN);
			// Rows are y and characters are x, offset by 20: S at row 9, column 9 is tile (29, 29)
			// and * at row 4, column 11 is tile (31, 24).
			String[] rows = {
					"###################",
					"##.......##..#....#",
					"#...#.#...........#",
					"#.##..##..#.#.....#",
					"###..#..###*..##..#",
					"##..#........#....#",
					"#...##....##.#.#.##",
					"##..##.#.....#.##.#",
					"##..#..#.....####.#",
					"##.#.#..#S......#.#",
					"#.#.##....##..#...#",
					"#..#..#...........#",
					"##.##...#.......#.#",
					"#.....####........#",
					"#.#..##.##..##..#.#",
					"#.....#.#.#....#.##",
					"##.###.....#....#.#",
					"###.#.#..##.#.....#",
					"###################"};
			for (int y = 0; y < rows.length; y++) {
				for (int x = 0; x < rows[y].length(); x++) {
					// Only # blocks; S, * and . are written as open tiles.
					map.getBlockMovementMap()[20 + x][20 + y] = (byte) (rows[y].charAt(x) == '#' ? 1 : 0);
				}
			}
			PathFinder paths = new PathFinder(procGen.getProcTemplate());
			OrderedPair target = OrderedPair.getOrderedPair(31, 24);
			// The target is expected within range 7 of S, even though the walls force any path to
			// it to be longer.
			assertTrue(paths.getCoordinatesInRange(29, 29, 7, true, false).contains(target));
			// A path that heeds the walls and the mobs' places.
			List<OrderedPair> path = paths.findPath(29, 29, 31, 24, true, true, false);
			// The path runs from the target back to the start; assertSame expects getOrderedPair
			// to return one shared instance for each coordinate.
			assertSame(target, path.get(0));
			assertSame(OrderedPair.getOrderedPair(29, 29), path.get(path.size() - 1));
		});
	}
}
