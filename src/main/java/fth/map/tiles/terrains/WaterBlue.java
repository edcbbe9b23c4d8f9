/*
 * Sets the tile's system key "waterBlue", its display name, a packed RGBA minimap color and
 * placement on the major topography layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class WaterBlue extends TileParent {

    public WaterBlue() {
        systemName = "waterBlue";
        properName = "Blue Water";
        layer = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY;
        minimapColor = new Color(0x147CA8FF);
    }
}
