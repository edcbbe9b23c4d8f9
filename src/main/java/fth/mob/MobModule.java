/*
 * Keeps the hero and spawned mobs in one active list: loadState fills it, update ticks each mob
 * and then drops those queued by removeMob, and render draws a copy sorted by y.
 */
package fth.mob;

import fth.map.MapModule;
import fth.statemachine.Module;
import fth.utilities.OrderedPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MobModule extends Module {

	private Mob hero;
	public Mob getHero() {
		return hero;
	}
	
	private ArrayList<Mob> activeMobs;
	public ArrayList<Mob> getActiveMobs() {
		return activeMobs;
	}

	/**
	 * Removals wait here so activeMobs is not changed while update's for-each walks it.
	 */
	private ArrayList<Mob> activeMobsRemove = new ArrayList<Mob>();
	
	public MobModule() {
		moduleType = Module.ModuleType.MOB;
	}
	
	@Override
	public void loadState() {
		OrderedPair startScreen = procGen.getStartScreen();
		// Hero stands at offset 8,5 inside the start room, scaled from room to tile coordinates.
		hero = new Hero(startScreen.getX()*MapModule.ROOM_WIDTH+8, startScreen.getY()*MapModule.ROOM_HEIGHT+5);
		activeMobs = new ArrayList<Mob>();
		activeMobs.add(hero);
		
		byte[][] monsterLocations = procGen.getMonsterSpawnResults();
		for (int x=0;x<monsterLocations.length;x++) {
			for (int y=0;y<monsterLocations[x].length;y++) {
				if (monsterLocations[x][y] > 0) {
					// Each positive spawn cell becomes one CloneHero at its unscaled grid indices.
					activeMobs.add(new CloneHero(x,y));
				}
			}
		}
	}

	@Override
	public void update() {
		for (Mob m : activeMobs) {
			m.update();
		}
		
		activeMobs.removeAll(activeMobsRemove);
		activeMobsRemove.clear();
	}

	@Override
	public void render() {
		ArrayList<Mob> renderedMobsOut = new ArrayList<Mob>();
		renderedMobsOut.addAll(activeMobs);
		// Sort list by mob y coordinate
		Collections.sort(renderedMobsOut, new Comparator<Mob>() {        
            public int compare(Mob m1, Mob m2) {
                if (m1 == m2) {
                    return 0;
                }

                // Sort according to y coordinate
                return ((int)(m1.getMobY()) - (int)(m2.getMobY()));
            }
        });
		
		for (Mob m : renderedMobsOut) {
			m.render();
		}
	}

	public void removeMob(Mob m) {
		activeMobsRemove.add(m);
	}
	
}
