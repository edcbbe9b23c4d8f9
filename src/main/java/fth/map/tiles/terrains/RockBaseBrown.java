/*
 * Sets the tile's system key "rockBaseBrown", its display name, a packed RGBA minimap color and
 * placement on the base terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class RockBaseBrown extends TileParent {

    public RockBaseBrown() {
        systemName = "rockBaseBrown";
        properName = "Brown Rock Base";
        minimapColor = new Color(0x725C49FF);
        layer = MapTilesModule.MapLayer.TERRAIN;
    }
}
