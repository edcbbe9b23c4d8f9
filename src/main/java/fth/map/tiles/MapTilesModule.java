package fth.map.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.map.tiles.structures.FlatHouse;
import fth.map.tiles.structures.Start;
import fth.map.tiles.terrains.BushGreen;
import fth.map.tiles.terrains.CrystalsBlue;
import fth.map.tiles.terrains.DirtBrown;
import fth.map.tiles.terrains.FlowersBlue;
import fth.map.tiles.terrains.GrassGreen;
import fth.map.tiles.terrains.GrassLightGreen;
import fth.map.tiles.terrains.GrassYellowBrown;
import fth.map.tiles.terrains.PathBoard;
import fth.map.tiles.terrains.RockBaseBrown;
import fth.map.tiles.terrains.RockGray;
import fth.map.tiles.terrains.RockGrayAccent;
import fth.map.tiles.terrains.SandTan;
import fth.map.tiles.terrains.WaterBlue;
import fth.statemachine.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds every Tileset at state start and keeps parallel lookups keyed by an integer tile ID;
 * base, shadow, collision and flag lists for one ID share the same subtile order.
 */
public class MapTilesModule extends Module{

	// This is the map layer we will put the tile onto
	public enum MapLayer	{
		TERRAIN,
		TOP_TERRAIN,
		MINOR_TOPOGRAPHY, 
		MAJOR_TOPOGRAPHY,
		MAJOR_TOPOGRAPHY_SPECIAL,
		STRUCTURES,
		STRUCTURES_SPECIAL
	};	
	
	/*
	Used for map editing and as references. Each enum entry holds the Tile Object that serves as its template.
	*/
	public enum Tileset 	{
		BUSH_GREEN(new BushGreen()),
		CRYSTALS_BLUE(new CrystalsBlue()),
		DIRT_BROWN(new DirtBrown()),
		FLOWERS_BLUE(new FlowersBlue()),
		GRASS_GREEN(new GrassGreen()),
		GRASS_LIGHT_GREEN(new GrassLightGreen()),
		GRASS_YELLOW_BROWN(new GrassYellowBrown()),
		PATH_BOARD(new PathBoard()),
		ROCK_BASE_BROWN(new RockBaseBrown()),
		ROCK_GRAY_ACCENT(new RockGrayAccent()),
		ROCK_GRAY(new RockGray()),
		SAND_TAN(new SandTan()),
		WATER_BLUE(new WaterBlue()),
		START(new Start()),
		FLAT_HOUSE_3_X_3(new FlatHouse(3,3)),
		FLAT_HOUSE_3_X_4(new FlatHouse(3,4)),
		FLAT_HOUSE_3_X_5(new FlatHouse(3,5)),
		FLAT_HOUSE_3_X_6(new FlatHouse(3,6)),
		FLAT_HOUSE_4_X_3(new FlatHouse(4,3)),
		FLAT_HOUSE_4_X_4(new FlatHouse(4,4)),
		FLAT_HOUSE_4_X_5(new FlatHouse(4,5)),
		FLAT_HOUSE_4_X_6(new FlatHouse(4,6)),
		FLAT_HOUSE_5_X_3(new FlatHouse(5,3)),
		FLAT_HOUSE_5_X_4(new FlatHouse(5,4)),
		FLAT_HOUSE_5_X_5(new FlatHouse(5,5)),
		FLAT_HOUSE_5_X_6(new FlatHouse(5,6)),
		FLAT_HOUSE_6_X_3(new FlatHouse(6,3)),
		FLAT_HOUSE_6_X_4(new FlatHouse(6,4)),
		FLAT_HOUSE_6_X_5(new FlatHouse(6,5)),
		FLAT_HOUSE_6_X_6(new FlatHouse(6,6));
		
		private TileParent tilesetTemplate;
		public TileParent getTilesetTemplate() { return tilesetTemplate;}
		
		/**
		 * The template is made once when the enum loads, so every lookup for the same Tileset
		 * shares one TileParent instance.
		 */
		Tileset(TileParent tilesetTemplate)	{
			this.tilesetTemplate = tilesetTemplate;
		}
		
	};
	
