package fth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import fth.map.MapModule;
import fth.statemachine.Module;
import fth.system.View;
import fth.utilities.Render;
import fth.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders a shadow layer into an off-screen buffer once per load, then draws that buffer each
 * frame inside the map's clip area.
 */
public class ShadowModule extends Module
{
    private static final Color SHADOW_COLOR = new Color(0, 0, 0, 0.3f);
    /**
     * Shadow tile channels are divided by this value, so heights decode at one fifth of the stored
     * channel value.
     */
    private static final int SHADOW_DIVISOR = 5;

    private FrameBuffer shadowBuffer; // Shadow Tile Area Buffer
    private TextureRegion shadowBufferRegion; // Region of the shadow buffer to render
    private Color[][] shadowMap; // Double array represents the Tile area
    HashMap<Integer, ArrayList<Color[][]>> shadowColorTiles; // Stores list of shadow tiles


    public ShadowModule()
    {
        moduleType = ModuleType.SHADOW;
    }

    /**
     * Order matters: the buffer must exist before buildAreaShadowData sizes shadowMap and draws
     * into it.
     */
    @Override
    public void loadState()
    {
        generateShadowColorTiles(); // Create Shadow Tiles for Use for Map Shadow

        generateShadowBuffer(); // Generate shadow buffer

        buildAreaShadowData(); // Build the shadow to be rendered

    }

    @Override
    public void render()
    {
        // Update the projection matrix
        Render.getBatch().getProjectionMatrix().set(View.getCameraMatrix());

        // Set the clipping bounds
        Rectangle scissors = new Rectangle();
        // The scissor keeps the shadow from drawing outside the map render area.
        Rectangle clipBounds = new Rectangle(View.getMapRenderAreaStartX(), View.getMapRenderAreaStartY(), View.getMapRenderAreaEndX(), View.getMapRenderAreaEndY());
        ScissorStack.calculateScissors(View.getCamera(), Render.getBatch().getTransformMatrix(), clipBounds, scissors);

        // If scissors can be pushed
        if (ScissorStack.pushScissors(scissors))
        {
            // Begin the batch
            Render.getBatch().begin();

            Render.getBatch().draw(shadowBufferRegion, map.getMapRenderX(), map.getMapRenderY());

            // End the batch
            Render.getBatch().end();

            // Pop the scissor stack
            ScissorStack.popScissors();
        }
    }

    /**
     * Rebuilds the shadow layer after the shadow tiles or the map change; the old buffer is
     * disposed when the new one is made.
     */
    public void regenerateShadows()
    {
        generateShadowColorTiles(); // Create Shadow Tiles for Use for Map Shadow
        generateShadowBuffer(); // Generate shadow buffer
        buildAreaShadowData();
    }

    // Generate color tiles for lighting
    private void generateShadowColorTiles()
    {
        // Grab the shadow tiles
        HashMap<Integer, ArrayList<TextureRegion>> shadowTiles = mapTiles.getAllShadowTiles();

        // Instantiate Shadow Tile map
        shadowColorTiles = new HashMap<Integer, ArrayList<Color[][]>>();

        // For each type of tile in the tile map
        for (Integer i : shadowTiles.keySet())
        {
            shadowColorTiles.put(i, new ArrayList<Color[][]>());

            ArrayList<TextureRegion> thisArray = shadowTiles.get(i);

            // For each tile region of this type
            for (TextureRegion texRegion : thisArray)
            {
                Sprite thisTile = new Sprite(texRegion);

                thisTile.flip(false, true);

                TextureData thisTileData = thisTile.getTexture().getTextureData();
                if (!thisTileData.isPrepared())
                {
                    thisTileData.prepare();
                }
                Pixmap pixmap = thisTileData.consumePixmap();

                Color colorArrayOut[][] = new Color[MapModule.TILE_SIZE][MapModule.TILE_SIZE];

                for (int x = 0; x < thisTile.getRegionWidth(); x++)
                {
                    for (int y = 0; y < thisTile.getRegionHeight(); y++)
                    {
                        Color pixMapColor = new Color(pixmap.getPixel(thisTile.getRegionX() + x, thisTile.getRegionY() + y));
                        // Transparent pixels stay null and cast no shadow.
                        if (pixMapColor.a == 1)
                        {
                            // Alpha is forced to 1, so a cell is set only where an opaque source
                            // pixel was.
                            Color colorOut = new Color(pixMapColor.r / SHADOW_DIVISOR, pixMapColor.g / SHADOW_DIVISOR, pixMapColor.b / SHADOW_DIVISOR, 1);

                            colorArrayOut[x][y] = colorOut;
                        }
                    }
                }

                // Add the tile data to the array
                shadowColorTiles.get(i).add(colorArrayOut);

                if (thisTileData.disposePixmap())
                    pixmap.dispose();
            }
        }
    }

