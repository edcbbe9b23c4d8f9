/*
 * Sets system key "rockGrayAccent" and shares RockGray's display name, minimap color and layer,
 * but sets no accent tileset of its own.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class RockGrayAccent extends TileParent {

    public RockGrayAccent() {
        systemName = "rockGrayAccent";
        properName = "Gray Rock";
        minimapColor = new Color(0xB3B3B3FF);
        layer = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY;
    }
}