	// Moduleswide access to the IDs of each enumerated entry
	private HashMap<Tileset, Integer> tileIDByTilesetName = new HashMap<Tileset, Integer>();
	
	
	// This is the list of all the tiles and subtiles. Accessed by baseTileID then subTileID to get the right sheet and the right sprite on the sheet.
	private HashMap<Integer, ArrayList<TextureRegion>> tiles = new HashMap<Integer, ArrayList<TextureRegion>>();
	public HashMap<Integer, ArrayList<TextureRegion>> getAllTiles() { return tiles;}
	/**
	 * Throws if the base ID was never loaded, since get returns null here; the subtile index must
	 * be below the sheet's tile count.
	 */
	public TextureRegion getTiles(int baseTileID, int subTileID) { return tiles.get(baseTileID).get(subTileID);}
	
	
	private HashMap<Integer, ArrayList<Boolean>> tileDataBlockMovement = new HashMap<Integer, ArrayList<Boolean>>();
	public HashMap<Integer, ArrayList<Boolean>> getAllTileDataBlockMovement() { return tileDataBlockMovement; }
	/**
	 * A Tileset with no data image has no entry and reads as not blocking; a loaded one still
	 * throws on an out-of-range subtile.
	 */
	public boolean getTileDataBlockMovement(int baseTileID, int subTileID)	{
		if (tileDataBlockMovement.containsKey(baseTileID))	{
			return tileDataBlockMovement.get(baseTileID).get(subTileID);
		}
		else	{
			return false; 
		}
	}
	
	private HashMap<Integer, ArrayList<Boolean>> tileDataBlockLight = new HashMap<Integer, ArrayList<Boolean>>();
	public HashMap<Integer, ArrayList<Boolean>> getAllTileDataBlockLight() { return tileDataBlockLight; }
	public boolean getTileDataBlockLight(int baseTileID, int subTileID)	{
		if (tileDataBlockLight.containsKey(baseTileID))	{
			return tileDataBlockLight.get(baseTileID).get(subTileID);
		}
		else	{
			return false; 
		}
	}
	
	private HashMap<Integer, ArrayList<Boolean>> tileDataBlockProjectile = new HashMap<Integer, ArrayList<Boolean>>();
	public HashMap<Integer, ArrayList<Boolean>> getAllTileDataBlockProjectile() { return tileDataBlockProjectile; }
	public boolean getTileDataBlockProjectile(int baseTileID, int subTileID)	{
		if (tileDataBlockProjectile.containsKey(baseTileID))	{
			return tileDataBlockProjectile.get(baseTileID).get(subTileID);
		}
		else	{
			return false; 
		}
	}
	
	private HashMap<Integer, ArrayList<Boolean>> tileDataDoor = new HashMap<Integer, ArrayList<Boolean>>();
	public HashMap<Integer, ArrayList<Boolean>> getAllTileDataDoor() { return tileDataDoor; }
	public boolean getTileDataDoor(int baseTileID, int subTileID)	{
		if (tileDataDoor.containsKey(baseTileID))	{
			return tileDataDoor.get(baseTileID).get(subTileID);
		}
		else	{
			return false; 
		}
	}
	
	// This is the list of all the shadow tiles and subshadow tiles. Accessed by baseTileID then subTileID to get the right sheet and the right sprite on the sheet.
	private HashMap<Integer, ArrayList<TextureRegion>> shadowTiles = new HashMap<Integer, ArrayList<TextureRegion>>();
	public HashMap<Integer, ArrayList<TextureRegion>> getAllShadowTiles() { return shadowTiles;}
	/**
	 * Returns null when the Tileset had no shadow image, so callers must check before drawing.
	 */
	public TextureRegion getShadowTiles(int baseTileID, int subTileID) { 
		if (shadowTiles.containsKey(baseTileID))	{
			return shadowTiles.get(baseTileID).get(subTileID);
		}
		else	{
			return null; 
		}
	}
	
	
	
	// This is the list of all the collision tiles and subtiles. Accessed by baseTileID then subTileID to get the right sheet and the right sprite on the sheet.
	private HashMap<Integer, ArrayList<TextureRegion>> collisionTiles = new HashMap<Integer, ArrayList<TextureRegion>>();
	public HashMap<Integer, ArrayList<TextureRegion>> getAllCollisionTiles() { return collisionTiles;}
	/**
	 * Returns null when the Tileset had no collision image, as with shadows.
	 */
	public TextureRegion getCollisionTiles(int baseTileID, int subTileID) { 
		if (collisionTiles.containsKey(baseTileID))	{
			return collisionTiles.get(baseTileID).get(subTileID);
		}
		else	{
			return null; 
		}
	}
	
	
	private HashMap<Integer, TileParent> tileDataMapByID = new HashMap<Integer, TileParent>();	// Tile Object lookup by the integer ID
	public TileParent getTileDataByID(int tileID)	{ return tileDataMapByID.get(tileID); }
	private HashMap<Tileset, TileParent> tileDataMapByTilesetName = new HashMap<Tileset, TileParent>();	// Tile Object lookup by the tileset ID
	
