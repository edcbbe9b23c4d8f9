/*
 * Sets the tile's system key "crystalsBlue", its display name, a packed RGBA minimap color and
 * placement on the minor topography layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class CrystalsBlue extends TileParent {

    public CrystalsBlue() {
        systemName = "crystalsBlue";
        properName = "Blue Crystals";
        minimapColor = new Color(0x16BABAFF);
        layer = MapTilesModule.MapLayer.MINOR_TOPOGRAPHY;
    }
}
