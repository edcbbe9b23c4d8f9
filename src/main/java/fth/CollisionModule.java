package fth;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fth.map.MapModule;
import fth.statemachine.Module;
import fth.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a per-pixel collision map for the area, 16 cells per tile on each axis, from the colors
 * of the collision tile images.
 */
public class CollisionModule extends Module
{

    /**
     * Indexed [pixelX][pixelY]; a null cell has no collision.
     */
    private CollisionType[][] collisionMap; // Double array represents the Tile area
    /**
     * Keyed by tile id; the list index is the tile seed chosen for a map cell.
     */
    private HashMap<Integer, ArrayList<Color[][]>> collisionColorTiles; // Stores list of collision tiles

    // Used to determine if a particle effect is at low/mid/high level
    public enum CollisionHeight
    {
        LOW,
        MEDIUM,
        HIGH
    }

    // Collision direction and height, keyed by the tile pixel color
    public enum CollisionType
    {
        /**
         * Pixels are matched to these colors by exact equality, so tile art must use these values
         * exactly or the pixel is ignored.
         */
        NORTH_HIGH(new Color(0xFA0000FF)),
        SOUTH_HIGH(new Color(0x00FA00FF)),
        EAST_HIGH(new Color(0xFAFA00FF)),
        WEST_HIGH(new Color(0x0000FAFF)),

        NORTH_MEDIUM(new Color(0x960000FF)),
        SOUTH_MEDIUM(new Color(0x009600FF)),
        EAST_MEDIUM(new Color(0x969600FF)),
        WEST_MEDIUM(new Color(0x000096FF)),

        NORTH_LOW(new Color(0x320000FF)),
        SOUTH_LOW(new Color(0x003200FF)),
        EAST_LOW(new Color(0x323200FF)),
        WEST_LOW(new Color(0x000032FF));

        private Color color;

        public Color getColor()
        {
            return color;
        }

        CollisionType(Color color)
        {
            this.color = color;
        }
    }

    // Constructor
    public CollisionModule()
    {
        moduleType = ModuleType.COLLISION;
    }

    /**
     * Color tiles must be generated first, because buildAreaCollisionData reads
     * collisionColorTiles.
     */
    @Override
    public void loadState()
    {
        // Create Color Tiles for Use for Map Collision
        generateCollisionColorTiles();

        // Build Map Collision Data
        buildAreaCollisionData();
    }

    // Generate single Color tiles for activation into the Color map
    private void generateCollisionColorTiles()
    {
        // Grab the collision tiles
        HashMap<Integer, ArrayList<TextureRegion>> collisionTiles = mapTiles.getAllCollisionTiles();

        // Instantiate Collision Tile map
        collisionColorTiles = new HashMap<Integer, ArrayList<Color[][]>>();

        // For each type of tile in the tile map
        for (Integer i : collisionTiles.keySet())
        {
            collisionColorTiles.put(i, new ArrayList<Color[][]>());

            ArrayList<TextureRegion> thisArray = collisionTiles.get(i);

            // For each tile region of this type
            for (TextureRegion texRegion : thisArray)
            {
                Sprite thisTile = new Sprite(texRegion);

                // Flipped vertically so the pixel rows line up with the y axis of the collision
                // map.
                thisTile.flip(false, true);

                TextureData thisTileData = thisTile.getTexture().getTextureData();
                if (!thisTileData.isPrepared())
                {
                    // consumePixmap needs prepared texture data; without this a texture not yet
                    // prepared would fail here.
                    thisTileData.prepare();
                }
                Pixmap pixmap = thisTileData.consumePixmap();

                // Fixed at 16x16, so a region wider or taller than 16 pixels would overrun this
                // array.
                Color colorArrayOut[][] = new Color[MapModule.TILE_SIZE][MapModule.TILE_SIZE];

                for (int x = 0; x < thisTile.getRegionWidth(); x++)
                {
                    for (int y = 0; y < thisTile.getRegionHeight(); y++)
                    {
                        Color pixMapColor = new Color(pixmap.getPixel(thisTile.getRegionX() + x, thisTile.getRegionY() + y));
                        // Only fully opaque pixels count; anything partly transparent stays null
                        // and so has no collision.
                        if (pixMapColor.a == 1)
                        {
                            colorArrayOut[x][y] = pixMapColor;
                        }
                    }
                }

                // Add the tile data to the array
                collisionColorTiles.get(i).add(colorArrayOut);

                // Each consumed pixmap is released here, once its pixels have been copied out.
                if (thisTileData.disposePixmap())
                    pixmap.dispose();
            }
        }
    }

