package fth.map.procgen;

import fth.map.MapModule;
import fth.map.procgen.ProcGenModule.MarkerType;
import fth.map.procgen.ProcGenModule.RoomDirection;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A room is a 16x11 grid of markers indexed [x][y], where null means walkable and only null edge
 * tiles count as exits in connectionData.
 */
public class Room
{
  private int roomX;
  private int roomY;
  // roomData is oriented: roomData[x][y]
  private MarkerType roomData[][];
  // connectionData is oriented: connectionData[x][y]
  private byte connectionData[][];
  
  private ArrayList<RoomDirection> validDirections;
  private boolean blankRoom;

  public int getRoomX()
  {
    return roomX;
  }

  public void setRoomX(int roomX)
  {
    this.roomX = roomX;
  }

  public int getRoomY()
  {
    return roomY;
  }

  public void setRoomY(int roomY)
  {
    this.roomY = roomY;
  }

  public MarkerType[][] getRoomData()
  {
    return roomData;
  }

  public byte[][] getConnectionData()
  {
    return connectionData;
  }

  public ArrayList<RoomDirection> getValidDirections()
  {
    return validDirections;
  }

  public boolean isBlankRoom()
  {
    return blankRoom;
  }

  public Room(ArrayList<RoomDirection> directionList)
  {
    // The list is kept by reference, not copied, so later changes by the caller show up in this
    // room.
    validDirections = directionList;
    // [x][y]
    roomData = new MarkerType[MapModule.ROOM_WIDTH][MapModule.ROOM_HEIGHT];
    blankRoom = true;

    // Initialize the room to have no walkable tiles.
    // Then, the default doors will be used to define walkable tiles.
    for (int x = 0; x < roomData.length; x++)
      for (int y = 0; y < roomData[x].length; y++)
        roomData[x][y] = MarkerType.TOPOGRAPHY;
    
    // Add the default doors.
    for (int x = 2; x < roomData.length - 2; x++)
    {
      // Rows 4 and 5 form a two-tile corridor from x = 2 through x = 13, stopping short of the
      // left and right edges.
      roomData[x][4] = null;
      roomData[x][5] = null;
    }
    for (int y = 2; y < roomData[0].length - 2; y++)
    {
      // Columns 7 and 8 form a two-tile corridor from y = 2 through y = 8, stopping short of the
      // top and bottom edges.
      roomData[7][y] = null;
      roomData[8][y] = null;
    }
    
    // Initialize the exit data. It mirrors the room format, but
    // only designates points as either "exit" or "non-exit".
    connectionData = new byte[roomData.length][roomData[0].length];
    // Default doors, one on each side the direction list names.
    // West
    if (directionList.contains(RoomDirection.WEST))
      connectionData[0][5] = 1;
    // North
    if (directionList.contains(RoomDirection.NORTH))
      connectionData[8][0] = 1;
    // East
    if (directionList.contains(RoomDirection.EAST))
      connectionData[roomData.length - 1][5] = 1;
    // South
    if (directionList.contains(RoomDirection.SOUTH))
      connectionData[8][roomData[0].length - 1] = 1;
    
    // A door tile is walkable, as the exits of rooms built from grids are.
    for (int x = 0; x < roomData.length; x++)
      for (int y = 0; y < roomData[x].length; y++)
        if (connectionData[x][y] == 1)
          roomData[x][y] = null;
  }

  // Room copy constructor.
  public Room(Room room)
  {
    MarkerType[][] oldRoomData = room.getRoomData();
    // [x][y]
    roomData = new MarkerType[oldRoomData.length][oldRoomData[0].length];
    for (int x = 0; x < oldRoomData.length; x++)
      for (int y = 0; y < oldRoomData[x].length; y++)
        roomData[x][y] = oldRoomData[x][y];
    
    // Exits and directions are rebuilt from the copied grid, so this room never shares lists or
    // arrays with the source room.
    generateDirectionalData();
  }
  
