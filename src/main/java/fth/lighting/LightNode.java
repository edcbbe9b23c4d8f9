package fth.lighting;

import java.util.Comparator;

/***
 * A node in the light pathfinding graph
 */
public class LightNode implements Comparable<LightNode>, Comparator<LightNode>
{
    /***
     * used to sort, stores the amount of energy required moving in this direction
     */
    private int gValue;

    /***
     * the positional x and y of this node
     */
    private int nodeX, nodeY;

    /***
     * determines if this node is in the open list
     */
    private boolean open;

    /***
     * determines if this node has been fully considered
     */
    private boolean closed;

    /***
     * determines if this node needs to be reset for a new light generation
     */
    private boolean resettable;

    /***
     * creates the node at the given position
     */
    public LightNode(int x, int y)
    {
        // g, open, closed and resettable start out false or 0, the same as after resetNode().
        nodeX = x;
        nodeY = y;
    }

    /***
     * marks this node to be reset (as in don't trust its open/closed state because its old)
     */
    public void flagResettable() { resettable = true; }
    /***
     * tells if this node is resettable and needs checking to be directly modified
     * @return if this node is marked to be reset
     */
    public boolean isResettable() { return resettable; }
    /***
     * clears this node's g value and state flags
     */
    public void resetNode()
    {
        // Clearing resettable means the node's state is trusted again for the rest of this
        // generation.
        gValue = 0;
        open = false;
        closed = false;

        resettable = false;
    }

    /***
     * returns this node's g value, used for priority calculations in priority queue
     * @return this node's g value
     */
    public int getG() { return gValue; }

    /***
     * sets this node's g value
     */
    public void setG(int g) { gValue = g; }

    /***
     * returns this node's x value
     * @return this node's x value
     */
    public int getX() { return nodeX; }

    /***
     * returns this node's y value
     * @return this node's y value
     */
    public int getY() { return nodeY; }

    /***
     * sets this node to be open
     */
    public void openNode()
    {
        // Opening also clears closed, so a reset node cannot be both.
        open = true;
        closed = false;
    }

    /***
     * sets this node to be closed
     */
    public void closeNode()
    {
        // Closing also clears open. Light skips closed neighbours for the rest of the generation.
        open = false;
        closed = true;
    }

    /***
     * returns true if this node is open and false if not
     * @return true if this node is open and false if not
     */
    public boolean isOpen() { return open; }

    /***
     * returns true if this node is closed and false if not
     * @return true if this node is closed and false if not
     */
    public boolean isClosed() { return closed;}

    /***
     * uses the g values to make it sort based on which is lower
     * @param other - other LightNode to compare
     * @return the difference between this node's g value and the other's
     */
    @Override
    public int compareTo(LightNode other)
    {
        // This ordering by ascending g is what the PriorityQueue in Light uses, since that queue
        // is built without a comparator. It relies on g values staying small enough that the
        // subtraction does not overflow.
        return this.gValue - other.getG();
    }

    /***
     * compares two instances to see which one is bigger for priority queue
     * @param n1 - first node to compare
     * @param n2 - second node to compare
     * @return 0 if both are equal, otherwise the difference of their g values
     */
    @Override
    public int compare(LightNode n1, LightNode n2)
    {
        if (n1.getG() == n2.getG())
        {
            return 0;
        }

        return n1.getG() - n2.getG();
    }
}
