/*
 * Configures the player mob with 6 health, speed 1.0 and no behavior tags.
 */
package fth.mob;

public class Hero extends Mob {
    public Hero(int tX, int tY) {
        super(tX, tY);

        sprite = new MobAnimationSet("hero");

        health = 6;
        healthMax = 6;

        speed = 1.0f;
        attackPower = 1;
    }
}
