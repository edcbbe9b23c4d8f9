/*
 * Configures a structure tile sized by its constructor arguments, so FlatHouse(3, 2) covers 3x2
 * tiles under system name "building3x2", on the structures layer.
 */
package fth.map.tiles.structures;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class FlatHouse extends TileParent {
        public FlatHouse(int w, int h) {
            isStructure = true;
            structureWidth = w;
            structureHeight = h;
            systemName = "building" + w + "x" + h;
            properName = "Flat House";
            minimapColor = new Color(0xFFFF00FF);
            layer = MapTilesModule.MapLayer.STRUCTURES;
        }
    }