  public Room(MarkerType[][] roomData)
  {
    // The array is kept by reference, so later edits to it by the caller change this room's tiles
    // but not its exit data.
    this.roomData = roomData;
    generateDirectionalData();
  }
  
  private void generateDirectionalData()
  {
    // The direction list is sorted afterwards so that it follows
    // the order of the RoomDirection enum.
    ArrayList<RoomDirection> directionList = new ArrayList<RoomDirection>();
    
    // Initialize the exit data. Start with no exits, and then add them
    // in based on the open edge tiles of this room. It mirrors the room
    // format, but only designates points as either "exit" or "non-exit".
    connectionData = new byte[roomData.length][roomData[0].length];
    
    // North checks row y = 0 and south checks the last row, so one open edge tile is enough to
    // mark that direction valid.
    for (int x = 0; x < roomData.length; x++)
    {
      // Check for valid north.
      if (roomData[x][0] == null
        && !directionList.contains(RoomDirection.NORTH))
      {
        directionList.add(RoomDirection.NORTH);
      }
      
      // Check for valid south.
      if (roomData[x][roomData[x].length - 1] == null
        && !directionList.contains(RoomDirection.SOUTH))
      {
        directionList.add(RoomDirection.SOUTH);
      }
      
      // Add to exit data.
      if (roomData[x][0] == null)
        connectionData[x][0] = 1;
      // Every open edge tile is flagged, so two rooms match only if their open edges line up tile
      // for tile.
      if (roomData[x][roomData[x].length - 1] == null)
        connectionData[x][roomData[x].length - 1] = 1;
    }
    
    for (int y = 0; y < roomData[0].length; y++)
    {
      // Check for valid west.
      if (roomData[0][y] == null
        && !directionList.contains(RoomDirection.WEST))
      {
        directionList.add(RoomDirection.WEST);
      }
      
      // Check for valid east.
      if (roomData[roomData.length - 1][y] == null
        && !directionList.contains(RoomDirection.EAST))
      {
        directionList.add(RoomDirection.EAST);
      }
      
      // Add to exit data.
      if (roomData[0][y] == null)
        connectionData[0][y] = 1;
      if (roomData[roomData.length - 1][y] == null)
        connectionData[roomData.length - 1][y] = 1;
    }
    
    // Sorting relies on the enum's natural order, so the list order does not depend on which edge
    // was scanned first.
    Collections.sort(directionList);
    
    validDirections = directionList;
  }

  // Checks if this room could be connected to neighboring rooms
  // based on the door positions. Null neighbors are ignored.
  public boolean canConnect(Room northRoom, Room southRoom,
    Room westRoom, Room eastRoom)
  {
    // The loop runs over the neighbour's width and the west/east loops over its height, so a
    // neighbour with larger dimensions than this room goes out of bounds.
    if (northRoom != null)
    {
      byte[][] northData = northRoom.getConnectionData();
      for (int x = 0; x < northData.length; x++)
        if (connectionData[x][0] != northData[x][northData[x].length - 1])
          return false;
    }

    // A closed side has no exit tiles, so a neighbour with an open edge facing it is refused.
    if (southRoom != null)
    {
      byte[][] southData = southRoom.getConnectionData();
      for (int x = 0; x < southData.length; x++)
        if (connectionData[x][connectionData[x].length - 1] != southData[x][0])
          return false;
    }

    if (westRoom != null)
    {
      byte[][] westData = westRoom.getConnectionData();
      for (int y = 0; y < westData[0].length; y++)
        if (connectionData[0][y] != westData[westData.length - 1][y])
          return false;
    }

    if (eastRoom != null)
    {
      byte[][] eastData = eastRoom.getConnectionData();
      for (int y = 0; y < eastData[0].length; y++)
        if (connectionData[connectionData.length - 1][y] != eastData[0][y])
          return false;
    }

    return true;
  }
}
