/*
 * Sets the tile's system key "grassLightGreen", its display name, a packed RGBA minimap color and
 * placement on the base terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class GrassLightGreen extends TileParent {
    public GrassLightGreen() {
        systemName = "grassLightGreen";
        properName = "Light Green Grass";
        minimapColor = new Color(0x4E8E01FF);
        layer = MapTilesModule.MapLayer.TERRAIN;
    }
}
