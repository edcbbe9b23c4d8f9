/*
 * Builds a procedural overworld map from a template, runs once per generateNewMap call, and stores
 * the results in tile-sized grids that the getters expose. The steps must run in a fixed order.
 * First a screen-level grid of rooms is linked by random walks: roomParentDirections feeds
 * roomDirectionsLists, which feeds roomMap. Room-set images are then fitted into that grid as
 * per-tile markers (mapMarkers and altMap). Those markers are turned into layered tile IDs in
 * mapResults and tileSeedResults, along with monster, chest and door spawn grids. Every random
 * draw happens between Utilities.setSeed with the template seed and Utilities.resetSeed.
 */
package fth.map.procgen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.map.procgen.biome.Biome;
import fth.map.procgen.templates.Default;
import fth.map.procgen.templates.ProcGenTemplate;
import fth.map.tiles.MapTilesModule.MapLayer;
import fth.map.tiles.MapTilesModule.Tileset;
import fth.map.tiles.TileParent;
import fth.mob.pathfinder.PathFinder;
import fth.statemachine.Module;
import fth.utilities.OrderedPair;
import fth.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ProcGenModule extends Module {

	// states:
	// 1 : start - select a random starting room within the bounds of the
	// template and branch out from it in each direction
	// 2 : filling in the room blanks - branch from empty rooms next to
	// already placed rooms
	// 3 : collect the valid directions of each room
	// 4 : selecting a biome - randomly select a valid biome to render
	// 5 : placing chosen room-sets (structures, chests, regular rooms)
	// 6 : placing blank rooms and their openings
	// 7 : spawn locations from room-sets
	// 8 : mark auxiliary (alternate) topography
	// 9 : write actual map data (terrain with topography)
	// 10 : place the start structure and structures from room-sets
	// 11 : spawn minor topography, paths, terrain tops and accents
	// 12 : generate tile transitions

	public ProcGenTemplate getProcTemplate() {
		// Returns the template passed to the most recent generateNewMap call; it stays null until
		// a map has been generated.
		return template;
	}

	public OrderedPair getStartScreen() {
		return startScreen;
	}

	/**
	 * Returns the live array, indexed [tileX][tileY][MapLayer ordinal], holding tile IDs from
	 * mapTiles.getTileID; cells never written keep 0.
	 */
	public int[][][] getMapResults() {
		return mapResults;
	}

	/**
	 * Same shape as the map results; only placeStructure writes non-zero values, a running index
	 * per structure tile, and eraseTopography resets the topography layers to 0.
	 */
	public int[][][] getTileSeedResults() {
		return tileSeedResults;
	}

	/**
	 * Holds 1 on each tile whose final marker is MONSTER, except tiles inside the start screen;
	 * every other tile is 0.
	 */
	public byte[][] getMonsterSpawnResults() {
		return monsterSpawnResults;
	}

	/**
	 * Holds 1 on each tile whose final marker is CHEST, except tiles inside the start screen;
	 * every other tile is 0.
	 */
	public byte[][] getChestSpawnResults() {
		return chestSpawnResults;
	}

	/**
	 * Holds 1 on each structure tile for which mapTiles.getTileDataDoor accepts the placed tile ID
	 * and its per-structure index.
	 */
	public byte[][] getDoorSpawnResults() {
		return doorSpawnResults;
	}

	/**
	 * Assigned in unpackAllOverworldRooms: a room image with any structure pixel is STRUCTURE,
	 * otherwise one with any chest pixel is CHEST, otherwise it is REGULAR.
	 */
	public enum RoomType {
		STRUCTURE, CHEST, REGULAR
	}

	/**
	 * Declaration order matters: createBranch picks values()[randomInt(4)], and stepThree sorts
	 * direction lists by ordinal before stepFiveGetValidRooms compares them with equals.
	 */
	public enum RoomDirection {
		NORTH, SOUTH, EAST, WEST;
	}

	/**
	 * Per-tile marker kinds read from room images. stepFive either promotes the two POSSIBLE_
	 * kinds to TOPOGRAPHY or MONSTER or drops them, decided once per screen.
	 */
	public enum MarkerType {
		TOPOGRAPHY((byte) 1), POSSIBLE_TOPOGRAPHY((byte) 2), CHEST(
				(byte) 3), MONSTER((byte) 4), POSSIBLE_MONSTER((byte) 5), STRUCTURE((byte) 6);

		byte markerID;

		public byte getMarkerID() {
			return markerID;
		}

		MarkerType(byte markerID) {
			this.markerID = markerID;
		}
	}

	/**
	 * Rebuilt from each new template; used for the flood fills in stepEight and stepEleven and for
	 * laying paths.
	 */
	private PathFinder pathFinder;

	/**
	 * Measured in screens, not tiles; every tile grid is this count multiplied by
	 * MapModule.ROOM_WIDTH or ROOM_HEIGHT.
	 */
	private int overworldScreenWidth;
	private int overworldScreenHeight;

	private ProcGenTemplate template;

	/**
	 * Stores prototype room design data as specified during room placement.
	 * This map is also used to find connected topography during terrain
	 * generation.
	 */
	private MarkerType[][] mapMarkers;
	/**
	 * Used for alternate terrain tile types to increase visual variation. Used
	 * in tandem with mapMarkers.
	 */
	private byte[][] altMap;
	/**
	 * Marks tiles covered by placed structures.
	 */
	private byte[][] structureMap;

	/**
	 * Chosen in stepFour; every step after it reads its tilesets, caps and chances.
	 */
	private Biome selectedBiome;

	/**
	 * stepFive fills some cells with room-set rooms and stepSix fills every remaining null with a
	 * blank room, so no cell is null after stepSix.
	 */
	private Room[][] roomMap;
	/**
	 * For each screen, the direction back toward the screen it was walked from. Null means not yet
	 * reached, and stepTwo loops until no null remains. The start screen itself stays null until
	 * some branch or stepTwo reaches it.
	 */
	private RoomDirection[][] roomParentDirections;
	/**
	 * Per screen, the sorted set of openings: its own parent direction plus each direction whose
	 * orthogonal neighbour names this screen as its parent.
	 */
	private ArrayList<RoomDirection>[][] roomDirectionsLists;

	/**
	 * Screen coordinates chosen in stepOne. stepSeven skips spawns inside this screen and stepTen
	 * puts the START structure there.
	 */
	OrderedPair startScreen;

	/**
	 * All five result grids are sized in tiles and reallocated by every generateNewMap call, so
	 * results from an earlier map never carry over.
	 */
	private int[][][] mapResults;
	private int[][][] tileSeedResults;
	private byte[][] monsterSpawnResults;
	private byte[][] chestSpawnResults;
	private byte[][] doorSpawnResults;

	/**
	 * When true, debuggerDraw paints the branch directions over the finished map.
	 */
	private boolean debug = false;

	public ProcGenModule() {
		this.moduleType = ModuleType.PROC_GEN;
	}

	@Override
	public void loadState() {
		// Each load regenerates from a fresh Default template and replaces any earlier results.
		generateNewMap(new Default());
	}

	@Override
	public void syncState() {

	}

	/**
	 * Worked sizes: a template 4 screens wide and 3 high gives tile grids of 4 * ROOM_WIDTH by 3 *
	 * ROOM_HEIGHT, and the two result cubes add one slot per MapLayer value.
	 */
	public void generateNewMap(ProcGenTemplate template) {

		this.template = template;

		pathFinder = new PathFinder(template);

		overworldScreenWidth = template.getScreenWidth();
		overworldScreenHeight = template.getScreenHeight();

		roomParentDirections = new RoomDirection[overworldScreenWidth][overworldScreenHeight];
		roomMap = new Room[overworldScreenWidth][overworldScreenHeight];

		mapMarkers = new MarkerType[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT];
		altMap = new byte[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT];
		structureMap = new byte[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT];

		mapResults = new int[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT][MapLayer.values().length];
		tileSeedResults = new int[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT][MapLayer.values().length];
		monsterSpawnResults = new byte[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT];
		chestSpawnResults = new byte[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT];
		doorSpawnResults = new byte[overworldScreenWidth * MapModule.ROOM_WIDTH][overworldScreenHeight
				* MapModule.ROOM_HEIGHT];

		// Seeding before stepOne puts every draw and shuffle below on the template's seed; the
		// reset only comes after the last step.
		Utilities.setSeed(template.getSeed());

		// draw room structure
		stepOne();
		// stepTwo can only grow from screens stepOne has already claimed. If none were claimed, no
		// empty screen would ever find a placed neighbour and its loop would not end.
		stepTwo();
		// Needs every parent direction set, which stepTwo guarantees.
		stepThree();

		// assign room-sets
		stepFour();
		// Reads the biome chosen by stepFour and the direction lists from stepThree.
		stepFive();
		// Fills the screens stepFive left empty and carves their openings against the rooms
		// already placed.
		stepSix();
		stepSeven();

		// populate missing topography & write terrain map data
		stepEight();
		// Writes base tiles that stepTen overwrites where structures go, so the two must stay in
		// this order.
		stepNine();
		stepTen();

		// finish terrain generation & generate transitions
		stepEleven();
		// Comes last so transitions are generated from the final tiles.
		stepTwelve();

		Utilities.resetSeed();

		if (debug) {
			debuggerDraw();
		}
	}

	private void stepOne() {
		// Keeping the start off the outermost ring of screens keeps all four neighbours passed to
		// createBranch below inside the grid.
		int randomStartX = Utilities.randomInt(1, overworldScreenWidth - 2);
		int randomStartY = Utilities.randomInt(1, overworldScreenHeight - 2);
		startScreen = OrderedPair.getOrderedPair(randomStartX, randomStartY);

		// seed each direction from starting location assuming it's valid
		// EAST records where you came from on WEST (that's why the inversion)
		createBranch(randomStartX, randomStartY - 1, RoomDirection.SOUTH, template.getInitialRoomBranchLength());
		// Example: start (2,3) seeds (2,2) with SOUTH, (2,4) with NORTH, (3,3) with WEST and (1,3)
		// with EAST. Each seed records the side that faces the start.
		createBranch(randomStartX, randomStartY + 1, RoomDirection.NORTH, template.getInitialRoomBranchLength());
		createBranch(randomStartX + 1, randomStartY, RoomDirection.WEST, template.getInitialRoomBranchLength());
		createBranch(randomStartX - 1, randomStartY, RoomDirection.EAST, template.getInitialRoomBranchLength());
	}

	/**
	 * Repeats until every screen has a parent direction. Each pass starts a sub-branch from each
	 * empty screen that touches a placed one, pointing back toward that neighbour. As long as at
	 * least one screen is placed, every pass claims at least one more, so the loop ends.
	 */
	private void stepTwo() {
		// branch from empty spaces that have an orthogonal neighbour already placed
		ArrayList<OrderedPair> emptySpaces = new ArrayList<OrderedPair>();
		for (int x = 0; x < roomParentDirections.length; x++) {
			for (int y = 0; y < roomParentDirections[x].length; y++) {
				if (roomParentDirections[x][y] == null) {
					emptySpaces.add(OrderedPair.getOrderedPair(x, y));
				}
			}
		}

		while (emptySpaces.size() > 0) {
			// The shuffle decides which empty screens branch first, and so which of them later
			// become corridor interiors instead of branch starts.
			Collections.shuffle(emptySpaces, Utilities.getRandom());
			for (OrderedPair o : emptySpaces) {
				for (int x = -1; x <= 1; x++) {
					for (int y = -1; y <= 1; y++) {
						// Together with the four conditions that follow, this excludes the centre
						// and the four diagonals, leaving only the four orthogonal offsets.
						if (x != 0 || y != 0) {
							if (x != -1 || y != -1) {
								if (x != 1 || y != 1) {
									if (x != -1 || y != 1) {
										if (x != 1 || y != -1) {
											int thisX = o.getX() + x;
											int thisY = o.getY() + y;
											if (!Utilities.isOutOfBounds(roomParentDirections.length,
													roomParentDirections[0].length, thisX, thisY)) {
												if (roomParentDirections[thisX][thisY] != null) {
													// start corridor
													if (o.getX() < thisX) {
														createBranch(o.getX(), o.getY(), RoomDirection.EAST,
																template.getRoomSubBranchLength());
													}
													if (o.getX() > thisX) {
														createBranch(o.getX(), o.getY(), RoomDirection.WEST,
																template.getRoomSubBranchLength());
													}
													if (o.getY() < thisY) {
														createBranch(o.getX(), o.getY(), RoomDirection.SOUTH,
																template.getRoomSubBranchLength());
													}
													if (o.getY() > thisY) {
														createBranch(o.getX(), o.getY(), RoomDirection.NORTH,
																template.getRoomSubBranchLength());
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// update the list of remaining empty spots
			emptySpaces.clear();
			// Rebuilt from the grid because branches started during this pass may have claimed
			// screens that are still in the old list.
			for (int x = 0; x < roomParentDirections.length; x++) {
				for (int y = 0; y < roomParentDirections[x].length; y++) {
					if (roomParentDirections[x][y] == null) {
						emptySpaces.add(OrderedPair.getOrderedPair(x, y));
					}
				}
			}
		}
	}

	private void stepThree() {
		// create array of lists of availible directions (valid directions)
		// for each room specifying where to paths points to
		roomDirectionsLists = new ArrayList[roomParentDirections.length][roomParentDirections[0].length];
		for (int x = 0; x < roomParentDirections.length; x++) {
			for (int y = 0; y < roomParentDirections[x].length; y++) {
				roomDirectionsLists[x][y] = new ArrayList<RoomDirection>();
			}
		}

		for (int x = 0; x < roomParentDirections.length; x++) {
			for (int y = 0; y < roomParentDirections[x].length; y++) {
				// The screen's own parent direction goes in first; stepTwo guarantees it is
				// non-null.
				roomDirectionsLists[x][y].add(roomParentDirections[x][y]);
				for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						if (dx != 0 || dy != 0) {
							if (dx != -1 || dy != -1) {
								if (dx != 1 || dy != 1) {
									if (dx != -1 || dy != 1) {
										if (dx != 1 || dy != -1) {
											int thisX = x + dx;
											int thisY = y + dy;
											if (!Utilities.isOutOfBounds(roomParentDirections.length,
													roomParentDirections[0].length, thisX, thisY)) {
												RoomDirection roomDirection = roomParentDirections[thisX][thisY];
												if (roomDirection != null) {
													// if thisX < X and roomDirection
													// == EAST then roomDirectionList
													// should contain WEST
													if (thisX < x && roomDirection == RoomDirection.EAST
															&& !roomDirectionsLists[x][y]
																	.contains(RoomDirection.WEST)) {
														roomDirectionsLists[x][y].add(RoomDirection.WEST);
													}
													if (thisX > x && roomDirection == RoomDirection.WEST
															&& !roomDirectionsLists[x][y]
																	.contains(RoomDirection.EAST)) {
														roomDirectionsLists[x][y].add(RoomDirection.EAST);
													}
													if (thisY < y && roomDirection == RoomDirection.SOUTH
															&& !roomDirectionsLists[x][y]
																	.contains(RoomDirection.NORTH)) {
														roomDirectionsLists[x][y].add(RoomDirection.NORTH);
													}
													if (thisY > y && roomDirection == RoomDirection.NORTH
															&& !roomDirectionsLists[x][y]
																	.contains(RoomDirection.SOUTH)) {
														roomDirectionsLists[x][y].add(RoomDirection.SOUTH);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// sort the lists of directions
		for (int x = 0; x < roomParentDirections.length; x++) {
			for (int y = 0; y < roomParentDirections[x].length; y++) {
				// Sorting by ordinal (NORTH, SOUTH, EAST, WEST) makes each list independent of
				// discovery order, so equals against a room's valid directions only compares the
				// set of openings.
				Collections.sort(roomDirectionsLists[x][y]);
			}
		}
	}

	private void stepFour() {
		// select a random biome from valid biomes for this dungeon
		ArrayList<Biome> biomeValidTypes = template.getAllowedBiomes();
		// The index is drawn from the list size, so the template must allow at least one biome.
		selectedBiome = biomeValidTypes.get(Utilities.randomInt(biomeValidTypes.size()));
		System.out.println("Biome " + selectedBiome.toString() + " selected.");
	}

	private void stepFive() {
		// choose random blocks for structures & chests based on biome
		// maximumStructure & maximumChet values

		HashMap<RoomType, ArrayList<Room>> allPossibleRooms = unpackAllOverworldRooms();

		int maximumStructures = selectedBiome.getMaximumStructures();
		int maximumChests = selectedBiome.getMaximumChests();
		int placedStructures = 0;
		int placedChests = 0;

		ArrayList<OrderedPair> randomizedRoomList = new ArrayList<OrderedPair>();
		for (int x = 0; x < overworldScreenWidth; x++) {
			for (int y = 0; y < overworldScreenHeight; y++) {
				randomizedRoomList.add(OrderedPair.getOrderedPair(x, y));
			}
		}

		// The shuffled visiting order spreads the capped structure and chest rooms over random
		// screens instead of filling from a corner.
		Collections.shuffle(randomizedRoomList, Utilities.getRandom());
		// go through the map and randomly select rooms or place structures/chest
		// if the cap on either have not been reached
		for (OrderedPair o : randomizedRoomList) {
			int x = o.getX();
			int y = o.getY();

			boolean placingStructure = false;
			boolean placingChest = false;
			ArrayList<Room> thisTypeRooms = allPossibleRooms.get(RoomType.REGULAR);
			// Structures take priority until their cap is met, then chests, then regular rooms.
			// Example with caps 2 and 1: the first two screens that accept a structure get one,
			// then the next screen that accepts a chest gets one.
			if (placedStructures < maximumStructures) {
				thisTypeRooms = allPossibleRooms.get(RoomType.STRUCTURE);
				placingStructure = true;
			} else if (placedChests < maximumChests) {
				thisTypeRooms = allPossibleRooms.get(RoomType.CHEST);
				placingChest = true;
			}
			// if placing special room and no special rooms are available - fallback to regular room
			ArrayList<Room> validRooms = stepFiveGetValidRooms(thisTypeRooms, x, y);
			// A screen that no special room fits gets a regular room instead, and the special
			// counters are not advanced, so the cap is tried again on the next screen.
			if (validRooms.size() == 0) {
				thisTypeRooms = allPossibleRooms.get(RoomType.REGULAR);
				placingStructure = false;
				placingChest = false;
				validRooms = stepFiveGetValidRooms(thisTypeRooms, x, y);
			}

			int offSetX = (x * MapModule.ROOM_WIDTH);
			int offSetY = (y * MapModule.ROOM_HEIGHT);

			// If no candidate fits at all, this stays an all-null grid: the screen writes no
			// markers, and roomMap stays null for stepSix to fill.
			MarkerType[][] thisRoom = new MarkerType[MapModule.ROOM_WIDTH][MapModule.ROOM_HEIGHT];
			if (validRooms.size() > 0) {
				// A new Room is built from the randomly chosen candidate and given this screen's
				// coordinates, so later canConnect checks against it see where it sits.
				Room cloneRoom = new Room(validRooms.get(Utilities.randomInt(validRooms.size())));
				roomMap[x][y] = cloneRoom;
				roomMap[x][y].setRoomX(x);
				roomMap[x][y].setRoomY(y);
				thisRoom = roomMap[x][y].getRoomData();

				if (placingStructure) {
					placedStructures++;
				}
				if (placingChest) {
					placedChests++;
				}
			}

			// randomly select possible topography & enemies to spawn
			boolean usePossibleTopography = Utilities.randomInt(5) == 0 ? true : false;
			boolean usePossibleMonsters = Utilities.randomInt(5) == 0 ? true : false;
			// update mapMarkers with room data
			for (int x2 = 0; x2 < thisRoom.length; x2++) {
				for (int y2 = 0; y2 < thisRoom[x2].length; y2++) {
					if (thisRoom[x2][y2] != null) {
						MarkerType typeOut = thisRoom[x2][y2];
						// Markers land at the screen's tile offset. POSSIBLE_ markers left off
						// leave null, which later steps treat as open ground.
						switch (typeOut) {
						case TOPOGRAPHY:
							mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.TOPOGRAPHY;
							break;
						case POSSIBLE_TOPOGRAPHY:
							if (usePossibleTopography) {
								mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.TOPOGRAPHY;
							}
							break;
						case CHEST:
							mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.CHEST;
							break;
						case MONSTER:
							mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.MONSTER;
							break;
						case POSSIBLE_MONSTER:
							if (usePossibleMonsters) {
								mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.MONSTER;
							}
							break;
						case STRUCTURE:
							mapMarkers[offSetX + x2][offSetY + y2] = MarkerType.STRUCTURE;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A candidate must have exactly the same sorted direction list as the screen and pass
	 * canConnect with its north, south, west and east rooms, in that order. Neighbours off the
	 * grid, or not yet placed because of the shuffle, are passed as null. An empty list is
	 * returned when none qualify.
	 */
	private ArrayList<Room> stepFiveGetValidRooms(ArrayList<Room> thisTypeRooms, int x, int y) {

		ArrayList<Room> validRooms = new ArrayList<Room>();
		for (Room r : thisTypeRooms) {
			ArrayList<RoomDirection> thisList = r.getValidDirections();
			// check if list is equivalent to what is recorded in roomDirectionsList
			if (thisList.equals(roomDirectionsLists[x][y])) {
				// if so, check connectivity of this room candidate with neighbouring
				// rooms (if valid)
				if (r.canConnect(!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y - 1)
						? roomMap[x][y - 1] : null,
						!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y + 1) ? roomMap[x][y + 1]
								: null,
						!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x - 1, y) ? roomMap[x - 1][y]
								: null,
						!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x + 1, y) ? roomMap[x + 1][y]
								: null)) {
					validRooms.add(r);
				}
			}
		}
		return validRooms;
	}

	private void stepSix() {
		// go through map & place all missing "blank" rooms & setup room-data
		// gaps (openings) based on surrounding tiles
		int unclaimedRooms = 0;
		for (int x = 0; x < roomMap.length; x++) {
			for (int y = 0; y < roomMap[x].length; y++) {
				if (roomMap[x][y] == null) {
					// A blank room is built straight from the screen's direction list; its data is
					// copied onto mapMarkers below, nulls included.
					roomMap[x][y] = new Room(roomDirectionsLists[x][y]);
					roomMap[x][y].setRoomX(x);
					roomMap[x][y].setRoomY(y);
					unclaimedRooms++;
				}
			}
		}

		System.out.println("Total unassigned rooms: " + unclaimedRooms);
		// go through and setup openings at room edges
		for (int x = 0; x < roomMap.length; x++) {
			for (int y = 0; y < roomMap[x].length; y++) {
				// Only blank rooms are carved here; room-set rooms already wrote their markers in
				// stepFive.
				if (roomMap[x][y].isBlankRoom()) {
					MarkerType[][] thisRoom = roomMap[x][y].getRoomData();

					int offSetX = (x * MapModule.ROOM_WIDTH);
					int offSetY = (y * MapModule.ROOM_HEIGHT);

					for (int subX = 0; subX < thisRoom.length; subX++) {
						for (int subY = 0; subY < thisRoom[subX].length; subY++) {
							mapMarkers[offSetX + subX][offSetY + subY] = thisRoom[subX][subY];
						}
					}

					// check surrounding tiles for room connections & update gaps
					// accordingly
					// check directly north
					if (!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y - 1)) {
						Room northRoom = roomMap[x][y - 1];
						MarkerType[][] northRoomData = northRoom.getRoomData();
						// Only a neighbour that opens toward this screen forces an opening. A
						// blank neighbour gets columns offSetX+7 and offSetX+8 cleared for rows 0
						// to 5. A room-set neighbour instead gets every column cleared whose
						// bottom-row marker is null, so the gap lines up with its open tiles.
						if (northRoom.getValidDirections().contains(RoomDirection.SOUTH)) {
							// keep the gap at the edge of the room
							if (northRoom.isBlankRoom()) {
								for (int subY = 0; subY <= 5; subY++) {
									mapMarkers[offSetX + 8 - 1][offSetY + subY] = null;
									mapMarkers[offSetX + 8][offSetY + subY] = null;
								}
							} else {

								byte[][] northData = northRoom.getConnectionData();
								for (int subX = 0; subX < northData.length; subX++) {
									// The columns scanned come from the length of the connection
									// data, but whether a column is open comes from the room
									// data's last row.
									if (northRoomData[subX][northData[subX].length - 1] == null) {
										for (int subY = 0; subY <= 5; subY++) {
											mapMarkers[offSetX + subX][offSetY + subY] = null;
										}
									}
								}
							}
						}
					}
					// check directly south
					if (!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x, y + 1)) {
						Room southRoom = roomMap[x][y + 1];
						MarkerType[][] southRoomData = southRoom.getRoomData();
						// Mirrors the north case, clearing six rows counting up from offSetY +
						// ROOM_HEIGHT.
						if (southRoom.getValidDirections().contains(RoomDirection.NORTH)) {
							// keep the gap at the edge of the room
							if (southRoom.isBlankRoom()) {
								for (int subY = 0; subY <= 5; subY++) {
									mapMarkers[offSetX + 8 - 1][MapModule.ROOM_HEIGHT
											+ offSetY - subY] = null;
									mapMarkers[offSetX + 8][MapModule.ROOM_HEIGHT
											+ offSetY - subY] = null;
								}
							} else {

								byte[][] southData = southRoom.getConnectionData();
								for (int subX = 0; subX < southData.length; subX++) {
									if (southRoomData[subX][0] == null) {
										for (int subY = 0; subY <= 5; subY++) {
											mapMarkers[offSetX + subX][MapModule.ROOM_HEIGHT
													+ offSetY - subY] = null;
										}
									}
								}
							}
						}
					}
					// check directly west
					if (!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x - 1, y)) {
						Room westRoom = roomMap[x - 1][y];
						MarkerType[][] westRoomData = westRoom.getRoomData();
						// For a blank west neighbour, rows offSetY+4 and offSetY+5 are cleared for
						// columns 0 to 5. For a room-set neighbour, each row whose last-column
						// marker is null is cleared across columns 0 to 8.
						if (westRoom.getValidDirections().contains(RoomDirection.EAST)) {
							// keep the gap at the edge of the room
							if (westRoom.isBlankRoom()) {
								for (int subX = 0; subX <= 5; subX++) {
									mapMarkers[offSetX + subX][offSetY
											+ 5 - 1] = null;
									mapMarkers[offSetX + subX][offSetY
											+ 5] = null;
								}
							} else {

								byte[][] westData = westRoom.getConnectionData();
								for (int subY = 0; subY < westData[0].length; subY++) {
									if (westRoomData[westData.length - 1][subY] == null) {
										for (int subX = 0; subX <= 8; subX++) {
											mapMarkers[offSetX + subX][offSetY + subY] = null;
										}
									}
								}
							}
						}
					}
					// check directly east
					if (!Utilities.isOutOfBounds(roomMap.length, roomMap[x].length, x + 1, y)) {
						Room eastRoom = roomMap[x + 1][y];
						MarkerType[][] eastRoomData = eastRoom.getRoomData();
						// Mirrors the west case from the right edge, counting columns back from
						// offSetX + ROOM_WIDTH.
						if (eastRoom.getValidDirections().contains(RoomDirection.WEST)) {
							// keep the gap at the edge of the room
							if (eastRoom.isBlankRoom()) {
								for (int subX = 0; subX <= 5; subX++) {
									mapMarkers[MapModule.ROOM_WIDTH + offSetX
											- subX][offSetY + 5
													- 1] = null;
									mapMarkers[MapModule.ROOM_WIDTH + offSetX
											- subX][offSetY + 5] = null;
								}
							} else {
								byte[][] eastData = eastRoom.getConnectionData();
								for (int subY = 0; subY < eastData[0].length; subY++) {
									if (eastRoomData[0][subY] == null) {
										for (int subX = 0; subX <= 8; subX++) {
											mapMarkers[MapModule.ROOM_WIDTH + offSetX
													- subX][offSetY + subY] = null;
										}
									}
								}
							}
						}
					}
					unclaimedRooms++;
				}
			}
		}

	}

	private void stepSeven() {
		// populate spawn locations for lookup
		for (int x = 0; x < mapMarkers.length; x++) {
			for (int y = 0; y < mapMarkers[x].length; y++) {
				// Integer division maps a tile to its screen: tile (x,y) lies in screen (x /
				// ROOM_WIDTH, y / ROOM_HEIGHT). The condition skips only tiles whose screen equals
				// startScreen on both axes.
				if ((x / MapModule.ROOM_WIDTH) != startScreen.getX()
						|| (y / MapModule.ROOM_HEIGHT) != startScreen.getY()) {
					if (mapMarkers[x][y] == MarkerType.MONSTER) {
						monsterSpawnResults[x][y] = 1;
					}
					if (mapMarkers[x][y] == MarkerType.CHEST) {
						chestSpawnResults[x][y] = 1;
					}
				}
			}
		}
	}

	/**
	 * Up to ten flood fills mark altMap 1, then up to five mark altMap 2; the second set
	 * overwrites the first wherever they overlap. stepNine and the accent pass in stepEleven read
	 * these values.
	 */
	private void stepEight() {
		// use pathFinding to mark continuous "connected" topography for
		// alternate topography tiles
		if (selectedBiome.getPrimaryTopographyAltOne() != null) {
			for (int x = 0; x < 10; x++) {
				int tileX = Utilities.randomInt(mapMarkers.length);
				int tileY = Utilities.randomInt(mapMarkers[0].length);
				// Keeps redrawing until the tile is TOPOGRAPHY or already carries an alt value; a
				// map with neither never satisfies it.
				while (true) {
					if (mapMarkers[tileX][tileY] == MarkerType.TOPOGRAPHY) {
						break;
					}
					if (altMap[tileX][tileY] != 0) {
						break;
					}
					tileX = Utilities.randomInt(mapMarkers.length);
					tileY = Utilities.randomInt(mapMarkers[0].length);
				}

				// Each fill starts at the drawn tile and is bounded by the 256 passed to
				// getAllConnectedMapMarkers; every tile it returns is tagged.
				ArrayList<OrderedPair> allMarkersConnected = pathFinder.getAllConnectedMapMarkers(tileX, tileY, 256,
						mapMarkers);
				for (OrderedPair o : allMarkersConnected) {
					altMap[o.getX()][o.getY()] = 1;
				}
			}
		}

		// Skipped when the biome has no second alternate, leaving only values 0 and 1 in altMap.
		if (selectedBiome.getPrimaryTopographyAltTwo() != null) {
			for (int x = 0; x < 5; x++) {
				int tileX = Utilities.randomInt(mapMarkers.length);
				int tileY = Utilities.randomInt(mapMarkers[0].length);
				while (true) {
					if (mapMarkers[tileX][tileY] == MarkerType.TOPOGRAPHY) {
						break;
					}
					if (altMap[tileX][tileY] != 0) {
						break;
					}
					tileX = Utilities.randomInt(mapMarkers.length);
					tileY = Utilities.randomInt(mapMarkers[0].length);
				}

				ArrayList<OrderedPair> allMarkersConnected = pathFinder.getAllConnectedMapMarkers(tileX, tileY, 256,
						mapMarkers);
				for (OrderedPair o : allMarkersConnected) {
					altMap[o.getX()][o.getY()] = 2;
				}
			}
		}
	}

	private void stepNine() {
		// write terrain and topography tiles based on biome
		System.out.println("Writing actual map data.");
		for (int x = 0; x < mapMarkers.length; x++) {
			for (int y = 0; y < mapMarkers[x].length; y++) {
				// get the tile types for this biome
				Tileset terrain = selectedBiome.getTerrain();
				Tileset primaryTopography = selectedBiome.getPrimaryTopography();
				Tileset primaryTopographyAltOne = selectedBiome.getPrimaryTopographyAltOne();
				Tileset primaryTopographyAltTwo = selectedBiome.getPrimaryTopographyAltTwo();
				Tileset secondaryTopography = selectedBiome.getSecondaryTopography();

				// Each tile goes into the layer its tileset template names, so when terrain shares
				// a layer with the rock base it replaces it; otherwise both stay, stacked.
				placeTile(x, y, Tileset.ROCK_BASE_BROWN);
				placeTile(x, y, terrain);

				if (mapMarkers[x][y] == MarkerType.TOPOGRAPHY) {
					// if an orthogonal neighbour is declared (or off the map), use the
					// "primary" top, otherwise the "secondary" top
					boolean placedPrimary = false;
					// Only the four orthogonal neighbours are checked. Example: a TOPOGRAPHY tile
					// whose four neighbours are all null gets the secondary top, while one
					// touching any marker gets a primary top.
					neighbourSearch: for (int neighbourX = -1; neighbourX <= 1; neighbourX++) {
						for (int neighbourY = -1; neighbourY <= 1; neighbourY++) {
							if (neighbourX != 0 || neighbourY != 0) {
								if (neighbourX != -1 || neighbourY != -1) {
									if (neighbourX != 1 || neighbourY != 1) {
										if (neighbourX != -1 || neighbourY != 1) {
											if (neighbourX != 1 || neighbourY != -1) {
												if (Utilities.isOutOfBounds(mapMarkers.length - 1,
														mapMarkers[x].length - 1, x + neighbourX, y + neighbourY)
														|| mapMarkers[x + neighbourX][y + neighbourY] != null) {
													// alt tops have been declared in previous step
													if (altMap[x][y] == 1) {
														placeTile(x, y, primaryTopographyAltOne);
													} else {
														if (altMap[x][y] == 2) {
															placeTile(x, y, primaryTopographyAltTwo);
														} else {
															placeTile(x, y, primaryTopography);
														}
													}
													placedPrimary = true;
													break neighbourSearch;
												}
											}
										}
									}
								}
							}
						}
					}
					if (!placedPrimary) {
						placeTile(x, y, secondaryTopography);
					}
				}
			}
		}
	}

	private void stepTen() {
		// place the start structure, then structures in the marked spaces
		placeStructure((startScreen.getX() * MapModule.ROOM_WIDTH) + 5,
				(startScreen.getY() * MapModule.ROOM_HEIGHT) + 3, Tileset.START, true);

		// Candidates are every tileset except START whose template reports itself as a structure.
		ArrayList<Tileset> allValidBuildings = new ArrayList<Tileset>();
		for (Tileset t : Tileset.values()) {
			if (t != Tileset.START) {
				if (t.getTilesetTemplate().isStructure()) {
					allValidBuildings.add(t);
				}
			}
		}
		for (int x = 0; x < mapMarkers.length; x++) {
			for (int y = 0; y < mapMarkers[x].length; y++) {
				// Scans column by column. placeStructure clears the markers under whatever it
				// places, so the rest of a filled block no longer reads STRUCTURE and is not
				// matched again.
				if (mapMarkers[x][y] == MarkerType.STRUCTURE) {
					// see how large the "x" sized gap is here (use that as a length
					// requirement for placing this structure)
					int spaceWidth = 0;
					int spaceHeight = 0;
					// Width is measured along row y from x, and height down column x from y.
					// Example: a 3 by 2 block of STRUCTURE markers starting here gives spaceWidth
					// 3 and spaceHeight 2.
					while (mapMarkers[x + spaceWidth][y] == MarkerType.STRUCTURE) {
						spaceWidth++;
					}
					while (mapMarkers[x][y + spaceHeight] == MarkerType.STRUCTURE) {
						spaceHeight++;
					}
					// assemble a list of possibles based on only the buildings that fit
					// within this length
					ArrayList<Tileset> validSizedBuildings = new ArrayList<Tileset>();
					// Only exact size matches qualify. If none fits, the markers stay, and the
					// next tile down sees a shorter height.
					for (Tileset t : allValidBuildings) {
						if (t.getTilesetTemplate().getStructureWidth() == spaceWidth) {
							if (t.getTilesetTemplate().getStructureHeight() == spaceHeight) {
								validSizedBuildings.add(t);
							}
						}
					}
					// randomly select a structure & place it
					if (validSizedBuildings.size() > 0) {
						placeStructure(x, y, validSizedBuildings.get(Utilities.randomInt(validSizedBuildings.size())),
								false);
					}
				}
			}
		}
	}

	private void stepEleven() {
		// place minor topography based on biome
		map.updateDataMaps(mapResults, tileSeedResults);

		Tileset minorTopography = selectedBiome.getMinorTopography();

		if (minorTopography != null) {
			for (int x = 0; x < mapResults.length; x++) {
				for (int y = 0; y < mapResults[x].length; y++) {
					// Each tile starts a spot when randomInt returns 0, so a chance of N gives
					// roughly one spot per N tiles. The spot radius is at least 1, and a tile
					// inside it is skipped only on a 0 draw from the noise value, so larger noise
					// fills more densely.
					if (Utilities.randomInt(selectedBiome.getMinorTopographySpotChance()) == 0) {
						ArrayList<OrderedPair> area = pathFinder.getCoordinatesInRange(x, y,
								Utilities.randomInt(selectedBiome.getMinorTopographySpotMaximumSize()) + 1, true,
								false);
						for (OrderedPair o2 : area) {
							if (Utilities.randomInt(selectedBiome.getMinorTopographySpotNoise()) != 0) {
								placeTile(o2.getX(), o2.getY(), minorTopography);
							}
						}
					}
				}
			}
		}
		Tileset paths = selectedBiome.getPaths();
		if (paths != null) {
			for (int i = 0; i < selectedBiome.getPathAmount(); i++) {
				// place all valid top-map paths
				int pathStartX = Utilities.randomInt(mapResults.length);
				int pathStartY = Utilities.randomInt(mapResults[0].length);
				// The end point is offset from the start by randomInt(-128, 128) on each axis, so
				// it can fall off the map; the loop below rerolls both points until each is usable
				// and not blocked.
				int pathEndX = pathStartX + Utilities.randomInt(-128, 128);
				int pathEndY = pathStartY + Utilities.randomInt(-128, 128);

				// verify start & end locations are valid (on the map, not blocked by terrain)
				while (isOutOfBoundsOfUsableMap(pathStartX, pathStartY)
						|| isOutOfBoundsOfUsableMap(pathEndX, pathEndY)
						|| map.isTileBlockMovement(pathStartX, pathStartY)
						|| map.isTileBlockMovement(pathEndX, pathEndY)) {
					pathStartX = Utilities.randomInt(mapResults.length);
					pathStartY = Utilities.randomInt(mapResults[0].length);
					pathEndX = pathStartX + Utilities.randomInt(-128, 128);
					pathEndY = pathStartY + Utilities.randomInt(-128, 128);
				}
				// A null result means no path was found, and nothing is placed for this attempt.
				ArrayList<OrderedPair> drawCoords = pathFinder.findPath(pathStartX, pathStartY, pathEndX, pathEndY, true,
						false, true);
				if (drawCoords != null) {
					// decide how much of the path we're going to place (start point to point)
					int maxLength = selectedBiome.getPathMaximumLengthAmount();
					// place the path
					int count = 0;
					for (OrderedPair o : drawCoords) {
						placeTile(o.getX(), o.getY(), paths);
						// The increment runs after each placement, so maxLength + 1 tiles are
						// laid. Example with 3: counts 1 to 3 continue and count 4 breaks after
						// the fourth tile.
						if (++count > maxLength) {
							break;
						}
					}
				}
			}
		}

		// Terrain tops are written with the four-argument placeTile, one layer above their own.
		// Each path tile is widened to the coordinates within range 2 of it.
		Tileset terrainTop = selectedBiome.getTerrainTop();
		if (terrainTop != null) {
			for (int i = 0; i < selectedBiome.getTerrainTopPathAmount(); i++) {
				int pathStartX = Utilities.randomInt(mapResults.length);
				int pathStartY = Utilities.randomInt(mapResults[0].length);
				int pathEndX = pathStartX + Utilities.randomInt(-128, 128);
				int pathEndY = pathStartY + Utilities.randomInt(-128, 128);

				// verify start & end locations are valid (on the map, not blocked by terrain)
				while (isOutOfBoundsOfUsableMap(pathStartX, pathStartY)
						|| isOutOfBoundsOfUsableMap(pathEndX, pathEndY)
						|| map.isTileBlockMovement(pathStartX, pathStartY)
						|| map.isTileBlockMovement(pathEndX, pathEndY)) {
					pathStartX = Utilities.randomInt(mapResults.length);
					pathStartY = Utilities.randomInt(mapResults[0].length);
					pathEndX = pathStartX + Utilities.randomInt(-128, 128);
					pathEndY = pathStartY + Utilities.randomInt(-128, 128);
				}
				ArrayList<OrderedPair> drawCoords = pathFinder.findPath(pathStartX, pathStartY, pathEndX, pathEndY,
						Utilities.randomInt(2) == 0, false, false);
				if (drawCoords != null) {
					for (OrderedPair o : drawCoords) {
						ArrayList<OrderedPair> width = pathFinder.getCoordinatesInRange(o.getX(), o.getY(), 2,
								Utilities.randomInt(2) == 0, true);
						for (OrderedPair o2 : width) {
							placeTile(o2.getX(), o2.getY(), terrainTop, true);
						}
					}
				}
			}
			// Same spot scheme as minor topography, using the terrain-top chance, size and noise
			// values.
			for (int x = 0; x < mapResults.length; x++) {
				for (int y = 0; y < mapResults[x].length; y++) {
					if (Utilities.randomInt(selectedBiome.getTerrainTopSpotChance()) == 0) {
						ArrayList<OrderedPair> area = pathFinder.getCoordinatesInRange(x, y,
								Utilities.randomInt(selectedBiome.getTerrainTopSpotMaximumSize()) + 1, true, false);
						for (OrderedPair o2 : area) {
							if (Utilities.randomInt(selectedBiome.getTerrainTopSpotNoise()) != 0) {
								placeTile(o2.getX(), o2.getY(), terrainTop, true);
							}
						}
					}
				}
			}
		}
		// use pathfinding to look for continuous areas to place accent tiles...
		Tileset primaryTopography = selectedBiome.getPrimaryTopography();
		Tileset primaryTopographyAltOne = selectedBiome.getPrimaryTopographyAltOne();
		Tileset primaryTopographyAltTwo = selectedBiome.getPrimaryTopographyAltTwo();
		// Fifty flood fills of at most 16 connected tiles each, seeded only on TOPOGRAPHY. The
		// seed loop never ends on a map without any TOPOGRAPHY marker.
		for (int x = 0; x < 50; x++) {
			int tileX = Utilities.randomInt(mapMarkers.length);
			int tileY = Utilities.randomInt(mapMarkers[0].length);
			while (mapMarkers[tileX][tileY] != MarkerType.TOPOGRAPHY) {
				tileX = Utilities.randomInt(mapMarkers.length);
				tileY = Utilities.randomInt(mapMarkers[0].length);
			}

			ArrayList<OrderedPair> allMarkersConnected = pathFinder.getAllConnectedMapMarkers(tileX, tileY, 16,
					mapMarkers);
			for (OrderedPair o : allMarkersConnected) {
				// Bounds are checked on the four orthogonal neighbours before any index is used;
				// when those are in range, the diagonal indexes are too.
				if (!isOutOfBoundsOfUsableMap(o.getX() + 1, o.getY())
						&& !isOutOfBoundsOfUsableMap(o.getX() - 1, o.getY())
						&& !isOutOfBoundsOfUsableMap(o.getX(), o.getY() + 1)
						&& !isOutOfBoundsOfUsableMap(o.getX(), o.getY() - 1)
						&& mapMarkers[o.getX() + 1][o.getY()] != null
						&& mapMarkers[o.getX() - 1][o.getY()] != null
						&& mapMarkers[o.getX()][o.getY() + 1] != null
						&& mapMarkers[o.getX()][o.getY() - 1] != null
						&& mapMarkers[o.getX() - 1][o.getY() - 1] != null
						&& mapMarkers[o.getX() + 1][o.getY() - 1] != null
						&& mapMarkers[o.getX() - 1][o.getY() + 1] != null
						&& mapMarkers[o.getX() + 1][o.getY() + 1] != null) {
					// An accent goes only where all eight neighbours carry markers and share this
					// tile's alt value, so accents stay inside solid single-variant areas. It is
					// the accent of that variant's tileset, placed on the layer above.
					int thisAltMapID = altMap[o.getX()][o.getY()];
					if (altMap[o.getX() + 1][o.getY()] == thisAltMapID
							&& altMap[o.getX() - 1][o.getY()] == thisAltMapID
							&& altMap[o.getX()][o.getY() + 1] == thisAltMapID
							&& altMap[o.getX()][o.getY() - 1] == thisAltMapID
							&& altMap[o.getX() - 1][o.getY() - 1] == thisAltMapID
							&& altMap[o.getX() + 1][o.getY() - 1] == thisAltMapID
							&& altMap[o.getX() - 1][o.getY() + 1] == thisAltMapID
							&& altMap[o.getX() + 1][o.getY() + 1] == thisAltMapID) {
						if (altMap[o.getX()][o.getY()] == 1) {
							if (primaryTopographyAltOne.getTilesetTemplate().getAccentTileset() != null) {
								placeTile(o.getX(), o.getY(),
										primaryTopographyAltOne.getTilesetTemplate().getAccentTileset(),
										true);
							}
						} else {
							if (altMap[o.getX()][o.getY()] == 2) {
								if (primaryTopographyAltTwo.getTilesetTemplate().getAccentTileset() != null) {
									placeTile(o.getX(), o.getY(),
											primaryTopographyAltTwo.getTilesetTemplate().getAccentTileset(),
											true);
								}
							} else {
								if (primaryTopography.getTilesetTemplate().getAccentTileset() != null) {
									placeTile(o.getX(), o.getY(),
											primaryTopography.getTilesetTemplate().getAccentTileset(), true);
								}
							}
						}
					}
				}
			}
		}

	}

	public void stepTwelve() {
		// generate transitions between neighbouring tiles
		System.out.println("Cleaning up tiles.");
		// Called without arguments, so it works from state outside this class and must run after
		// every tile above has been written.
		MapTransitionGenerator.generateTransitions();
	}

	/**
	 * Returns one list per RoomType, always containing all three keys. The folder path is relative
	 * and so resolves against the working directory. If the folder or matching images are missing,
	 * the three lists come back empty. Non-structure rooms add four entries per image cell
	 * (original, horizontal mirror, vertical mirror, 180 rotation); structure rooms add two.
	 */
	public static HashMap<RoomType, ArrayList<Room>> unpackAllOverworldRooms() {
		HashMap<RoomType, ArrayList<Room>> unpackedRooms = new HashMap<RoomType, ArrayList<Room>>();
		for (RoomType t : RoomType.values()) {
			unpackedRooms.put(t, new ArrayList<Room>());
		}
		File folderCheck = new File("res/rooms/");
		if (!folderCheck.exists()) {
			return unpackedRooms;
		}
		ArrayList<File> roomsFound = new ArrayList<File>();
		// Names must contain both ".png" and "roomSet". java.io.File does not specify listing
		// order, and that order decides candidate order within each list.
		for (File f : folderCheck.listFiles()) {
			if (f.getName().contains(".png")) {
				if (f.getName().contains("roomSet")) {
					roomsFound.add(f);
				}
			}
		}
		if (roomsFound.size() == 0) {
			return unpackedRooms;
		}

		for (File f : roomsFound) {
			System.out.println("Loading Room: " + f.getName());
			Texture texture = new Texture(f.getPath());
			// Each sheet is cut into cells of one room each, ROOM_WIDTH by ROOM_HEIGHT pixels, and
			// each pixel maps to one tile marker.
			SpriteSheet spriteSheet = new SpriteSheet(texture, MapModule.ROOM_WIDTH,
					MapModule.ROOM_HEIGHT, 1);
			for (int x = 0; x < spriteSheet.getHorizontalCount(); x++) {
				for (int y = 0; y < spriteSheet.getVerticalCount(); y++) {
					TextureRegion thisRoomTexture = spriteSheet.getSprite(x, y);
					// Follows the libGDX TextureData pattern: prepare before consumePixmap, then
					// dispose the pixmap only when disposePixmap reports that the caller owns it.
					thisRoomTexture.getTexture().getTextureData().prepare();
					Pixmap pixmap = thisRoomTexture.getTexture().getTextureData().consumePixmap();
					MarkerType[][] thisRoom = new MarkerType[MapModule.ROOM_WIDTH][MapModule.ROOM_HEIGHT];
					boolean foundStructureTile = false;
					boolean foundChestTile = false;
					for (int pixelX = 0; pixelX < thisRoomTexture.getRegionWidth(); pixelX++) {
						for (int pixelY = 0; pixelY < thisRoomTexture.getRegionHeight(); pixelY++) {
							// The pixmap covers the whole sheet, so pixel reads are shifted by the
							// region's own X and Y.
							int rgbMap = pixmap.getPixel(thisRoomTexture.getRegionX() + pixelX,
									thisRoomTexture.getRegionY() + pixelY);
							Color color = new Color(rgbMap);
							Color monsterColor = new Color(0xFA0000FF);
							Color possibleMonsterColor = new Color(0x960000FF);
							Color topoColor = new Color(0x00FA00FF);
							Color possibleTopoColor = new Color(0x009600FF);
							Color chestColor = new Color(0xFAFA00FF);
							Color structureColor = new Color(0xFA00FAFF);
							// Each of six fixed colours maps to one marker, and the colours are
							// distinct, so at most one branch assigns. A pixel matching none stays
							// null, which means open ground.
							if (color.equals(monsterColor)) {
								thisRoom[pixelX][pixelY] = MarkerType.MONSTER;
							}
							if (color.equals(possibleMonsterColor)) {
								thisRoom[pixelX][pixelY] = MarkerType.POSSIBLE_MONSTER;
							}
							if (color.equals(topoColor)) {
								thisRoom[pixelX][pixelY] = MarkerType.TOPOGRAPHY;
							}
							if (color.equals(possibleTopoColor)) {
								thisRoom[pixelX][pixelY] = MarkerType.POSSIBLE_TOPOGRAPHY;
							}
							if (color.equals(chestColor)) {
								foundChestTile = true;
								thisRoom[pixelX][pixelY] = MarkerType.CHEST;
							}
							if (color.equals(structureColor)) {
								foundStructureTile = true;
								thisRoom[pixelX][pixelY] = MarkerType.STRUCTURE;
							}
						}
					}
					if (thisRoomTexture.getTexture().getTextureData().disposePixmap()) {
						pixmap.dispose();
					}
					// A room with any structure pixel is filed as a structure even if it also
					// holds chest pixels.
					if (foundStructureTile) {
						unpackedRooms.get(RoomType.STRUCTURE).add(new Room(thisRoom));
					} else {
						if (foundChestTile) {
							unpackedRooms.get(RoomType.CHEST).add(new Room(thisRoom));
						} else {
							unpackedRooms.get(RoomType.REGULAR).add(new Room(thisRoom));
						}
					}
					// mirror and rotate rooms for directional variations
					MarkerType[][] thisRoom180 = new MarkerType[thisRoom.length][thisRoom[0].length];
					MarkerType[][] thisRoomHorizontal = new MarkerType[thisRoom.length][thisRoom[0].length];
					MarkerType[][] thisRoomVertical = new MarkerType[thisRoom.length][thisRoom[0].length];
					// The horizontal mirror reuses the original column arrays in reverse order
					// instead of copying them. The vertical mirror flips y inside each column, and
					// the 180 rotation flips both: with width W and height H, cell (0,0) lands at
					// (W-1,H-1).
					for (int rotateAmount = 0; rotateAmount < thisRoom.length; rotateAmount++) {
						thisRoomHorizontal[thisRoomHorizontal.length - rotateAmount - 1] = thisRoom[rotateAmount];
						for (int rotateYAmount = 0; rotateYAmount < thisRoom[rotateAmount].length; rotateYAmount++) {
							thisRoomVertical[rotateAmount][thisRoomVertical[rotateAmount].length - rotateYAmount
									- 1] = thisRoom[rotateAmount][rotateYAmount];
							thisRoom180[thisRoom180.length - rotateAmount - 1][thisRoom180[rotateAmount].length
									- rotateYAmount - 1] = thisRoom[rotateAmount][rotateYAmount];
						}
					}

					if (foundStructureTile) {
						unpackedRooms.get(RoomType.STRUCTURE).add(new Room(thisRoomHorizontal));
					} else {
						if (foundChestTile) {
							unpackedRooms.get(RoomType.CHEST).add(new Room(thisRoomHorizontal));
						} else {
							unpackedRooms.get(RoomType.REGULAR).add(new Room(thisRoomHorizontal));
						}
					}
					// Structure rooms are only added as the original and its horizontal mirror.
					if (!foundStructureTile) {
						if (foundChestTile) {
							unpackedRooms.get(RoomType.CHEST).add(new Room(thisRoomVertical));
							unpackedRooms.get(RoomType.CHEST).add(new Room(thisRoom180));
						} else {
							unpackedRooms.get(RoomType.REGULAR).add(new Room(thisRoomVertical));
							unpackedRooms.get(RoomType.REGULAR).add(new Room(thisRoom180));
						}
					}
				}
			}
			// The sheet texture is released only after every cell has been read.
			texture.dispose();
		}
		return unpackedRooms;
	}

	/**
	 * Claims the start screen with its parent direction, then random-walks up to length further
	 * screens. Each screen entered records the direction back to the one before. A blocked or
	 * off-grid draw undoes its increment, so only real moves use up the length. Returns at once if
	 * the start is already claimed, so no branch overwrites another.
	 */
	private void createBranch(int startX, int startY, RoomDirection startDirection, int length) {
		if (roomParentDirections[startX][startY] != null) {
			return;
		}
		roomParentDirections[startX][startY] = startDirection;
		for (int i = 0; i < length; i++) {
			RoomDirection nextDirection = RoomDirection.values()[Utilities.randomInt(4)];
			// Stops the walk when all four neighbours are off the grid or claimed; without this
			// check the retries below would never end.
			if (startX + 1 > roomParentDirections.length - 1 || roomParentDirections[startX + 1][startY] != null) {
				if (startX - 1 < 0 || roomParentDirections[startX - 1][startY] != null) {
					if (startY + 1 > roomParentDirections[0].length - 1
							|| roomParentDirections[startX][startY + 1] != null) {
						if (startY - 1 < 0 || roomParentDirections[startX][startY - 1] != null) {
							break;
						}
					}
				}
			}
			switch (nextDirection) {
			case NORTH:
				if (startY - 1 >= 0) {
					if (roomParentDirections[startX][startY - 1] == null) {
						// Example: at (2,2), drawing NORTH into an empty (2,1) marks it SOUTH and
						// moves there.
						roomParentDirections[startX][startY - 1] = RoomDirection.SOUTH;
						startY--;
					} else {
						i--;
					}
				} else {
					i--;
				}
				break;
			case SOUTH:
				if (startY + 1 <= roomParentDirections[0].length - 1) {
					if (roomParentDirections[startX][startY + 1] == null) {
						roomParentDirections[startX][startY + 1] = RoomDirection.NORTH;
						startY++;
					} else {
						i--;
					}
				} else {
					i--;
				}
				break;
			case EAST:
				if (startX + 1 <= roomParentDirections.length - 1) {
					if (roomParentDirections[startX + 1][startY] == null) {
						roomParentDirections[startX + 1][startY] = RoomDirection.WEST;
						startX++;
					} else {
						i--;
					}
				} else {
					i--;
				}
				break;
			case WEST:
				if (startX - 1 >= 0) {
					if (roomParentDirections[startX - 1][startY] == null) {
						roomParentDirections[startX - 1][startY] = RoomDirection.EAST;
						startX--;
					} else {
						i--;
					}
				} else {
					i--;
				}
				break;
			}
		}
	}

	/**
	 * From tile offset (8,5) in each screen, draws a line of grass toward that screen's parent.
	 * Lines to the east and west are one tile thick, and lines to the north and south are two. A
	 * block of bushes marks the start screen.
	 */
	private void debuggerDraw() {
		for (int x = 0; x < roomParentDirections.length; x++) {
			for (int y = 0; y < roomParentDirections[x].length; y++) {
				int placeX = x * MapModule.ROOM_WIDTH + 8;
				int placeY = y * MapModule.ROOM_HEIGHT + 5;
				if (roomParentDirections[x][y] == RoomDirection.EAST) {
					for (int i = 0; i < MapModule.ROOM_WIDTH; i++) {
						placeTile(placeX + i, placeY, Tileset.GRASS_GREEN);
					}
				}
				if (roomParentDirections[x][y] == RoomDirection.WEST) {
					for (int i = 0; i < MapModule.ROOM_WIDTH; i++) {
						placeTile(placeX - i, placeY, Tileset.GRASS_GREEN);
					}
				}
				if (roomParentDirections[x][y] == RoomDirection.NORTH) {
					for (int i = 0; i < MapModule.ROOM_HEIGHT; i++) {
						placeTile(placeX, placeY - i, Tileset.GRASS_GREEN);
						placeTile(placeX - 1, placeY - i, Tileset.GRASS_GREEN);
					}
				}
				if (roomParentDirections[x][y] == RoomDirection.SOUTH) {
					for (int i = 0; i < MapModule.ROOM_HEIGHT; i++) {
						placeTile(placeX, placeY + i, Tileset.GRASS_GREEN);
						placeTile(placeX - 1, placeY + i, Tileset.GRASS_GREEN);
					}
				}
			}
		}
		int startX = (startScreen.getX() * MapModule.ROOM_WIDTH)
				+ 8;
		int startY = (startScreen.getY() * MapModule.ROOM_HEIGHT) + 5;

		placeTile(startX, startY, Tileset.BUSH_GREEN);
		placeTile(startX - 1, startY - 1, Tileset.BUSH_GREEN);
		placeTile(startX - 1, startY, Tileset.BUSH_GREEN);
		placeTile(startX, startY - 1, Tileset.BUSH_GREEN);

		placeTile(startX, startY + 1, Tileset.BUSH_GREEN);
		placeTile(startX - 1, startY + 1, Tileset.BUSH_GREEN);
	}

	/**
	 * Writes one layer above the tileset's own layer, which is where terrain tops and accents go.
	 * Coordinates must lie inside the grid, or the array access throws.
	 */
	private void placeTile(int x, int y, Tileset tile, boolean forceTop) {
		mapResults[x][y][tile.getTilesetTemplate().getLayer().ordinal() + 1] = mapTiles.getTileID(tile);
	}

	/**
	 * Writes into the tileset's own layer, replacing whatever tile ID was there.
	 */
	private void placeTile(int x, int y, Tileset tile) {
		mapResults[x][y][tile.getTilesetTemplate().getLayer().ordinal()] = mapTiles.getTileID(tile);
	}

	private void placeStructure(int x, int y, Tileset tile, boolean clearBuffer) {

		TileParent tileTemplate = tile.getTilesetTemplate();
		if (clearBuffer) {
			// Erases one extra tile on every side, so a W by H structure clears a (W+2) by (H+2)
			// area. The ring must lie inside the grid.
			for (int offsetY = -1; offsetY < tileTemplate.getStructureHeight() + 1; offsetY++) {
				for (int offsetX = -1; offsetX < tileTemplate.getStructureWidth() + 1; offsetX++) {
					eraseTopography(x + offsetX, y + offsetY);
				}
			}
		}
		// Numbers the structure tiles in row order. Example: a 3 by 2 structure gets 0, 1, 2 on
		// its top row and 3, 4, 5 below. The numbers are stored as tile seeds and passed to the
		// door check.
		int tileCount = 0;
		for (int offsetY = 0; offsetY < tileTemplate.getStructureHeight(); offsetY++) {
			for (int offsetX = 0; offsetX < tileTemplate.getStructureWidth(); offsetX++) {
				// Clearing the marker here is also what stops stepTen from matching the rest of
				// this block again.
				eraseTopography(x + offsetX, y + offsetY);

				mapResults[x + offsetX][y + offsetY][tileTemplate.getLayer().ordinal()] = mapTiles
						.getTileID(tile);
				tileSeedResults[x + offsetX][y + offsetY][tileTemplate.getLayer()
						.ordinal()] = tileCount++;

				structureMap[x + offsetX][y + offsetY] = 1;

				if (mapTiles.getTileDataDoor(
						mapResults[x + offsetX][y + offsetY][tileTemplate.getLayer().ordinal()],
						tileSeedResults[x + offsetX][y + offsetY][tileTemplate.getLayer()
								.ordinal()])) {
					doorSpawnResults[x + offsetX][y + offsetY] = 1;
				}
			}
		}
	}

	/**
	 * Zeros both major-topography layers and their seeds and clears the tile's marker and alt
	 * value, so later passes treat the tile as open ground.
	 */
	private void eraseTopography(int tileX, int tileY) {
		mapResults[tileX][tileY][MapLayer.MAJOR_TOPOGRAPHY.ordinal()] = 0;
		mapResults[tileX][tileY][MapLayer.MAJOR_TOPOGRAPHY_SPECIAL.ordinal()] = 0;
		tileSeedResults[tileX][tileY][MapLayer.MAJOR_TOPOGRAPHY.ordinal()] = 0;
		tileSeedResults[tileX][tileY][MapLayer.MAJOR_TOPOGRAPHY_SPECIAL.ordinal()] = 0;
		mapMarkers[tileX][tileY] = null;
		mapMarkers[tileX][tileY] = null;
		altMap[tileX][tileY] = 0;
		altMap[tileX][tileY] = 0;
	}

	public boolean isOutOfBoundsOfUsableMap(int tileX, int tileY) {
		// Bounds are measured in tiles against the template returned by procGen.getProcTemplate().
		// Example: 4 screens wide allows x from 0 to 4 * ROOM_WIDTH - 1.
		if (tileX < 0 || tileY < 0 || tileX > procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH - 1
				|| tileY > procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT - 1) {
			return true;
		}
		return false;
	}
}
