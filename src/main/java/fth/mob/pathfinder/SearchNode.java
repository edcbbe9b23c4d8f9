package fth.mob.pathfinder;

import java.util.Comparator;

/**
 * Class representing a node in the A* pathfinding operation
 * Stores both actual map values (current node, parents) as well as calculation values (g cost, open/closed status)
 */
public class SearchNode implements Comparable<SearchNode>, Comparator<SearchNode> {

	private int gValue; // G cost - base movement cost up to this point
	private int mValue; // Movement cost to cross this tile - can be modified, default 100
	
	private int nodeX, nodeY;
	private boolean open; // Represents it being an open node during the current movement check
	private boolean closed; // Represents node has been checked for this search run, used in blocking search from re-considering certain nodes
	private boolean resettable;
	private SearchNode parent;

	public SearchNode(int x, int y) {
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

	/**
	 * Cost and parent are cleared, while position is kept. The resettable flag drops, so this node
	 * is reset only once per search.
	 */
	public void resetNode() {
		mValue = PathFinder.BASE_MOVEMENT_COST;
		gValue = 0;
		
		this.open = false;
		this.closed = false;
		this.parent = null;
		resettable = false;
	}

	public int getG() {
		return gValue;
	}
	public void setG(int g) {
		gValue = g;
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

	public SearchNode getParent() {
		return parent;
	}
	public void setParent(SearchNode node) {
		parent = node;
	}

	/**
	 * Lowest G is polled first, which is what makes the range search expand by increasing cost.
	 */
	@Override
	public int compareTo(SearchNode n) {
		return gValue - n.getG();
	}

	@Override
	public int compare(SearchNode n1, SearchNode n2) {
		if (n1.getG() == n2.getG()) {
			return 0;
		}
		else {
			return n1.getG() - n2.getG();
		}
	}
}
