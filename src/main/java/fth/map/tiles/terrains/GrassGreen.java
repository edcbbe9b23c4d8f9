/*
 * Sets the tile's system key "grassGreen", its display name, a packed RGBA minimap color and
 * placement on the base terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class GrassGreen extends TileParent {

    public GrassGreen() {
        systemName = "grassGreen";
        properName = "Green Grass";
        minimapColor = new Color(0x018901FF);
        layer = MapTilesModule.MapLayer.TERRAIN;
    }
}
