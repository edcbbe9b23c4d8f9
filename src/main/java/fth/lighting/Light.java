package fth.lighting;

import fth.map.MapModule;
import fth.statemachine.Module;
import fth.statemachine.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.PriorityQueue;

/***
 * a class that will determine the lighted tiles around a given position
 */
public class Light
{
    /**
     * Both modules are looked up when the object is created, so the map and lighting modules must
     * already be registered, and the lighting module must have loaded its node grid before any
     * Light is built.
     */
    private MapModule map = (MapModule) State.getModule(Module.ModuleType.MAP);
    private LightingModule lighting = (LightingModule) State.getModule(Module.ModuleType.LIGHTING);

    /***
     * map of the light values
     * uses center-origin relative coordinates
     */
    private byte[][] lightMap;

    /***
     * how far away the light radiates
     */
    private byte lightRadius;

    /***
     * how bright the light is
     */
    private byte lightIntensity;

    /***
     * position of the light source
     */
    private int lightX, lightY;

    /***
     * how long the light source lasts (in updates)
     */
    private int lightDuration;

    /***
     * used for generating the light
     * stores the open nodes at the current iteration
     */
    private PriorityQueue<LightNode> openLightNodes = new PriorityQueue<>();

    /***
     * used for generating the light
     * stores the reference to the node that is currently being considered
     */
    private LightNode baseLightNode;

    /***
     * mirror of the lighting module's light nodes
     */
    private LightNode[][] lightNodes = lighting.getLightNodes();

    /***
     * creator for light using default settings
     * @param x - x coordinate of the light
     * @param y - y coordinate of the light
     * @param radius - how far it extends
     */
    public Light(int x, int y, byte radius)
    {
        // Default intensity is 1, so a tile's value comes almost entirely from the radius.
        this(x, y, radius, (byte) 1);
    }

    /***
     * creator for light using default times
     * @param x - x coordinate of the light
     * @param y - y coordinate of the light
     * @param radius - how far it extends
     * @param intensity - how bright it is
     */
    public Light(int x, int y, byte radius, byte intensity)
    {
        // A duration of -1 is the default; update() still decrements it below that.
        this(x, y, radius, intensity, -1); // default time is -1
    }

    /***
     * creator for light allowing use of all settings
     * @param x - x coordinate of the light
     * @param y - y coordinate of the light
     * @param radius - how far it extends
     * @param intensity - how bright it is
     * @param duration - how long it lasts
     */
    public Light(int x, int y, byte radius, byte intensity, int duration)
    {
        //initialize square light map
        lightMap = new byte[(radius*2) + 1][(radius*2) + 1];

        // set parameters
        lightRadius = radius;
        // The radius also sizes lightMap as a (2*radius+1) square, with the light's own tile at
        // [radius][radius].
        lightIntensity = intensity;
        lightX = x;
        lightY = y;
        lightDuration = duration;

        // generate light
        generateLight();
    }

    /***
     * resets this light so a new one can be made
     */
    public void resetLight()
    {
        // Clears every cell so tiles the new spread does not reach read as 0 instead of keeping
        // old values.
        for (int i = 0; i < lightMap.length; i++)
            Arrays.fill(lightMap[i], (byte) 0);

        // regenerate light
        generateLight();
    }

