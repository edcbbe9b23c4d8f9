/*
 * Sets the tile's system key "dirtBrown", its display name, a packed RGBA minimap color and
 * placement on the terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class DirtBrown extends TileParent {

    public DirtBrown() {
        systemName = "dirtBrown";
        properName = "Brown Dirt";
        minimapColor = new Color(0x874708FF);
        layer = MapTilesModule.MapLayer.TERRAIN;
    }
}
