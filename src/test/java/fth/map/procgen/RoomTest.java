package fth.map.procgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fth.map.procgen.ProcGenModule.MarkerType;
import fth.map.procgen.ProcGenModule.RoomDirection;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules step five places designed rooms by: exits from open edge tiles, and edges that line up. */
public class RoomTest {

	private static MarkerType[][] walls(int[]... open) {
		// A 16x11 room of solid topography; each listed tile is opened by setting it to null.
		MarkerType[][] room = new MarkerType[16][11];
		for (MarkerType[] column : room) {
			java.util.Arrays.fill(column, MarkerType.TOPOGRAPHY);
		}
		for (int[] tile : open) {
			room[tile[0]][tile[1]] = null;
		}
		return room;
	}

	@Test
	public void exitsComeFromOpenEdgesAndMustLineUp() {
		// Open (7,0) and (8,0) on the top edge give NORTH, (15,5) gives EAST and (0,5) gives WEST,
		// listed in that order.
		Room room = new Room(walls(new int[] {7, 0}, new int[] {8, 0}, new int[] {0, 5}, new int[] {15, 5}));
		assertEquals(List.of(RoomDirection.NORTH, RoomDirection.EAST, RoomDirection.WEST), room.getValidDirections());

		Room above = new Room(walls(new int[] {7, 10}, new int[] {8, 10}));
		Room aboveShifted = new Room(walls(new int[] {6, 10}, new int[] {7, 10}));
		// canConnect takes the room above first, the room below second and the room to the left
		// third. Open tiles must match tile for tile: 7 and 8 fit, the shifted 6 and 7 do not.
		assertTrue(room.canConnect(above, null, null, null));
		assertFalse(room.canConnect(aboveShifted, null, null, null));
		Room left = new Room(walls(new int[] {15, 5}));
		Room leftWider = new Room(walls(new int[] {15, 5}, new int[] {15, 6}));
		assertTrue(room.canConnect(null, null, left, null));
		// The right edge opens at row 5 only, so a left neighbour open at rows 5 and 6 does not
		// fit.
		assertFalse(room.canConnect(null, null, leftWider, null));
		// Two closed sides meet; a closed side refuses a neighbour's open edge.
		assertTrue(room.canConnect(null, aboveShifted, null, null));
		assertFalse(room.canConnect(null, new Room(walls(new int[] {7, 0})), null, null));

		// A blank room's doors are open edge tiles, on the sides its direction list names only.
		Room blank = new Room(new ArrayList<RoomDirection>(List.of(RoomDirection.NORTH, RoomDirection.WEST)));
		assertNull(blank.getRoomData()[8][0]);
		assertNull(blank.getRoomData()[0][5]);
		// Connection data marks the door tile with 1 and leaves the closed east side at 0.
		assertEquals(1, blank.getConnectionData()[0][5]);
		assertEquals(MarkerType.TOPOGRAPHY, blank.getRoomData()[15][5]);
		assertEquals(0, blank.getConnectionData()[15][5]);
	}
}