    /***
     * generates the light tiles and their relative intensities in the map
     */
    private void generateLight()
    {
        // If the origin is outside the usable map, nothing is generated and the light map stays at
        // whatever it held, all zero after a reset.
        if (map.isOutOfBoundsOfUsableMap(lightX, lightY))
            return;

        // reset old light nodes
        lighting.resetOldLightNodes();

        // clear the open list
        openLightNodes.clear();

        // point base and open node at the light's origin
        baseLightNode = lightNodes[lightX][lightY];

        //add open node
        openLightNodes.add(lightNodes[lightX][lightY]);

        // reset and open this node
        lightNodes[lightX][lightY].resetNode();
        // After the reset the origin's g is 0, so it is the first node polled and every other g is
        // measured from it.
        lightNodes[lightX][lightY].openNode();
        // the origin itself is lit at full strength, as g is 0 there
        lightMap[lightRadius][lightRadius] = (byte) (lightIntensity + lightRadius);

        // flag nodes as needing reset
        ArrayList<LightNode> resettableNodes = lighting.getResettableLightNodes();
        // Nodes touched here are recorded so the next generation, from any light, can flag them
        // resettable instead of clearing the whole grid.
        resettableNodes.add(lightNodes[lightX][lightY]);

        // maximum movement cost to get a light level of 1 on the map (multiply by 10 because of light's conversion)
        int movementCostMax = lightRadius * 10;

        //spread the light until there are no open nodes left
        while (openLightNodes.size() > 0)
        {
            // set base node to the best weight node in the open list (also removed when poll'd)
            baseLightNode = openLightNodes.poll();

            // get base node's position
            int thisX = baseLightNode.getX();
            int thisY = baseLightNode.getY();

            //get all 8 neighbors and check validity
            for (int x = -1; x < 2; x++)
            {
                for (int y = -1; y < 2; y++)
                {
                    //not this position
                    if (x != 0 || y != 0)
                    {
                        //calculate check position
                        int checkX = thisX + x;
                        // The usable-map check comes before any array access on these coordinates.
                        int checkY = thisY + y;

                        // skip if outside the usable area of the map
                        if (map.isOutOfBoundsOfUsableMap(checkX, checkY))
                            continue;

                        // reset node if needed
                        if (lightNodes[checkX][checkY].isResettable())
                            lightNodes[checkX][checkY].resetNode();

                        // skip nodes already closed (not unusual)
                        if (lightNodes[checkX][checkY].isClosed())
                            continue;

                        // add the node to the light nodes that need resetting
                        resettableNodes.add(lightNodes[checkX][checkY]);

                        // get the light-blocking map
                        byte[][] blockMap = map.getBlockLightMap();

                        //---------------------------------------------------------
                        // check if traveling diagonally is okay, if it's not valid, skip it
                        //---------------------------------------------------------
                        //cornering towards +x +y
                        if (checkX > thisX && checkY > thisY)
                        {
                            //skip if either adjacent corner tile blocks light
                            if (blockMap[checkX - 1][checkY] > 0 || blockMap[checkX][checkY - 1] > 0)
                            {
                                // A diagonal step is refused when either tile it cuts between
                                // blocks light, so light cannot slip through the corner between
                                // two walls.
                                continue;
                            }
                        }
                        //cornering towards -x -y
                        else if (checkX < thisX && checkY < thisY)
                        {
                            //skip if either adjacent corner tile blocks light
                            if (blockMap[checkX + 1][checkY] > 0 || blockMap[checkX][checkY + 1] > 0)
                            {
                                continue;
                            }
                        }
                        //cornering towards +x -y
                        else if (checkX > thisX && checkY < thisY)
                        {
                            //skip if either adjacent corner tile blocks light
                            if (blockMap[checkX - 1][checkY] > 0 || blockMap[checkX][checkY + 1] > 0)
                            {
                                continue;
                            }
                        }
                        //cornering towards -x +y
                        else if (checkX < thisX && checkY > thisY)
                        {
                            //skip if either adjacent corner tile blocks light
                            if (blockMap[checkX + 1][checkY] > 0 || blockMap[checkX][checkY - 1] > 0)
                            {
                                continue;
                            }
                        }

                        //get the node and store as currently checked node
                        LightNode checkNode = lightNodes[checkX][checkY];

                        //---------------------------------------------------------
                        // check if walking on node will cost more than normal
                        //---------------------------------------------------------
                        int movementCost = 0;
                        // A blocking tile still gets lit but costs 30 more. A straight step into a
                        // wall costs 40, so it ends the spread sooner.
                        if (blockMap[checkX][checkY] > 0)
                        {
                            // make light avoid walking into walls
                            movementCost += 30;
                        }

                        //find distance from base node
                        if ((checkX > thisX && checkY > thisY)
                                || (checkX < thisX && checkY < thisY)
                                || (checkX > thisX && checkY < thisY)
                                || (checkX < thisX && checkY > thisY)) // diagonal neighbor
                        {
                            // add 14 (square root of two times 10, rounded)
                            movementCost+=14;
                        }
                        else
                        {
                            // default movement cost of 10
                            movementCost += 10;
                        }

                        //---------------------------------------------------------
                        // adjust check node's light level
                        //---------------------------------------------------------
                        //update open lightNodes
                        if (!checkNode.isOpen())
                        {
                            // set movement cost to be the base node's g plus the cost of this step
                            checkNode.setG(baseLightNode.getG() + movementCost);

                            // This is a strict less-than against radius*10. Every step costs at
                            // least 10 and moves one tile, so an opened node is fewer than radius
                            // tiles away and the index below stays inside the map. Value =
                            // intensity + radius - g/10. For example, intensity 1, radius 5, one
                            // diagonal step (g 14) gives 1+5-1 = 5. A node's g is fixed when it is
                            // first opened and is never lowered later.
                            if (checkNode.getG() < movementCostMax)
                            {
                                // open node
                                checkNode.openNode();

                                // add the node to the queue to be considered
                                openLightNodes.add(checkNode);

                                // set value in lighting map
                                lightMap[checkX - lightX + lightRadius][checkY - lightY + lightRadius] = (byte) (lightIntensity + lightRadius - (checkNode.getG() / 10));
                            }
                        }
                    }//not this position
                }//check each neighbor
            }//iterate neighbors

            //add the base node to the closed list and close using function
            baseLightNode.closeNode();
        }
    }

    /***
     * updates the duration of the light
     */
    public void update()
    {
        // Counts down by one per call with no lower bound.
        lightDuration--;
    }

    /***
     * returns this light's light map
     * @return this light's light map
     */
    public byte[][] getLightMap() { return lightMap; }
    /***
     * returns the x of the light
     * @return the x of the light
     */
    public int getLightX() { return lightX; }
    /***
     * sets the x of the light
     */
    public void setLightX(int x)
    {
        // Regenerates only when the value actually changes.
        if (lightX != x)
        {
            lightX = x;

            // regenerate light
            resetLight();
            generateLight();
        }
    }
    /***
     * returns the y of the light
     * @return the y of the light
     */
    public int getLightY() { return lightY; }
    /***
     * sets the y of the light
     */
    public void setLightY(int y)
    {
        // Regenerates only when the value actually changes.
        if (lightY != y)
        {
            lightY = y;

            // regenerate light
            resetLight();
            generateLight();
        }
    }
    /***
     * returns how spread out the light is
     * @return how spread out the light is
     */
    public int getLightRadius() { return lightRadius; }
    /***
     * returns how much time is left for the light
     * @return how much time is left for the light
     */
    public int getLightDuration() { return lightDuration; }
}