    // Build the Area SHADOW
    private void buildAreaShadowData()
    {
        // Instantiate Shadow Map
        shadowMap = new Color[shadowBuffer.getWidth()][shadowBuffer.getHeight()];

        // Everything drawn until end() goes into the shadow buffer, not onto the screen.
        shadowBuffer.begin();

        int[][][] mapArray = map.getMap();

        int[][][] tileSeedArray = map.getTileSeedArray();

        // For each tile in the map
        for (int x = 0; x < (procGen.getProcTemplate().getScreenWidth() * MapModule.ROOM_WIDTH); x++) // For each tile on the X axis
        {
            for (int y = 0; y < (procGen.getProcTemplate().getScreenHeight() * MapModule.ROOM_HEIGHT); y++) // For each tile on the Y axis
            {
                for (int l = 0; l < mapArray[x][y].length; l++) // For each layer on the Tile
                {
                    if (mapArray[x][y][l] != 0 && shadowColorTiles.get(mapArray[x][y][l]) != null) // Make sure the tile actually exists on the map
                    {
                        // Add the ColorArray TO the Map
                        Color[][] thisTileColor = shadowColorTiles.get(mapArray[x][y][l]).get(tileSeedArray[x][y][l]);

                        // Get ColorData and place within this tile's ColorMap
                        for (int x2 = 0; x2 < thisTileColor.length; x2++)
                        {
                            for (int y2 = 0; y2 < thisTileColor[x2].length; y2++)
                            {
                                if (thisTileColor[x2][y2] != null && !Utilities.isOutOfBounds(shadowMap.length, shadowMap[0].length, x * MapModule.TILE_SIZE + x2, y * MapModule.TILE_SIZE + y2))
                                {
                                    // Later layers overwrite earlier ones, so the top opaque pixel
                                    // decides the shadow data for a cell.
                                    shadowMap[x * MapModule.TILE_SIZE + x2][y * MapModule.TILE_SIZE + y2] = thisTileColor[x2][y2];
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reset the default buffer color
        Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        OrthographicCamera camera = new OrthographicCamera();
        // One world unit is one buffer pixel, so each rect(cX, cY, 1, 1) fills one pixel.
        camera.setToOrtho(false, shadowBuffer.getWidth(), shadowBuffer.getHeight());
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);

        Render.startShape(camera, ShapeRenderer.ShapeType.Filled);
        Render.getShapeRenderer().setColor(SHADOW_COLOR);

        for (int x = 0; x < shadowMap.length; x++)
        {
            for (int y = 0; y < shadowMap[x].length; y++)
            {
                if (shadowMap[x][y] != null)
                {
                    // Define bounds of shadow
                    int shadowStop = ((int) (shadowMap[x][y].g * 255)) + ((int) (shadowMap[x][y].b * 255));

                    if (shadowStop > 0)
                    {
                        // Bounds of shadow
                        int shadowStart = ((int) (shadowMap[x][y].r * 255));

                        for (int length = 0; length < shadowStop; length++)
                        {
                            // Shadow is cast diagonally from the source pixel
                            int cX = x + (length / 3);
                            int cY = y - length;

                            if (!Utilities.isOutOfBounds(shadowMap.length, shadowMap[0].length, cX, cY) && shadowMap[cX][cY] != null)
                            {
                                int thisPixelHeight = ((int) (shadowMap[cX][cY].g * 255)) + ((int) (shadowMap[cX][cY].b * 255));

                                // Check length against other pixel for obstruction
                                // If pixel is farther along, don't render x shadow
                                if (shadowStop > length + thisPixelHeight)
                                {
                                    if (shadowStart <= length + thisPixelHeight)
                                    {
                                        // Pixel needs to be Rendered
                                        Render.getShapeRenderer().rect(cX, cY, 1, 1);
                                    }
                                }
                            }
                            else
                            {
                                // Off the map or on an empty pixel, nothing blocks the cast, so
                                // only the start offset applies.
                                if (length >= shadowStart)
                                {
                                    // Pixel needs to be Rendered
                                    Render.getShapeRenderer().rect(cX, cY, 1, 1);
                                }
                            }
                        }
                    }
                }
            }
        }

        Render.endShape();

        shadowBuffer.end();
    }

    private void generateShadowBuffer()
    {
        int[][][] mapData = map.getMap();

        // Instantiate Shadow Buffer, disposing the one it replaces
        if (shadowBuffer != null)
            shadowBuffer.dispose();
        shadowBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, mapData.length * MapModule.TILE_SIZE, mapData[0].length * MapModule.TILE_SIZE, false);

        shadowBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // Instantiate Shadow Buffer Region
        shadowBufferRegion = new TextureRegion(shadowBuffer.getColorBufferTexture(), 0, 0, shadowBuffer.getWidth(), shadowBuffer.getHeight());

        // Frame buffer textures are stored upside down, so the region is flipped to draw upright.
        shadowBufferRegion.flip(false, true);
    }
}
