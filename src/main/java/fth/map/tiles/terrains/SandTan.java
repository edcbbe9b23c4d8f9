/*
 * Sets the tile's system key "sandTan", its display name, a packed RGBA minimap color and
 * placement on the base terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class SandTan extends TileParent {

    public SandTan() {
        systemName = "sandTan";
        properName = "Tan Sand";
        minimapColor = new Color(0xADA76DFF);
        layer = MapTilesModule.MapLayer.TERRAIN;
    }
}
