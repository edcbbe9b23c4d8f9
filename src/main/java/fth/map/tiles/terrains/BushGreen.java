/*
 * Sets the tile's system key "bushGreen", its display name, a packed RGBA minimap color and
 * placement on the major topography layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class BushGreen extends TileParent {
    public BushGreen() {
        systemName = "bushGreen";
        properName = "Green Bush";
        minimapColor = new Color(0x02CC02FF);
        layer = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY;
    }
}
