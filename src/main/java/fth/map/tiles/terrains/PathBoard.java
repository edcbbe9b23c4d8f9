/*
 * Sets the tile's system key "pathBoard", its display name, a packed RGBA minimap color and
 * placement on the minor topography layer, not the terrain layer.
 */
package fth.map.tiles.terrains;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class PathBoard extends TileParent {
        public PathBoard() {
            systemName = "pathBoard";
            properName = "Board Path";
            minimapColor = new Color(0x5E3B00FF);
            layer = MapTilesModule.MapLayer.MINOR_TOPOGRAPHY;
        }
    }
