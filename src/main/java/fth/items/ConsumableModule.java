/*
 * Tracks the hero's arrows, bombs, keys and rupees, the pickups lying on the ground and the bombs
 * that have been placed. loadState must run before update or render, because it creates the pickup
 * lists and reads starting bag counts from the procedural template. Each update advances pickups
 * and bombs, removes whatever was flagged through flagForRemoval, recomputes each cap from its bag
 * count, then calls consumeItem on any pickup touching the hero's hit box.
 */
package fth.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.map.procgen.templates.ProcGenTemplate;
import fth.mob.Mob;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.Render;
import fth.utilities.Utilities;

import java.util.ArrayList;

public class ConsumableModule extends Module {
    /**
     * Capacity added by each bag or quiver; update multiplies these by the current bag counts to
     * get the caps.
     */
    private static final int RUPEE_BAG_VALUE = 100000;
    private static final int BOMB_BAG_VALUE = 10;
    private static final int KEY_BAG_VALUE = 5;
    private static final int ARROW_QUIVER_VALUE = 20;
    
    private int totalArrows;
    private int maximumArrows;
    private int arrowQuiversCurrent;
    private int arrowQuiversTotal;
    private int totalBombs;
    private int maximumBombs;
    private int bombBagsCurrent;
    private int bombBagsTotal;
    private int totalKeys;
    private int maximumKeys;
    private int keyBagsCurrent;
    private int keyBagsTotal;
    private int totalRupees;
    private int maximumRupees;
    private int rupeeBagsCurrent;
    private int rupeeBagsTotal;
    
    private ArrayList<ConsumableItemPickup> itemsOnGround;
    /**
     * Flagged pickups wait here until the removal step in update, so flagging never changes
     * itemsOnGround while a loop is walking it.
     */
    private ArrayList<ConsumableItemPickup> itemsOnGroundRemove;
    
    public int getTotalArrows() {
        return totalArrows;
    }

    public int getTotalBombs() {
        return totalBombs;
    }

    public int getTotalKeys() {
        return totalKeys;
    }

    public int getTotalRupees() {
        return totalRupees;
    }
    
    public ArrayList<ConsumableItemPickup> getItemsOnGround() {
        return itemsOnGround;
    }
    
    private ArrayList<Bomb> activeBombs;
    
    public ArrayList<Bomb> getActiveBombs() {
        return activeBombs;
    }
    
    private ArrayList<Bomb> bombsToRemove;
    
    public ConsumableModule() {
        // The bomb lists are created once here and are not reset by loadState, unlike the pickup
        // lists.
        activeBombs = new ArrayList<>();
        bombsToRemove = new ArrayList<>();
        
        moduleType = ModuleType.CONSUMABLE;
    }
    
    @Override
    public void loadState() {
        ProcGenTemplate template = procGen.getProcTemplate();
        
        totalArrows = 6;
        // Caps start at zero and are recomputed only in update, so an increase call before the
        // first update clamps that count to zero.
        maximumArrows = 0;
        arrowQuiversCurrent = template.getStartingArrowQuivers();
        arrowQuiversTotal = template.getMaximumArrowQuivers();
        
        totalBombs = 0;
        maximumBombs = 0;
        bombBagsCurrent = template.getStartingBombBags();
        bombBagsTotal = template.getMaximumBombBags();
        
        totalKeys = 0;
        maximumKeys = 0;
        keyBagsCurrent = template.getStartingKeyBags();
        keyBagsTotal = template.getMaximumKeyBags();
        
        totalRupees = 0;
        maximumRupees = 0;
        rupeeBagsCurrent = template.getStartingRupeeBags();
        rupeeBagsTotal = template.getMaximumRupeeBags();
                
        itemsOnGround = new ArrayList<>();
        itemsOnGroundRemove = new ArrayList<>();
    }

    @Override
    public void update() {
        for (ConsumableItemPickup c : itemsOnGround) {
            c.update();
        }
        for (Bomb b : activeBombs) {
            b.update();
        }
        
        // Removal runs after both update loops, so anything flagged during them is dropped without
        // modifying a list mid-iteration.
        itemsOnGround.removeAll(itemsOnGroundRemove);
        itemsOnGroundRemove.clear();
        activeBombs.removeAll(bombsToRemove);
        bombsToRemove.clear();
        
        // For example 2 quivers give 2 * 20 = 40 arrows and 3 bomb bags give 30 bombs; a count
        // already above a lowered cap is only clamped by the next increase call.
        maximumArrows = (arrowQuiversCurrent * ARROW_QUIVER_VALUE);
        maximumBombs = (bombBagsCurrent * BOMB_BAG_VALUE);
        maximumKeys = (keyBagsCurrent * KEY_BAG_VALUE);
        maximumRupees = (rupeeBagsCurrent * RUPEE_BAG_VALUE);
        
        Mob hero = mob.getHero();
        // Anything flagged while being consumed here is removed in the next update's removal step.
        for (ConsumableItemPickup i : itemsOnGround) {
            if (i.getHitBox().collidesWith(hero.getHitBox())) {
                i.consumeItem();
            }
        }
    }

