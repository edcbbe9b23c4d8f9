package fth.mob.pathfinder;

import java.util.Comparator;

/**
 * Class representing a node in the A* pathfinding operation
 * Stores both actual map values (current node, parents) as well as calculation values (f cost, g cost, h cost, open/closed status)
 */
public class PathNode implements Comparable<PathNode>, Comparator<PathNode> {

	private int hValue; // H cost - heuristic, guesstimate rating of distance from goal node
	private int gValue; // G cost - base movement cost up to this point
	private int fValue; // F cost - G value plus heuristic
	private int mValue; // Movement cost to cross this tile - can be modified, default 100
	
	private int nodeX, nodeY;
	private boolean open; // Represents it being an open node during the current movement check
	private boolean closed; // Represents node has been checked for this search run, used in blocking search from re-considering certain nodes
	/**
	 * When true, the values belong to an earlier search and must be reset before use.
	 */
	private boolean resettable;
	private PathNode parent;

	public PathNode(int x, int y) {
		nodeX = x;
		nodeY = y;
		flagResettable();
	}
	
	public void flagResettable() {
		resettable = true;
	}
	
	public boolean isResettable() {
		return resettable;
	}

	public void resetNode(int gX, int gY, int variance) {
		gValue = 0;
		fValue = 0;
		mValue = PathFinder.BASE_MOVEMENT_COST;

		int dx = gX - nodeX;
		int dy = gY - nodeY;

		// The Euclidean distance is truncated before scaling. For example, dx=3 and dy=4 with
		// variance 10 gives 50. dx=1 and dy=1 gives 1 times the variance, so diagonal distance is
		// undercounted.
		hValue = (int)Math.sqrt((dx*dx)+(dy*dy)) * variance;

		this.open = false;
		this.closed = false;
		this.parent = null;
		resettable = false;
	}

	public int getH() {
		return hValue;
	}
	public void setH(int h) {
		hValue = h;
	}
	public int getG() {
		return gValue;
	}
	public void setG(int g) {
		gValue = g;
	}
	public int getF() {
		return fValue;
	}
	public void setF(int f) {
		fValue = f;
	}
	public void calcF() {
		fValue = gValue + hValue;
	}
	public int getM() {
		return mValue;
	}
	public void setM(int m) {
		mValue = m;
	}
	public int getX() {
		return nodeX;
	}
	public int getY() {
		return nodeY;
	}

	public void openNode() {
		open = true;
		closed = false;
	}
	public void closeNode() {
		open = false;
		closed = true;
	}

	public boolean isOpen() {
		return open;
	}
	public boolean isClosed() {
		return closed;
	}

	public PathNode getParent() {
		return parent;
	}
	public void setParent(PathNode node) {
		parent = node;
	}

	/**
	 * Orders by F for the open queue. Subtraction is safe while costs stay far below the int
	 * range.
	 */
	@Override
	public int compareTo(PathNode n) {
		return fValue - n.getF();
	}

	@Override
	public int compare(PathNode n1, PathNode n2) {
		if (n1.getF() == n2.getF()) {
			return 0;
		}
		else {
			return n1.getF() - n2.getF();
		}
	}
}