    // Generate Map Collision Data based on Collision Tile Data
    private void buildAreaCollisionData()
    {
        int[][][] mapArray = map.getMap();

        // Instantiate Collision Map
        collisionMap = new CollisionType[mapArray.length * MapModule.TILE_SIZE][mapArray[0].length * MapModule.TILE_SIZE];

        int[][][] tileSeedArray = map.getTileSeedArray();

        // Instantiate variables
        Color[][] thisTileColor;
        // A screen is 16 tiles wide and 11 tiles high; for example, 3 screens across gives 48 tile
        // columns.
        int fullMapWidth = procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH;
        int fullMapHeight = procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT;

        // For each tile in the map
        for (int x = 0; x < fullMapWidth; x++) // For each tile on the X axis
        {
            for (int y = 0; y < fullMapHeight; y++) // For each tile on the Y axis
            {
                for (int l = 0; l < mapArray[x][y].length; l++) // For each layer on the Tile
                {
                    // Tile id 0 means an empty layer, and ids with no collision art are skipped.
                    if (mapArray[x][y][l] != 0 && collisionColorTiles.get(mapArray[x][y][l]) != null) // Make sure the tile actually exists on the map
                    {
                        // Add the ColorArray TO the Map
                        thisTileColor = collisionColorTiles.get(mapArray[x][y][l]).get(tileSeedArray[x][y][l]);

                        // Get ColorData and place within this tile's ColorMap
                        for (int x2 = 0; x2 < thisTileColor.length; x2++)
                        {
                            for (int y2 = 0; y2 < thisTileColor[x2].length; y2++)
                            {
                                // Keeps edge tiles from writing past the pixel grid.
                                if (!Utilities.isOutOfBounds(collisionMap.length, collisionMap[0].length, x * MapModule.TILE_SIZE + x2, y * MapModule.TILE_SIZE + y2))
                                {
                                    for (CollisionType t : CollisionType.values())
                                    {
                                        if (thisTileColor[x2][y2] != null && thisTileColor[x2][y2].equals(t.getColor()))
                                        {
                                            // Later layers overwrite earlier ones, so the topmost
                                            // layer with a matching color wins.
                                            collisionMap[x * MapModule.TILE_SIZE + x2][y * MapModule.TILE_SIZE + y2] = t;
                                            break;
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

    // Get collision height of particle using its position from Color Map
    public CollisionHeight getParticleCollisionHeight(int particleX, int particleY)
    {
        // A position off the map or with no collision type gives null, not LOW.
        if (Utilities.isOutOfBounds(collisionMap.length, collisionMap[0].length, particleX, particleY) || collisionMap[particleX][particleY] == null) // Out of bounds
        {
            return null;
        }
        else if (collisionMap[particleX][particleY] == CollisionType.NORTH_HIGH ||
                collisionMap[particleX][particleY] == CollisionType.SOUTH_HIGH ||
                collisionMap[particleX][particleY] == CollisionType.EAST_HIGH ||
                collisionMap[particleX][particleY] == CollisionType.WEST_HIGH)
        {
            return CollisionHeight.HIGH;
        }
        else if (collisionMap[particleX][particleY] == CollisionType.NORTH_MEDIUM ||
                collisionMap[particleX][particleY] == CollisionType.SOUTH_MEDIUM ||
                collisionMap[particleX][particleY] == CollisionType.EAST_MEDIUM ||
                collisionMap[particleX][particleY] == CollisionType.WEST_MEDIUM)
        {
            return CollisionHeight.MEDIUM;
        }
        else if (collisionMap[particleX][particleY] == CollisionType.NORTH_LOW ||
                collisionMap[particleX][particleY] == CollisionType.SOUTH_LOW ||
                collisionMap[particleX][particleY] == CollisionType.EAST_LOW ||
                collisionMap[particleX][particleY] == CollisionType.WEST_LOW)
        {
            return CollisionHeight.LOW;
        }

        // Particle does not exist on elevation map
        return null;
    }

    // Get collision type at a position from the Color Map
    public CollisionType getCollisionType(int x, int y)
    {
        // Out of bounds
        if (Utilities.isOutOfBounds(collisionMap.length, collisionMap[0].length, x, y) || collisionMap[x][y] == null)
        {
            return null;
        }

        return collisionMap[x][y];
    }
}
