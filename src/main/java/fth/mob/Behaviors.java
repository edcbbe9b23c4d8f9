/*
 * Drives one mob's AI on each update call. Nothing runs while the map is moving. When the mob's
 * screen matches the active screen, it first tries a melee strike on the hero and then advances a
 * two-step wander machine that alternates between choosing a direction and walking. Off the active
 * screen, the mob may be sent back to spawn. Each of the three actions runs only if the owner's
 * behavior types include its tag.
 */
package fth.mob;

import fth.map.MapModule;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.Utilities;

public class Behaviors {
    /**
     * Both modules are looked up once, by field initializers, when each Behaviors is constructed.
     */
    protected MapModule map = (MapModule) State.getModule(Module.ModuleType.MAP);
    protected MobModule mob = (MobModule) State.getModule(Module.ModuleType.MOB);

    /**
     * Counts consecutive updates in which the attack box touches the hero; any update out of reach
     * sets it back to zero.
     */
    private int attackTick;
    private int attackSpeed;

    private static final int SELECT_DIRECTION = 0;
    private static final int WALK = 1;

    /**
     * Holds SELECT_DIRECTION or WALK and decides which of the two wander steps runs next.
     */
    private int aiStep;

    private BehaviorDirection direction;

    private Mob thisMob;

    public Behaviors(Mob owner) {
        aiStep = SELECT_DIRECTION;

        attackSpeed = 10;

        thisMob = owner;
    }

    public void update() {
        if (map.isMapMoving()) {
            return;
        }

        // Melee runs before wander, so a mob can strike and move in the same update.
        if (thisMob.getScreenX() == map.getActiveScreenX() && thisMob.getScreenY() == map.getActiveScreenY()) {
            behaviorMelee();

            behaviorWander();
        } else {
            behaviorReset();
        }
    }

    /**
     * Attacks only after the hit has stayed in contact for longer than attackSpeed updates. With
     * attackSpeed 10, the strike fires on the 11th consecutive colliding update, and the counter
     * then restarts at zero.
     */
    private void behaviorMelee() {
        if (thisMob.getBehaviorTypes().contains(BehaviorType.MELEE)) {

            Mob hero = mob.getHero();

            float mobX = thisMob.getMobX();
            float mobY = thisMob.getMobY();
            float heroX = hero.getMobX();
            float heroY = hero.getMobY();
            MobAnimationSet.MobPosition position = thisMob.getSprite().getPosition();

            // This cheap 24-unit check on each axis filters out distant heroes before the box
            // collision test runs.
            if (Math.abs(heroX - mobX) < 24.0f && Math.abs(heroY - mobY) < 24.0f) {
                if (thisMob.getAttackBox().collidesWith(hero.getHitBox())) {
                    attackTick++;
                    // The attack direction follows the facing or walking pose; any other pose
                    // fires no attack but still resets the counter.
                    if (attackTick > attackSpeed) {
                        if (position == MobAnimationSet.MobPosition.FACE_NORTH || position == MobAnimationSet.MobPosition.WALK_NORTH) {
                            thisMob.attackNorth();
                        }

                        if (position == MobAnimationSet.MobPosition.FACE_SOUTH || position == MobAnimationSet.MobPosition.WALK_SOUTH) {
                            thisMob.attackSouth();
                        }

                        if (position == MobAnimationSet.MobPosition.FACE_EAST || position == MobAnimationSet.MobPosition.WALK_EAST) {
                            thisMob.attackEast();
                        }

                        if (position == MobAnimationSet.MobPosition.FACE_WEST || position == MobAnimationSet.MobPosition.WALK_WEST) {
                            thisMob.attackWest();
                        }

                        attackTick = 0;
                    }
                } else {
                    attackTick = 0;
                }
            } else {
                attackTick = 0;
            }
        }
    }

    private void behaviorWander() {
        if (thisMob.getBehaviorTypes().contains(BehaviorType.WANDER)) {
            switch (aiStep) {
                case SELECT_DIRECTION:
                    selectDirection();
                    break;

                case WALK:
                    walk();
                    break;

                default:
                    break;
            }
        }
    }

    private void behaviorReset() {
        if (thisMob.getBehaviorTypes().contains(BehaviorType.RESET)) {
            thisMob.sendToSpawn();
        }
    }

    /**
     * The choice can land on NONE, which leaves the mob standing in walk until a random reselect
     * happens.
     */
    private void selectDirection() {
        direction = BehaviorDirection.values()[Utilities.randomInt(BehaviorDirection.values().length)];
        // Adding WALK (1) to SELECT_DIRECTION (0) moves the machine to WALK, which is correct only
        // because this is called while aiStep is SELECT_DIRECTION.
        aiStep += Behaviors.WALK;
    }

    /**
     * Keeps stepping in the chosen direction each update, and returns to direction selection as
     * soon as a move reports failure.
     */
    private void walk() {
        switch (direction) {
            case NONE:
                break;

            case NORTH:
                if (!thisMob.moveNorth()) {
                    aiStep = Behaviors.SELECT_DIRECTION;
                }

                break;

            case SOUTH:
                if (!thisMob.moveSouth()) {
                    aiStep = Behaviors.SELECT_DIRECTION;
                }

                break;

            case EAST:
                if (!thisMob.moveEast()) {
                    aiStep = Behaviors.SELECT_DIRECTION;
                }

                break;

            case WEST:
                if (!thisMob.moveWest()) {
                    aiStep = Behaviors.SELECT_DIRECTION;
                }

                break;
        }

        // Occasionally pick a new direction even if still able to move
        if (Utilities.randomInt(100) == 0) {
            aiStep = Behaviors.SELECT_DIRECTION;
        }
    }

    public enum BehaviorDirection {
        NONE, NORTH, SOUTH, EAST, WEST
    }

    public enum BehaviorType {
        MELEE, RESET, WANDER
    }
}
