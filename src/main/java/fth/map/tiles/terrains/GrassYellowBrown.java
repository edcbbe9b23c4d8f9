/*
 * Sets the tile's system key "grassYellowBrown", its display name, a packed RGBA minimap color and
 * placement on the base terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class GrassYellowBrown extends TileParent {
    public GrassYellowBrown() {
        systemName = "grassYellowBrown";
        properName = "Yellow Brown Grass";
        minimapColor = new Color(0x575D01FF);
        layer = MapTilesModule.MapLayer.TERRAIN;
    }
}
