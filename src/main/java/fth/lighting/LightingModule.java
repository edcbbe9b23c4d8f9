package fth.lighting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import fth.TimeModule;
import fth.items.ConsumableItemPickup;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.statemachine.Module;
import fth.system.View;
import fth.utilities.Render;

import java.util.ArrayList;

/***
 * this is responsible for showing objects that require lighting
 * will determine the colors of objects based on their light values
 */
public class LightingModule extends Module
{
    /***
     * the screen buffer used to generate the light level map
     */
    private FrameBuffer lightBuffer;

    /***
     * region of the frame buffer
     */
    private TextureRegion lightBufferRegion;

    /***
     * set and current ambient light levels, used as the buffer's clear color
     */
    private float lightLevelSet = 1f, lightLevelCurrent = 1f;

    /***
     * color of the shade over the terrain
     */
    private Color lightColorSet = new Color(1f,1f,1f,1f), lightColorCurrent = new Color(1f,1f,1f,1f);

    /***
     * sprite drawn for each lit tile
     */
    private Sprite light;

    /***
     * set and current light levels of each map tile
     */
    private byte[][] lightLevelsSet, lightLevelsCurrent;

    /***
     * mirror of the map's light nodes
     */
    private LightNode[][] lightNodes;

    /***
     * returns the light nodes
     * @return the light nodes
     */
    public LightNode[][] getLightNodes() { return lightNodes; }

    /***
     * resets access of old light nodes
     */
    public void resetOldLightNodes()
    {
        // remove access of the old light nodes
        for (LightNode l : resettableLightNodes)
            l.flagResettable();

        // clear the flagged nodes
        resettableLightNodes.clear();
    }

    /***
     * holds a list of the recently used nodes used for resetting
     */
    private ArrayList<LightNode> resettableLightNodes = new ArrayList<>();

    /***
     * returns the resettable light nodes
     * @return the resettable light nodes
     */
    public ArrayList<LightNode> getResettableLightNodes() { return resettableLightNodes; }

    /***
     * creates a lighting module instance
     */
    public LightingModule()
    {
        // The module type is how State.getModule finds this instance, for example from Light's
        // field initialisers.
        moduleType = ModuleType.LIGHTING;
    }

    /***
     * loads and prepares the lighting module resources for the current map
     */
    @Override
    public void loadState()
    {
        //load the light, releasing the one from an earlier load
        if (light != null)
            light.getTexture().dispose();
        light = new Sprite(new Texture("res/lightSources/light.png"));

        // get map array
        int[][][] mapArray = map.getMap();

        // set light levels
        lightLevelsSet = new byte[mapArray.length][mapArray[0].length];
        // The level grids and node grid match the map array's first two dimensions, so map tile
        // (x, y) indexes all of them directly.
        lightLevelsCurrent = new byte[mapArray.length][mapArray[0].length];

        // make light nodes array
        lightNodes = new LightNode[mapArray.length][mapArray[0].length];

        // add the light nodes using specified positions
        for (int x = 0; x < lightNodes.length; x++)
            for (int y = 0; y < lightNodes[x].length; y++)
                // add lightNodes
                lightNodes[x][y] = new LightNode(x, y);

        //generate intial frame buffer
        generateLightBuffer();
    }

