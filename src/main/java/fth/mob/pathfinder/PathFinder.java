package fth.mob.pathfinder;

import fth.map.MapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.procgen.templates.ProcGenTemplate;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.OrderedPair;
import fth.utilities.Utilities;

import java.util.ArrayList;
import java.util.PriorityQueue;

/**
 * Pathfinder class	
 * This class handles the logic for finding paths using a version of the A* algorithm
 * It builds a set of path nodes and search nodes covering the whole map described by the template
 * Returns ArrayList of coordinates a mob should move through to move from A to B, ordered from destination to origin
 * 
 */

public class PathFinder {
	
	/**
	 * This is the cost of one straight step. A diagonal step costs 140, and range values are
	 * multiplied by this.
	 */
	public static final int BASE_MOVEMENT_COST = 100;
	
	private MapModule map = (MapModule)State.getModule(Module.ModuleType.MAP);
	ProcGenTemplate template;
	private PriorityQueue<PathNode> openPathNodes = new PriorityQueue<PathNode>(); // Open nodes which are candidates for movement
	private ArrayList<PathNode> resettablePathNodes = new ArrayList<PathNode>(); // Cached nodes that just exist for easy resetting after search operations
	private PriorityQueue<SearchNode> openSearchNodes = new PriorityQueue<SearchNode>(); // Open nodes which are candidates for movement
	private ArrayList<SearchNode> resettableSearchNodes = new ArrayList<SearchNode>(); // Cached nodes that just exist for easy resetting after search operations
	private PathNode basePathNode;
	private SearchNode baseSearchNode;
	private int mapWidth;
	private int mapHeight;
	private PathNode[][] pathNodes;
	private SearchNode[][] searchNodes;

	/**
	 * Allocates one PathNode and one SearchNode per tile of the full map and reuses them for every
	 * search. Node state is only cleared lazily through the resettable flag.
	 */
	public PathFinder(ProcGenTemplate template) {
		this.template = template;
		mapWidth = template.getScreenWidth() * MapModule.ROOM_WIDTH;
		mapHeight = template.getScreenHeight() * MapModule.ROOM_HEIGHT;
		pathNodes = new PathNode[mapWidth][mapHeight];
		searchNodes = new SearchNode[mapWidth][mapHeight];
		for (int x=0;x<pathNodes.length;x++) {
			for (int y=0;y<pathNodes[x].length;y++) {
				pathNodes[x][y] = new PathNode(x,y);
				searchNodes[x][y] = new SearchNode(x,y);
			}
		}
	}
	
