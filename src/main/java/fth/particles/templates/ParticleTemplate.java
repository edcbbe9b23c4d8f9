package fth.particles.templates;

/**
 * Base for all particle templates. Subclasses fill the protected fields in load, and callers only
 * read them through the getters. Any field a subclass leaves unset keeps its Java default of false
 * or zero.
 */
public class ParticleTemplate {

    // should it be rendered on top of entities handled by the entity renderer
    // sparks, magic blue star stuff, fire.. etc
    protected boolean top;

    // entity distance will effectively dampen this effects rendering when far away
    protected boolean essential;

    /**
     * Step size for color change. Zero, the default, leaves the color unchanged in templates that
     * never set it.
     */
    protected float colorChangeRate;


    // angle of movement (0 for right/east to 360 for right
    // 270 moves straight up
    protected int angle;
    /**
     * Each Varience field pairs with the field above it and is zero when a template leaves it
     * unset.
     */
    protected int angleVarience;

    // move at speed (0 to 0 is common speed)
    // 0-1 is slow
    // 1-2 is medium
    // 2-4 is fast
    protected float velocity;
    protected float velocityVarience;

    // how fast to slow down
    // 0 is none
    // 1 is a round to zero soon as it starts
    protected float friction;
    protected float frictionVarience;

    // how behind this particle moves with liquid particles
    // -1 means this particle wont move with liquid particles at all
    // 0 is fully down flow
    // 1 is one notch behind down flow
    protected int flowResistance;
    protected int flowResistanceVarience;

    // how see through, 1f quite opaque and 0f is totally invisible
    protected float alpha;
    protected float alphaVarience;

    // where in lifetime to take affect
    // 0 to 100 is useful
    protected int fadeOutPoint;
    protected int fadeOutPointVarience;

    /**
     * Fade points are in lifetime units; several templates set values above 100,
     * for example 500 in ParticleSpeck.
     */
    protected int fadeInPoint;
    protected int fadeInPointVarience;

    // how long it lasts
    // 200 is long time, very long
    protected int duration;
    /**
     * Duration is an int, so subclass values such as 1500 are whole units.
     */
    protected int durationVarience;

    // behaviors

    // float away and fade as it goes upwards.. can float sideways as well via angle and velocity
    protected boolean behaviorFloatAway;
    // if it collides into terrain it will destroy
    protected boolean behaviorDestroyOnCollision;
    // toss it with friction forces if there is no friction as in gas/dust or liquid
    protected boolean behaviorToss;
    // extra force toward down flow in liquid
    protected boolean behaviorLiquid;
    // particle will orbit very close to where it was generated
    protected boolean behaviorOrbit;
    // shake from potential relative to wind velocity vector
    protected boolean behaviorShake;
    // on neighborhood terrain wind velocity vector applied with decent coefficient
    protected boolean behaviorWind;


    /**
     * Dispatches to the subclass override of load before the subclass's own field initializers and
     * constructor body run.
     */
    public ParticleTemplate() {

        load();

    }


    /**
     * Selects the numbered variant; no template here overrides it, so it currently sets nothing.
     */
    public ParticleTemplate(int configNumber) {

        load(configNumber);

    }


    /**
     * Does nothing by default, so a subclass that does not override it keeps every default.
     */
    public void load() {

    }


    /**
     * Does nothing by default; the config number is ignored.
     */
    public void load(int configNumber) {

    }


    /**
     * True means the particle renders on top of entities drawn by the entity renderer.
     */
    public boolean isTop() {
        return top;
    }


    /**
     * True means entity distance dampens this effect's rendering when it is far away.
     */
    public boolean isEssential() {
        return essential;
    }


    public float getColorChangeRate() {
        return colorChangeRate;
    }


    public int getAngle() {
        return angle;
    }


    public int getAngleVarience() {
        return angleVarience;
    }


    public float getVelocity() {
        return velocity;
    }


    public float getVelocityVarience() {
        return velocityVarience;
    }


    public float getFriction() {
        return friction;
    }


    public float getFrictionVarience() {
        return frictionVarience;
    }


    public int getFlowResistance() {
        return flowResistance;
    }


    public int getFlowResistanceVarience() {
        return flowResistanceVarience;
    }


    public float getAlpha() {
        return alpha;
    }


    public float getAlphaVarience() {
        return alphaVarience;
    }


    public int getFadeOutPoint() {
        return fadeOutPoint;
    }


    public int getFadeOutPointVarience() {
        return fadeOutPointVarience;
    }


    public int getFadeInPoint() {
        return fadeInPoint;
    }


    public int getFadeInPointVarience() {
        return fadeInPointVarience;
    }


    public int getDuration() {
        return duration;
    }


    public int getDurationVarience() {
        return durationVarience;
    }


    /**
     * The behavior getters use a can prefix but simply return the flags set in load.
     */
    public boolean canBehaviorFloatAway() {
        return behaviorFloatAway;
    }


    public boolean canBehaviorDestroyOnCollision() {
        return behaviorDestroyOnCollision;
    }


    public boolean canBehaviorToss() {
        return behaviorToss;
    }


    public boolean canBehaviorLiquid() {
        return behaviorLiquid;
    }


    public boolean canBehaviorOrbit() {
        return behaviorOrbit;
    }


    public boolean canBehaviorShake() {
        return behaviorShake;
    }


    public boolean canBehaviorWind() {
        return behaviorWind;
    }
}
