/*
 * Sets the tile's system key "rockGray", its display name, minimap color and major topography
 * layer, and links it to the ROCK_GRAY_ACCENT tileset as its accent.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class RockGray extends TileParent {

    public RockGray() {
        systemName = "rockGray";
        properName = "Gray Rock";
        minimapColor = new Color(0xB3B3B3FF);
        layer = MapTilesModule.MapLayer.MAJOR_TOPOGRAPHY;
        accentTileset = MapTilesModule.Tileset.ROCK_GRAY_ACCENT;
    }
}