	/**
	 * Throws if the ID was never assigned, because the map lookup yields null.
	 */
	public Color getTileMinimapColor(int tileID)	{ return tileDataMapByID.get(tileID).getMinimapColor();}	// Tile Minimap Data by the integer ID
	public Color getTileMinimapColor(Tileset systemName)	{ return tileDataMapByTilesetName.get(systemName).getMinimapColor();}	// Tile Minimap Data by the tileset ID
	
	 // Get the ID of a tile based on the enum
	public Integer getTileID(Tileset tileName)	{ return tileIDByTilesetName.get(tileName);}
	
	public MapLayer getTileLayer(int tileID)	{ return tileDataMapByID.get(tileID).getLayer(); }
	public MapLayer getTileLayer(Tileset systemName)	{ return tileDataMapByTilesetName.get(systemName).getLayer(); }
	
	
	// The next unique tileID to assign to the next Tile Object
	private int nextTileID = 1;
	
	
	/**
	 * The module type must be set here for the state machine to tell this module apart.
	 */
	public MapTilesModule() {
		moduleType = ModuleType.MAP_TILES;
	}

	
	
	/**
	 * IDs follow enum declaration order: the first Tileset gets 1, the next 2, and so on.
	 * Reordering or inserting entries shifts every later ID, so saved maps holding integer IDs
	 * would point at other tiles.
	 */
	public void initializeState()	{
		super.initializeState();

		// Load and build every Tileset.
		for (Tileset tileset : Tileset.values())	{
			loadTileSet(tileset);
		}
		
	}
	
	
	/**
	 * Registers the ID before any image is read, so a missing base file throws after the lookups
	 * already hold this Tileset.
	 */
	private void loadTileSet(Tileset tileset)	{
		
		TileParent tileSet = tileset.getTilesetTemplate();
		
		String systemName = tileSet.getSystemName();
		
		System.out.println("Attempting to load: " + tileSet.getProperName());
		
		// IDs start at 1 and each call takes the next one, so no Tileset gets 0.
		int tileID = getNextTileID();		
		tileDataMapByID.put(tileID, tileSet);
		tileDataMapByTilesetName.put(tileset, tileSet);
		tileIDByTilesetName.put(tileset, tileID);
		
		
		
		// The base image is required; shadow and collision images are only loaded if their files exist.
		Texture baseImage = new Texture("res/tiles/base/" + systemName + ".png");
		Texture shadowImage = null;
		File shadowFileCheck = new File("res/tiles/shadow/" + systemName + ".png");
		if (shadowFileCheck.exists())	{
			shadowImage = new Texture("res/tiles/shadow/" + systemName + ".png"); 
		}
		Texture collisionImage = null;
		File collisionFileCheck = new File("res/tiles/collision/" + systemName + ".png");
		if (collisionFileCheck.exists())	{
			collisionImage = new Texture("res/tiles/collision/" + systemName + ".png");
		}
		
		
		
		// Break out the specific base tiles from the whole
		SpriteSheet spriteSheet = new SpriteSheet(baseImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		SpriteSheet shadowSpriteSheet = null;
		if (shadowImage != null)	{
			shadowSpriteSheet = new SpriteSheet(shadowImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		}
		SpriteSheet collisionSpriteSheet = null;
		if (collisionImage != null)	{
			collisionSpriteSheet = new SpriteSheet(collisionImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		}
		
		// Add the tilesequences based on the order in the spritesheet, make sure we have an ordered list in each Tileset with each tile in the right spot.
		tiles.put(tileID, new ArrayList<TextureRegion>());
		if (shadowSpriteSheet != null)	{
			shadowTiles.put(tileID, new ArrayList<TextureRegion>());
		}
		if (collisionSpriteSheet != null)	{
			collisionTiles.put(tileID, new ArrayList<TextureRegion>());
		}
		
		// Row-major order: subtile index = y * horizontalCount + x, so in a 4-wide sheet cell
		// (1,2) is index 9. Shadow and collision sheets are read with the base sheet's counts, so
		// they must be at least as large.
		for (int y = 0; y < spriteSheet.getVerticalCount(); y++)	{
			for (int x = 0; x < spriteSheet.getHorizontalCount(); x++)	{	// This is for the base Tiles
				// Flipping mutates the sheet's own sprite, so each region is flipped exactly once
				// here; a second pass would undo it.
				spriteSheet.getSprite(x, y).flip(false, true);	// Invert the image upside down to keep each subimage the right way up as in the texture.
				tiles.get(tileID).add(spriteSheet.getSprite(x, y));	// This adds the particular subimage to the ordered list
				if (shadowSpriteSheet != null)	{
					shadowSpriteSheet.getSprite(x, y).flip(false, true);	// Invert the image upside down to keep each subimage the right way up as in the texture.
					shadowTiles.get(tileID).add(shadowSpriteSheet.getSprite(x, y));	// This adds the particular subimage to the ordered list
				}
				if (collisionSpriteSheet != null)	{
					collisionSpriteSheet.getSprite(x, y).flip(false, true);	// Invert the image upside down to keep each subimage the right way up as in the texture.
					collisionTiles.get(tileID).add(collisionSpriteSheet.getSprite(x, y));	// This adds the particular subimage to the ordered list
				}
			}
		}
		
		buildTileData(tileID, systemName);
		
	}
	
	/**
	 * Only the first four pixels of each cell's top row are read, as flags for movement, light,
	 * projectile and door in that order. A pixel counts as set when its alpha is not zero,
	 * whatever its color.
	 */
	private void buildTileData(int tileID, String systemName)	{
		
		// The data image is optional; without it no tile data is built for this Tileset.
		Texture dataImage = null;
		File dataFileCheck = new File("res/tiles/data/" + systemName + ".png");
		if (dataFileCheck.exists())	{ dataImage = new Texture("res/tiles/data/" + systemName + ".png"); }

		
		
		SpriteSheet dataSpriteSheet = null;
		if (dataImage != null)	{
			dataSpriteSheet = new SpriteSheet(dataImage, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
		}
		else	{
			return;
		}
		
		// Now precompute the array list for the misc tile data - each one has its own structure
		dataSpriteSheet.getSheet().getTextureData().prepare();
		Pixmap pixmap = dataSpriteSheet.getSheet().getTextureData().consumePixmap();
		
		tileDataBlockMovement.put(tileID, new ArrayList<Boolean>());
		tileDataBlockLight.put(tileID, new ArrayList<Boolean>());
		tileDataBlockProjectile.put(tileID, new ArrayList<Boolean>());
		tileDataDoor.put(tileID, new ArrayList<Boolean>());
		
		// Flag lists use the same row-major order as the base tiles, so a data sheet sized like
		// the base sheet keeps indexes aligned.
		for (int y = 0; y < dataSpriteSheet.getVerticalCount(); y++)	{
			for (int x = 0; x < dataSpriteSheet.getHorizontalCount(); x++)	{	// This is for the data tiles
				Sprite thisDataTile = new Sprite(dataSpriteSheet.getSprite(x, y));
				// Cells narrower than 4 pixels leave the later flag lists shorter than the others.
				for (int i = 0; i < thisDataTile.getRegionWidth(); i++)	{	// the first pixels of the tile's top row hold the flags
					Color pixel = new Color(pixmap.getPixel(thisDataTile.getRegionX() + i, thisDataTile.getRegionY()));
					if (i == 0)	{ tileDataBlockMovement.get(tileID).add(pixel.a != 0);}	
					if (i == 1)	{ tileDataBlockLight.get(tileID).add(pixel.a != 0);}	
					if (i == 2)	{ tileDataBlockProjectile.get(tileID).add(pixel.a != 0);}
					if (i == 3)	{ tileDataDoor.get(tileID).add(pixel.a != 0);}	
				}
				
			}
		}
		
		if (dataSpriteSheet.getSheet().getTextureData().disposePixmap())	{ pixmap.dispose(); }
		dataImage.dispose();
	
	}

	/**
	 * Post-increment returns the current value, then advances.
	 */
	private int getNextTileID()	{
		return nextTileID++;
	}
		
	
	
}
