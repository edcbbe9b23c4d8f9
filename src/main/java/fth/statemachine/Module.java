/*
 * Base class for every part of a game state: a subclass tags itself with a ModuleType, and the
 * owning State drives it through initializeState, loadState and syncState on entry.
 * initializeState pulls each sibling module out of the currently active state by type into the
 * protected fields, so modules can reach each other without holding references passed in from
 * outside.
 */
package fth.statemachine;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.items.ConsumableModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;

public class Module {

	/**
	 * Tags each module kind; State.getModule matches on the enum constant, while the display name
	 * only appears in log and timing messages.
	 */
	public static enum ModuleType {
		BACKGROUND ("Background"),
		COLLISION ("Collision"),
		CONSUMABLE ("Consumable"),
		FONT ("Font"),
		LIGHTING ("Lighting"),
		MAP ("Map"),
		MAP_TILES ("Map Tiles"),
		MINIMAP ("Minimap"),
		MOB ("Mob"),
		PARTICLE ("Particle"),
		PROC_GEN ("Proc Gen"),
		SHADOW ("Shadow"),
		TIME ("Time");
		
		String moduleName;
		
		public String getModuleName() {
		    return moduleName;
		}
		
		private ModuleType(String name) {
		    moduleName = name;
		}
		
	}
	
	/**
	 * Left null in this class; State.getModule compares against it, so a module whose subclass
	 * never sets it cannot be found by type.
	 */
	protected ModuleType moduleType;
	public ModuleType getModuleType() {return moduleType;}
	
	protected BackgroundModule background;
	protected CollisionModule collision;
	protected ConsumableModule consumable;
	protected FontModule font;
	protected LightingModule lighting;
	protected MapModule map;
	protected MapTilesModule mapTiles;
	protected MinimapModule minimap;
	protected MobModule mob;
	protected ParticleModule particle;
	protected ProcGenModule procGen;
	protected ShadowModule shadow;
	protected TimeModule time;
	
	/**
	 * Must run while the owning state is the active one, because State.getModule reads
	 * StateController's current state. A type missing there leaves its field null, and a module of
	 * the wrong class under a type throws ClassCastException.
	 */
	public void initializeState() {
		//Fetch the modules of the current state into variables
		background = (BackgroundModule)State.getModule(ModuleType.BACKGROUND);
		collision = (CollisionModule)State.getModule(ModuleType.COLLISION);
		consumable = (ConsumableModule)State.getModule(ModuleType.CONSUMABLE);
		font = (FontModule)State.getModule(ModuleType.FONT);
		lighting = (LightingModule)State.getModule(ModuleType.LIGHTING);
		map = (MapModule)State.getModule(ModuleType.MAP);
		mapTiles = (MapTilesModule)State.getModule(ModuleType.MAP_TILES);
		minimap = (MinimapModule)State.getModule(ModuleType.MINIMAP);
		mob = (MobModule)State.getModule(ModuleType.MOB);
		particle = (ParticleModule)State.getModule(ModuleType.PARTICLE);
		procGen = (ProcGenModule)State.getModule(ModuleType.PROC_GEN);
		shadow = (ShadowModule)State.getModule(ModuleType.SHADOW);
		time = (TimeModule)State.getModule(ModuleType.TIME);
	}
	public void loadState() {}
	
	/**
	 * This is called after each module has retrieved and initialized modules needed for it
	 */
	public void syncState() {}
	
	
	public void update() {}
	
	public void render() {}
	
	public void getSaveData() {}
	
	public void loadSaveData() {}
}
