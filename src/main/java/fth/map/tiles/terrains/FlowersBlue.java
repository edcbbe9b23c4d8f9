/*
 * Sets the tile's system key "flowersBlue", its display name, a packed RGBA minimap color and
 * placement on the minor topography layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class FlowersBlue extends TileParent {
    public FlowersBlue() {
        systemName = "flowersBlue";
        properName = "Blue Flowers";
        minimapColor = new Color(0x0202E9FF);
        layer = MapTilesModule.MapLayer.MINOR_TOPOGRAPHY;
    }
}