    @Override
    public void render() {
        // Bombs draw before and outside the batch used for pickups; green hit-box outlines are
        // drawn only when the debug flag is set.
        for (Bomb b : activeBombs) {
            b.render();
        }
        Render.startBatch();
        for (ConsumableItemPickup c : itemsOnGround) {
            c.render();
        }
        Render.endBatch();  
        
        if (State.getDebug()) {
            Render.startShape(ShapeRenderer.ShapeType.Line);
            Render.getShapeRenderer().setColor(Color.GREEN);
            for (ConsumableItemPickup c : itemsOnGround) {
                c.renderDebug();
            }
            Render.endShape();
        }
    }
    
    public void flagForRemoval(ConsumableItemPickup item) {
        itemsOnGroundRemove.add(item);
    }
    
    public void flagForRemoval(Bomb bomb) {
        bombsToRemove.add(bomb);
    }
    
    /**
     * Adds only while below the cap, then clamps: with cap 20, total 19 plus 3 gives 22, clamped
     * to 20. The bomb, key and rupee versions follow the same rule.
     */
    public void increaseArrows(int i) {
        if (totalArrows < maximumArrows) {
            totalArrows += i;
        }
        if (totalArrows > maximumArrows) {
            totalArrows = maximumArrows;
        }
    }
    
    /**
     * Subtracts only while above zero, then clamps: total 1 minus 3 gives -2, clamped to 0. The
     * other decrease methods work the same way.
     */
    public void decreaseArrows(int i) {
        if (totalArrows > 0) {
            totalArrows -= i;
        }
        if (totalArrows < 0) {
            totalArrows = 0;
        }
    }
    
    public void increaseBombs(int i) {
        if (totalBombs < maximumBombs) {
            totalBombs += i;
        }
        if (totalBombs > maximumBombs) {
            totalBombs = maximumBombs;
        }
    }
    
    public void decreaseBombs(int i) {
        if (totalBombs > 0) {
            totalBombs -= i;
        }
        if (totalBombs < 0) {
            totalBombs = 0;
        }
    }
    
    public void increaseKeys(int i) {
        if (totalKeys < maximumKeys) {
            totalKeys += i;
        }
        if (totalKeys > maximumKeys) {
            totalKeys = maximumKeys;
        }
    }
    
    public void decreaseKeys(int i) {
        if (totalKeys > 0) {
            totalKeys -= i;
        }
        if (totalKeys < 0) {
            totalKeys = 0;
        }
    }
    
    public void increaseRupees(int i) {
        if (totalRupees < maximumRupees) {
            totalRupees += i;
        }
        if (totalRupees > maximumRupees) {
            totalRupees = maximumRupees;
        }
    }
    
    public void decreaseRupees(int i) {
        if (totalRupees > 0) {
            totalRupees -= i;
        }
        if (totalRupees < 0) {
            totalRupees = 0;
        }
    }
    
    /**
     * The padded total is read as three base-100 digit pairs: 123456 gives red 12, blue 34 and
     * green 56, so one red is worth 100 blue and one blue 100 green.
     */
    public int getRedRupeesCount() {
        String rupees = getPaddedRupeeString();
        return Integer.parseInt(rupees.substring(rupees.length() - 6, rupees.length() - 4));
    }
    
    public int getBlueRupeesCount() {
        String rupees = getPaddedRupeeString();
        return Integer.parseInt(rupees.substring(rupees.length() - 4, rupees.length() - 2));
    }
    
    public int getGreenRupeesCount() {
        String rupees = getPaddedRupeeString();
        return Integer.parseInt(rupees.substring(rupees.length() - 2, rupees.length()));
    }
    
    // Left-pads the rupee total with zeros to at least six digits
    private String getPaddedRupeeString() {
        // For 42 the loop yields 000042, so each substring taken by the three getters stays in
        // range.
        String rupees = Integer.toString(totalRupees);
        while (rupees.length() < 6) {
            rupees = "0" + rupees;
        }
        return rupees;
    }
    
    /**
     * Spends one bomb, clamped at zero by decreaseBombs, and registers a new Bomb at the tile,
     * which update and render then drive until it is flagged.
     */
    public void dropBomb(int tileX, int tileY) {
        decreaseBombs(1);
        activeBombs.add(new Bomb(tileX, tileY));
    }
    
    /**
     * Rolls each type in a fixed order (arrows, bombs, hearts, keys, rupees) and stops at the
     * first roll that returns 0, so at most one pickup is added per call; its amount is
     * randomInt(3) + 1.
     */
    public void attemptGenerateRandomDrop(float itemX, float itemY) {
        if (Utilities.randomInt(procGen.getProcTemplate().getArrowsDropRate()) == 0) {
            itemsOnGround.add(new PickupArrow(itemX, itemY, Utilities.randomInt(3) + 1));
        } else if (Utilities.randomInt(procGen.getProcTemplate().getBombsDropRate()) == 0) {
            itemsOnGround.add(new PickupBomb(itemX, itemY, Utilities.randomInt(3) + 1));
        } else if (Utilities.randomInt(procGen.getProcTemplate().getHeartsDropRate()) == 0) {
            itemsOnGround.add(new PickupHeart(itemX, itemY, Utilities.randomInt(3) + 1));
        } else if (Utilities.randomInt(procGen.getProcTemplate().getKeysDropRate()) == 0) {
            itemsOnGround.add(new PickupKey(itemX, itemY, Utilities.randomInt(3) + 1));
        } else if (Utilities.randomInt(procGen.getProcTemplate().getRupeesDropRate()) == 0) {
            itemsOnGround.add(new PickupRupee(itemX, itemY, Utilities.randomInt(3) + 1));
        }
    }
}
