package fth.mob;

/**
 * Configures a weak clone enemy that the Behaviors AI drives. It has 2 health, half the hero's
 * speed and one attack power, and carries the melee, reset and wander tags, so it fights, roams
 * and returns to spawn when off screen.
 */
public class CloneHero extends Mob {
    public CloneHero(int tX, int tY) {
        super(tX, tY);

        sprite = new MobAnimationSet("cloneHero");

        health = 2;
        healthMax = 2;

        speed = 0.5f;
        attackPower = 1;

        behaviorTypes.add(Behaviors.BehaviorType.MELEE);
        behaviorTypes.add(Behaviors.BehaviorType.RESET);
        behaviorTypes.add(Behaviors.BehaviorType.WANDER);
    }
}