	/**
	 * Iterates through map in order to find a path from x,y location to the designated goal x,y location
	 * @return ArrayList - returns the calculated path, ordered from destination to origin, or null if no path was found
	 */
	public ArrayList<OrderedPair> findPath(int startX, int startY, int goalX, int goalY, boolean useBlockMap, boolean useMobLocations, boolean noDiagonal) {
		// Check to make sure the goal is a valid tile
		if (goalX < 0 || goalX > mapWidth-1 || goalY < 0 || goalY > mapHeight-1) {
			return null;
		}
		// If start and destination are the same tile, return a path consisting of only the final tile
		else if (startX == goalX && startY == goalY) {
			ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
			returnedPath.add(OrderedPair.getOrderedPair(goalX,goalY));
			return returnedPath;
		}
		
		// A random multiplier from 1 to 100 is applied to the heuristic on each call. This trades
		// shortest paths for varied ones: at 100 the search is close to greedy, while small values
		// lean toward the true shortest path.
		int pathVariance = Utilities.randomInt(100)+1;
		byte[][] blockMap = null;
		if (useBlockMap) {
			blockMap = map.getBlockMovementMap();
		}
		
		
		// Reset all the nodes related to the tiles we searched the last time we searched
		resetOldPathNodes();
		
		// Add current position to open list, or reset the list of open nodes
		openPathNodes.clear();
		basePathNode = pathNodes[startX][startY];
		openPathNodes.add(pathNodes[startX][startY]);
		// Reset the starting point's metadata and add to list of tiles to be cleared later
		pathNodes[startX][startY].resetNode(goalX, goalY, pathVariance);
		pathNodes[startX][startY].openNode();
		resettablePathNodes.add(pathNodes[startX][startY]);

		// Set boolean flagging a path has been found to false
		boolean foundPath = false;
		// Run search until an exit condition has been reached
		while (!foundPath) {

			// Get the best node out of the open list, using the defined sort function (F cost being the sum of base movement cost and heuristic, an estimate of how far away it is from the goal)
			// Think of this as the node currently being processed
			basePathNode = openPathNodes.poll();
			// Get the coordinates for the node currently being processed
			int thisX = basePathNode.getX();
			int thisY = basePathNode.getY();
			
			// Look at all the neighboring tiles
			for (int x=-1;x<2;x++) {
				for (int y=-1;y<2;y++) {
					// If we're at the tile currently being processed, skip it
					if (x==0 && y==0) {
						continue;
					}
					if (noDiagonal && ((x==-1 && y==-1) || (x==1 && y==1) || (x==-1 && y==1) || (x==1 && y==-1))) {
						continue;
					}
					// Determine coordinates of the tile currently being analyzed
					int checkX = thisX+x;
					int checkY = thisY+y;
					// A tile is skipped before resetting when it is out of bounds. Otherwise the
					// reset runs, so the goal distance and variance belong to this search before
					// the closed check reads them.
					if (Utilities.isOutOfBounds(mapWidth, mapHeight, checkX, checkY)) {
						continue;
					}
					else if (pathNodes[checkX][checkY].isResettable()) { // If the node in pathfinding memory has its flag for resettable set to true, reset this path node
						pathNodes[checkX][checkY].resetNode(goalX, goalY, pathVariance);
					}
					// Check to see if tile is already closed
					if (pathNodes[checkX][checkY].isClosed()) {
						continue;
					}
					
					resettablePathNodes.add(pathNodes[checkX][checkY]);

					// Check if tile is blocked - if useBlockMap boolean is set to false, ignore blocking entirely
					if (!useBlockMap || 
							(blockMap[checkX][checkY] <= 0 
							&& (checkX <= thisX || checkY <= thisY || (blockMap[checkX-1][checkY] <= 0 && blockMap[checkX][checkY-1] <= 0)) 
							&& (checkX >= thisX || checkY >= thisY || (blockMap[checkX+1][checkY] <= 0 && blockMap[checkX][checkY+1] <= 0)) 
							&& (checkX <= thisX || checkY >= thisY || (blockMap[checkX-1][checkY] <= 0 && blockMap[checkX][checkY+1] <= 0)) 
							&& (checkX >= thisX || checkY <= thisY || (blockMap[checkX+1][checkY] <= 0 && blockMap[checkX][checkY-1] <= 0))
							)) {
						// Compute G cost for checked tile
						PathNode checkNode = pathNodes[checkX][checkY];
						int movementCost = 0;
						int nodeMValue = checkNode.getM();
						
						// If diagonal, add 40% cost
						if ((checkX > thisX && checkY > thisY) 	||
								(checkX < thisX && checkY < thisY)	||		
								(checkX > thisX && checkY < thisY)	||
								(checkX < thisX && checkY > thisY)) {
							// Diagonal cost is M times 1.4, truncated. For example, M=100 gives
							// 140.
							movementCost = (int) (nodeMValue + (nodeMValue*0.40));
						}
						else {
							movementCost = nodeMValue;	
						}

						// If the node is already in the open list
						if (checkNode.isOpen()) {
							// Calculate the g cost of the node as if the current node (the one being explored as the path node) was its parent
							int gValueCheck = basePathNode.getG() + movementCost;
							// If this path has a lower cost than the path represented by the previous parent, set current node as the new node's parent
							if (gValueCheck < checkNode.getG()) {
								checkNode.setParent(basePathNode);
								// The cheaper cost and the node's place in the open list follow the new parent
								openPathNodes.remove(checkNode);
								checkNode.setG(gValueCheck);
								checkNode.calcF();
								openPathNodes.add(checkNode);
							}
						}
						else {
							// Add the node to list of open nodes
							checkNode.openNode();
							// Add current node as parent of node being checked
							checkNode.setParent(basePathNode);
							// Calculate G value, so that this node can be sorted correctly in the open list
							checkNode.setG(basePathNode.getG()+movementCost);
							// Calculate F value, so that this node can be sorted correctly in the open list
							checkNode.calcF(); 
							// Add to list of open nodes
							openPathNodes.add(checkNode);
							// if the node being added to list of open nodes is the final destination, return a path from this node
							if (checkX == goalX && checkY == goalY) {
								return buildPath(checkNode);
							}
						}
					}
				}
			}
			// We've looked at all the neighboring nodes and built a list of open nodes, so we can close the current node
			basePathNode.closeNode();
			// If there is no open nodes left to look at, at this point we can assume no valid path could be found
			if (openPathNodes.size() <= 0) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Iterates through map in order to find all tiles reachable within range * BASE_MOVEMENT_COST movement cost
	 * Returns ArrayList<OrderedPair> representing list of coordinates that can be reached
	 */
	public ArrayList<OrderedPair> getCoordinatesInRange(int startX, int startY, int range, boolean useBlockMap, boolean ignoreMovementCost) {
		byte[][] blockMap = map.getBlockMovementMap();
		
		// Reset all the nodes related to the tiles we searched the last time we searched
		resetOldSearchNodes();
		
		// For example, range 3 gives a budget of 300: three straight steps, or two diagonal steps
		// (280).
		int movementCostMax = range * BASE_MOVEMENT_COST;
		ArrayList<OrderedPair> list = new ArrayList<OrderedPair>();
		list.add(OrderedPair.getOrderedPair(startX, startY));
		// Add current position to open list, or reset the list of open nodes
		openSearchNodes.clear();
		baseSearchNode = searchNodes[startX][startY];
		openSearchNodes.add(searchNodes[startX][startY]);
		// Reset the starting point's metadata and add to list of tiles to be cleared later
		searchNodes[startX][startY].resetNode();
		searchNodes[startX][startY].openNode();
		resettableSearchNodes.add(searchNodes[startX][startY]);
		
		// Set boolean flagging a path has been found to false
		boolean foundPath = false;
		// Run search until an exit condition has been reached
		while (!foundPath) {

			// Get the best node out of the open list, using the defined sort function (G cost is base movement cost, but ignoring the heuristic, an estimate of how far away it is from the goal)
			// Think of this as the node currently being processed
			baseSearchNode = openSearchNodes.poll();
			// Get the coordinates for the node currently being processed
			int thisX = baseSearchNode.getX();
			int thisY = baseSearchNode.getY();
			
			// Look at all the neighboring tiles
			for (int x=-1;x<2;x++) {
				for (int y=-1;y<2;y++) {
					// If we're at the tile currently being processed, skip it
					if (x==0 && y==0) {
						continue;
					}
					// Determine coordinates of the tile currently being analyzed
					int checkX = thisX+x;
					int checkY = thisY+y;
					if (Utilities.isOutOfBounds(mapWidth, mapHeight, checkX, checkY)) {
						continue;
					}
					else {
						SearchNode checkNode = searchNodes[checkX][checkY];
						if (checkNode.isResettable()) { // If the node in pathfinding memory has its flag for resettable set to true, reset this path node
							checkNode.resetNode();
						}
						// Check to see if tile is already closed
						if (checkNode.isClosed()) {
							continue;
						}
						
						resettableSearchNodes.add(checkNode);
	
						// Check if tile is blocked - if useBlockMap boolean is set to false, ignore blocking entirely
						if (!useBlockMap || 
								(blockMap[checkX][checkY] <= 0 
								&& (checkX <= thisX || checkY <= thisY || (blockMap[checkX-1][checkY] <= 0 && blockMap[checkX][checkY-1] <= 0)) 
								&& (checkX >= thisX || checkY >= thisY || (blockMap[checkX+1][checkY] <= 0 && blockMap[checkX][checkY+1] <= 0)) 
								&& (checkX <= thisX || checkY >= thisY || (blockMap[checkX-1][checkY] <= 0 && blockMap[checkX][checkY+1] <= 0)) 
								&& (checkX >= thisX || checkY <= thisY || (blockMap[checkX+1][checkY] <= 0 && blockMap[checkX][checkY-1] <= 0))
								)) {
							// Compute G cost for checked tile
							int movementCost = 0;
							int nodeMValue = 0;
							if (ignoreMovementCost) {
								nodeMValue = BASE_MOVEMENT_COST;
							}
							else {
								nodeMValue = checkNode.getM();
							}
							
							// If diagonal, add 40% cost
							if ((checkX > thisX && checkY > thisY) 	||
									(checkX < thisX && checkY < thisY)	||		
									(checkX > thisX && checkY < thisY)	||
									(checkX < thisX && checkY > thisY)) {
								movementCost = (int) (nodeMValue + (nodeMValue*0.40));
							}
							else {
								movementCost = nodeMValue;	
							}
	
							// If the node isn't already in the open list
							if (!checkNode.isOpen()) {
								
								// If G value exceeds maximum, it is not an item to be added to open nodes
								if (baseSearchNode.getG() + movementCost > movementCostMax) {
									continue;
								}
								// Add the node to list of open nodes
								checkNode.openNode();
		
								// Calculate G value, which is used to sort the node in the open list
								checkNode.setG(baseSearchNode.getG()+movementCost);
								// Add to list of open nodes
								openSearchNodes.add(checkNode);
								// Record the coordinate as reachable
								list.add(OrderedPair.getOrderedPair(checkX, checkY));
							}
						}
					}
				}
			}
			// We've looked at all the neighboring nodes and built a list of open nodes, so we can close the current node
			baseSearchNode.closeNode();
			// If there is no open nodes left to look at, the search is complete
			if (openSearchNodes.size() <= 0) {
				return list;
			}
		}
		return list;
	}
	
	/**
	 * Area checks perform a flood fill of a type similar to a "getCoordinatesInRange" function, only instead of purely checking movement it checks for tiles with the same map marker as the start tile
	 * It bases its result on mapMarkers, at this point a more simplistic implementation than movement operations
	 */
	public ArrayList<OrderedPair> getAllConnectedMapMarkers(int startX, int startY, int maximumTiles, ProcGenModule.MarkerType[][] mapMarkers) {
		// Tiles whose marker differs from the start marker act as walls, so the fill stays inside
		// one region. This includes the same diagonal corner rule used for movement.
		byte[][] blockMap = new byte[mapMarkers.length][mapMarkers[0].length];
		for (int x=0;x<mapMarkers.length;x++) {
			for (int y=0;y<mapMarkers[x].length;y++) {
				if (mapMarkers[x][y] != mapMarkers[startX][startY]) {
					blockMap[x][y] = 1;
				}
			}
		}
		
		// Reset all the nodes related to the tiles we searched the last time we searched
		resetOldSearchNodes();
		
		ArrayList<OrderedPair> list = new ArrayList<OrderedPair>();
		list.add(OrderedPair.getOrderedPair(startX, startY));
		// Add current position to open list, or reset the list of open nodes
		openSearchNodes.clear();
		baseSearchNode = searchNodes[startX][startY];
		openSearchNodes.add(searchNodes[startX][startY]);
		// Reset the starting point's metadata and add to list of tiles to be cleared later
		searchNodes[startX][startY].resetNode();
		searchNodes[startX][startY].openNode();
		resettableSearchNodes.add(searchNodes[startX][startY]);
		
		// Set boolean flagging a path has been found to false
		boolean foundPath = false;
		// Run search until an exit condition has been reached
		while (!foundPath) {

			// Exit early once more than the maximum number of tiles has been found
			if (list.size() > maximumTiles) {
				return list;
			}
			
			// Get the best node out of the open list, using the defined sort function (G cost is base movement cost, but ignoring the heuristic, an estimate of how far away it is from the goal)
			// Think of this as the node currently being processed
			baseSearchNode = openSearchNodes.poll();
			// Get the coordinates for the node currently being processed
			int thisX = baseSearchNode.getX();
			int thisY = baseSearchNode.getY();
			
			// Look at all the neighboring tiles
			for (int x=-1;x<2;x++) {
				for (int y=-1;y<2;y++) {
					// If we're at the tile currently being processed, skip it
					if (x==0 && y==0) {
						continue;
					}
					// Determine coordinates of the tile currently being analyzed
					int checkX = thisX+x;
					int checkY = thisY+y;
					if (Utilities.isOutOfBounds(mapWidth, mapHeight, checkX, checkY)) {
						continue;
					}
					else {
						SearchNode checkNode = searchNodes[checkX][checkY];
						if (checkNode.isResettable()) { // If the node in pathfinding memory has its flag for resettable set to true, reset this path node
							checkNode.resetNode();
						}
						// Check to see if tile is already closed
						if (checkNode.isClosed()) {
							continue;
						}
						
						resettableSearchNodes.add(checkNode);
	
						// Check if tile is blocked, including corners when moving diagonally
						if ((blockMap[checkX][checkY] <= 0 
								&& (checkX <= thisX || checkY <= thisY || (blockMap[checkX-1][checkY] <= 0 && blockMap[checkX][checkY-1] <= 0)) 
								&& (checkX >= thisX || checkY >= thisY || (blockMap[checkX+1][checkY] <= 0 && blockMap[checkX][checkY+1] <= 0)) 
								&& (checkX <= thisX || checkY >= thisY || (blockMap[checkX-1][checkY] <= 0 && blockMap[checkX][checkY+1] <= 0)) 
								&& (checkX >= thisX || checkY <= thisY || (blockMap[checkX+1][checkY] <= 0 && blockMap[checkX][checkY-1] <= 0))
								)) {
							// Compute G cost for checked tile
							int movementCost = 0;
							int nodeMValue = BASE_MOVEMENT_COST;
							
							// If diagonal, add 40% cost
							if ((checkX > thisX && checkY > thisY) 	||
									(checkX < thisX && checkY < thisY)	||		
									(checkX > thisX && checkY < thisY)	||
									(checkX < thisX && checkY > thisY)) {
								movementCost = (int) (nodeMValue + (nodeMValue*0.40));
							}
							else {
								movementCost = nodeMValue;	
							}
	
							// If the node isn't already in the open list
							if (!checkNode.isOpen()) {
								
								// Add the node to list of open nodes
								checkNode.openNode();
		
								checkNode.setG(baseSearchNode.getG()+movementCost);

								// Add to list of open nodes
								openSearchNodes.add(checkNode);
								// Record the coordinate as connected
								list.add(OrderedPair.getOrderedPair(checkX, checkY));
							}
						}
					}
				}
			}
			// We've looked at all the neighboring nodes and built a list of open nodes, so we can close the current node
			baseSearchNode.closeNode();
			// If there is no open nodes left to look at, the search is complete
			if (openSearchNodes.size() <= 0) {
				return list;
			}
		}
		return list;
	}
	
	/**
	 * Follows parent links from the given node back to the node with no parent, which is the
	 * search start. The result runs from the destination to the origin.
	 */
	public ArrayList<OrderedPair> buildPath(PathNode node) {
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
		PathNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(),node.getY());
		returnedPath.add(nextPair);

		while (nextNode.getParent() != null) {
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(),nextNode.getY());
			returnedPath.add(nextPair);
		}
		
		return returnedPath;
	}
	
	/**
	 * getCoordinatesInRange never sets SearchNode parents, so for those nodes this returns only
	 * the given node.
	 */
	public ArrayList<OrderedPair> buildPath(SearchNode node) {
		ArrayList<OrderedPair> returnedPath = new ArrayList<OrderedPair>();
		SearchNode nextNode = node;
		OrderedPair nextPair = OrderedPair.getOrderedPair(node.getX(),node.getY());
		returnedPath.add(nextPair);
		
		while (nextNode.getParent() != null) {
			nextNode = nextNode.getParent();
			nextPair = OrderedPair.getOrderedPair(nextNode.getX(),nextNode.getY());
			returnedPath.add(nextPair);
		}
		
		return returnedPath;
	}
	
	/**
	 * Flags last run's nodes rather than resetting them, so each node is cleared only when the
	 * next search touches it.
	 */
	private void resetOldSearchNodes() {
		for (SearchNode s : resettableSearchNodes) {
			s.flagResettable();
		}
		
		resettableSearchNodes.clear();
	}
	
	private void resetOldPathNodes() {
		for (PathNode p : resettablePathNodes) {
			p.flagResettable();
		}
		
		resettablePathNodes.clear();
	}
	
}