    /***
     * updates tile light levels from the light sources and the ambient light from the time of day
     */
    @Override
    public void update()
    {
        // check value compared to set
        for (int x = 0; x < lightLevelsCurrent.length; x++)
        {
            // Current levels move one unit per update toward the set level, so lighting changes
            // fade in and out instead of jumping.
            for (int y = 0; y < lightLevelsCurrent[x].length; y++)
            {
                // increment towards set
                if (lightLevelsCurrent[x][y] < lightLevelsSet[x][y])
                    lightLevelsCurrent[x][y]+=1;
                    // decrement towards set
                else if (lightLevelsCurrent[x][y] > lightLevelsSet[x][y])
                    lightLevelsCurrent[x][y]-=1;
            }
        }

        // clear light map by setting bytes to zero
        for (int x = 0; x < lightLevelsSet.length; x++)
            for (int y = 0; y < lightLevelsSet[x].length; y++)
                lightLevelsSet[x][y] = 0;

        // reused variables
        byte[][] lightMap = null;
        // The set levels were zeroed above, so each update rebuilds them only from the lights
        // present now.
        Light lightSource = null;

        // for each mob, apply light levels
        for (Mob activeMob : mob.getActiveMobs())
        {
            // get light data
            lightSource = activeMob.getLight();
            lightMap = lightSource.getLightMap();

            // apply light value to light map at the intended position
            for (int x = 0; x < lightMap.length; x++)
            {
                for (int y = 0; y < lightMap[x].length; y++)
                {
                    // add map tiles at relative position
                    int lightAddX = x + (lightSource.getLightX() - (lightMap.length / 2));
                    // The light map side is 2r+1, so length/2 = r and cell [r][r] lands on the
                    // source. For example, with r=3 the length is 7 and x=0 maps to lightX-3.
                    int lightAddY = y + (lightSource.getLightY() - (lightMap[x].length / 2));

                    // add map tiles if not out of bounds
                    if (!map.isOutOfBoundsOfUsableMap(lightAddX, lightAddY))
                        lightLevelsSet[lightAddX][lightAddY] += lightMap[x][y];
                }
            }
        }

        // for each item
        for (ConsumableItemPickup item : consumable.getItemsOnGround())
        {
            // get light source and map
            lightSource = item.getLight();
            lightMap = lightSource.getLightMap();

            // add light tiles
            for (int x = 0; x < lightMap.length; x++)
            {
                for (int y = 0; y < lightMap[x].length; y++)
                {
                    // add map tiles at relative position
                    int lightAddX = x + (lightSource.getLightX() - (lightMap.length / 2));
                    // Same placement as for mobs. Overlapping lights add their values together in
                    // the byte grid.
                    int lightAddY = y + (lightSource.getLightY() - (lightMap[x].length / 2));

                    // add map tiles if not out of bounds
                    if (!map.isOutOfBoundsOfUsableMap(lightAddX, lightAddY))
                        lightLevelsSet[lightAddX][lightAddY] += lightMap[x][y];
                }
            }
        }

        //get current time
        TimeModule.TimeOfDay currentTime = time.getCurrentTime();

        //change lighting based on time
        if (currentTime == TimeModule.TimeOfDay.NIGHT)
        {
            // Each time of day sets a target ambient level and tint. The current values below
            // chase these targets.
            lightColorSet = new Color(0f, 0f, 0.5f, 1f);
            lightLevelSet = 0.25f;
        }
        else if (currentTime == TimeModule.TimeOfDay.DAWN)
        {
            lightColorSet = new Color(0.5f, 0.25f, 0f, 1f);
            lightLevelSet = 0.55f;
        }
        else if (currentTime == TimeModule.TimeOfDay.MORNING)
        {
            lightColorSet = new Color(0.15f, 0.05f, 0f, 1f);
            lightLevelSet = 0.75f;
        }
        else if (currentTime == TimeModule.TimeOfDay.MIDDAY)
        {
            lightColorSet = new Color(0f, 0f, 0f, 1f);
            lightLevelSet = 1f;
        }
        else if (currentTime == TimeModule.TimeOfDay.EVENING)
        {
            lightColorSet = new Color(0.25f, 0.15f, 0f, 1f);
            lightLevelSet = 0.55f;
        }
        else if (currentTime == TimeModule.TimeOfDay.DUSK)
        {
            lightColorSet = new Color(0.5f, 0.2f, 0f, 1f);
            lightLevelSet = 0.45f;
        }

        // move the current light level towards the set light level
        if (Math.abs(lightLevelCurrent - lightLevelSet) > 0.003)
        {
            // The ambient level steps 0.001 per update and snaps to the target once within 0.003,
            // which stops it stepping back and forth around the target. Going from 1 to 0.25 takes
            // about 750 updates.
            if (lightLevelCurrent < lightLevelSet)
                lightLevelCurrent += 0.001f;
            else if (lightLevelCurrent > lightLevelSet)
                lightLevelCurrent -= 0.001f;
        }
        else
            lightLevelCurrent = lightLevelSet;

        // move the current red towards the set red
        if (Math.abs(lightColorCurrent.r - lightColorSet.r) > 0.003)
        {
            // The tint channels step 0.002 per update, with the same 0.003 snap window.
            if (lightColorCurrent.r < lightColorSet.r)
                lightColorCurrent.r += 0.002f;
            else if (lightColorCurrent.r > lightColorSet.r)
                lightColorCurrent.r -= 0.002f;
        }
        else
            lightColorCurrent.r = lightColorSet.r;
        // move the current green towards the set green
        if (Math.abs(lightColorCurrent.g - lightColorSet.g) > 0.003)
        {
            if (lightColorCurrent.g < lightColorSet.g)
                lightColorCurrent.g += 0.002f;
            else if (lightColorCurrent.g > lightColorSet.g)
                lightColorCurrent.g -= 0.002f;
        }
        else
            lightColorCurrent.g = lightColorSet.g;
        // move the current blue towards the set blue
        if (Math.abs(lightColorCurrent.b - lightColorSet.b) > 0.003)
        {
            if (lightColorCurrent.b < lightColorSet.b)
                lightColorCurrent.b += 0.002f;
            else if (lightColorCurrent.b > lightColorSet.b)
                lightColorCurrent.b -= 0.002f;
        }
        else
            lightColorCurrent.b = lightColorSet.b;
    }

