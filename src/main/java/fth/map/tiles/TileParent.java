package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;

/*
This is meant as a starting template for the actual values that will be set up in the enum.
Each instance should initialize these values.
*/
public class TileParent	{
	
	/**
	 * A plain data holder; subclasses fill these fields and the enum keeps one instance per
	 * Tileset.
	 */
	protected boolean isStructure;			// Whether the Tile is multi-square and lays on a fixed grid.
	protected int structureWidth;			// The number of tiles this tile consumes in the x
	protected int structureHeight;			// The number of tiles this tile consumes in the y
	/**
	 * All four image paths are built from this name plus ".png", so it must match the file names
	 * exactly.
	 */
	protected String systemName;			// This corresponds to the matching image file in res/tiles/base/, res/tiles/shadow/, res/tiles/collision/, and res/tiles/data/
	protected String properName;			// This is the "pretty" name to be displayed instead of the system name for tile text displays
	protected Color minimapColor;			// This is the color to display for this Tile on the minimap
	protected MapTilesModule.MapLayer layer;				// This tells which layer the texture gets drawn to
	/**
	 * Nothing in the loading code reads this value.
	 */
	protected MapTilesModule.Tileset accentTileset;		// This is a reference to another tileset that can be associated with this tileset. May be null
	
	
	public boolean isStructure()	{ return isStructure; }
	public int getStructureWidth()	{ return structureWidth; }
	public int getStructureHeight()	{ return structureHeight; }
	public String getSystemName()	{ return systemName; }
	public String getProperName()	{ return properName; }
	public Color getMinimapColor()	{ return minimapColor; }
	public MapTilesModule.MapLayer getLayer()		{ return layer; }
	public MapTilesModule.Tileset getAccentTileset()	{ return accentTileset; }

}
