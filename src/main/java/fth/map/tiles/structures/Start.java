/*
 * Configures a fixed 7-wide, 6-high structure tile with system name "start", display name "Start",
 * a packed RGBA minimap color and the structures layer.
 */
package fth.map.tiles.structures;

import com.badlogic.gdx.graphics.Color;

import fth.map.tiles.MapTilesModule;
import fth.map.tiles.TileParent;

public class Start extends TileParent {
        public Start() {
            isStructure = true;
            structureWidth = 7;
            structureHeight = 6;
            systemName = "start";
            properName = "Start";
            minimapColor = new Color(0xFFFF00FF);
            layer = MapTilesModule.MapLayer.STRUCTURES;
        }
    }