    /***
     * render logic for the lighting
     */
    @Override
    public void render()
    {
        // don't run if no lightBuffer
        if (lightBuffer == null)
            return;

        // bind frame buffer
        lightBuffer.begin();

        //clear frame buffer with the current light level
        Gdx.gl.glClearColor(lightLevelCurrent, lightLevelCurrent, lightLevelCurrent, 1f);
        // The clear colour is the ambient level in grey, the base brightness before any tiles are
        // added.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //create camera matrix to be able to be rendered
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, lightBuffer.getWidth(), lightBuffer.getHeight());
        // The camera covers exactly the frame buffer in pixels, with the origin at the
        // bottom-left.
        camera.position.set((camera.viewportWidth / 2), camera.viewportHeight / 2, 0);

        // start blending colors together
        Gdx.gl.glEnable(GL20.GL_BLEND);

        // draw filled area with current light color
        Render.startShape(camera, ShapeRenderer.ShapeType.Filled);
        // With ONE and ONE_MINUS_SRC_COLOR the tint brightens the ambient grey toward the tint
        // colour. A black tint, as at midday, leaves it unchanged.
        Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);
        Render.getShapeRenderer().setColor(lightColorCurrent);

        // cover whole screen with color
        Render.getShapeRenderer().rect(0f, 0f, lightBuffer.getWidth(), lightBuffer.getHeight());

        Render.endShape();

        // turn blending normal again
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // get global sprite batch instance
        SpriteBatch batch = Render.getBatch();

        // load camera matrix into sprite batch projection matrix
        batch.getProjectionMatrix().set(camera.combined);
        batch.enableBlending();
        // Additive blending, so overlapping tile lights and the ambient level add up.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

        // start the batch
        batch.begin();

        // tiles used to optimize render
        int screenTileXStart = (map.getActiveScreenX() * MapModule.ROOM_WIDTH) - MapModule.ROOM_WIDTH;
        // The active screen is 16 by 11 tiles. The loop covers it plus one screen-sized margin
        // before and after, so lights at the edges are drawn.
        int screenTileYStart = (map.getActiveScreenY() * MapModule.ROOM_HEIGHT) - MapModule.ROOM_HEIGHT;
        int screenTileXEnd = (map.getActiveScreenX() * MapModule.ROOM_WIDTH) + MapModule.ROOM_WIDTH + MapModule.ROOM_WIDTH;
        int screenTileYEnd = (map.getActiveScreenY() * MapModule.ROOM_HEIGHT) + MapModule.ROOM_HEIGHT + MapModule.ROOM_HEIGHT;

        // draw brighter area around terrain

        // render the light level
        for (int x = screenTileXStart; x < screenTileXEnd; x++)
        {
            for (int y = screenTileYStart; y < screenTileYEnd; y++)
            {
                // don't render if out of bounds
                if (map.isOutOfBoundsOfUsableMap(x, y))
                    continue;

                // don't render if the location has a light level of 0
                if (lightLevelsCurrent[x][y] <= 0)
                    continue;

                // draw a small light relative to the relative level
                float lightBrightness = (lightLevelsCurrent[x][y] / 100f);

                // set light color and level
                light.setColor(lightBrightness,
                        lightBrightness,
                        lightBrightness,
                        1f);

                // set position
                light.setX((int) (map.getMapRenderX() + x * MapModule.TILE_SIZE) - MapModule.TILE_SIZE);
                // The sprite is shifted back one tile, 16 pixels, from the tile's render position.
                light.setY((int) (map.getMapRenderY() + y * MapModule.TILE_SIZE) - MapModule.TILE_SIZE);

                // draw light
                light.draw(batch);
            }
        }

        // end batch and reset blending
        batch.flush();
        // Restores the batch's normal blending before end so later drawing does not stay additive.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.end();

        // end light frame buffer
        lightBuffer.end();

        // return batch to containing matrix
        batch.getProjectionMatrix().set(View.getCameraMatrix());

        // define scissor object
        Rectangle scissors = new Rectangle();

        // recalculate scissor points
        Rectangle clipBounds = new Rectangle(View.getMapRenderAreaStartX(), View.getMapRenderAreaStartY(), View.getMapRenderAreaEndX(), View.getMapRenderAreaEndY());
        // The light buffer is only composited inside the map render area.
        ScissorStack.calculateScissors(View.getCamera(), batch.getTransformMatrix(), clipBounds, scissors);

        // render the light level if not clipped by scissors
        if (ScissorStack.pushScissors(scissors))
        {
            batch.begin();
            // draw the light level, multiplying it with the scene
            batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
            // DST_COLOR with ZERO multiplies the scene by the buffer, so a buffer value of 1
            // leaves the scene unchanged and lower values darken it.
            batch.draw(lightBufferRegion, 0f, 0f);
            // reset blending function
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            batch.end();

            // stop current screen clip
            ScissorStack.popScissors();
        }
    }

    /***
     * generates the frame buffer used for light rendering
     * only does this if a lightBuffer currently isn't made or the scaled view size changes
     */
    private void generateLightBuffer()
    {
        //only generate the lightBuffer if it needs to be
        if (lightBuffer == null || (lightBuffer.getWidth() != View.getScaledWidth() || lightBuffer.getHeight() != View.getScaledHeight()))
        {
            // dispose of old light buffer
            if (lightBuffer != null)
                lightBuffer.dispose();

            // create the new light buffer with the scaled view size
            lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, View.getScaledWidth(), View.getScaledHeight(), false);
            // Nearest filtering keeps the tile-sized light squares from being smoothed when the
            // buffer is scaled.
            lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

            // region covering the scaled view
            lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight() - View.getScaledHeight(), View.getScaledWidth(), View.getScaledHeight());
            // flip vertically since the frame buffer texture is stored upside down
            lightBufferRegion.flip(false, true);
        }
    }
}
