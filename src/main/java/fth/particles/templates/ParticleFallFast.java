package fth.particles.templates;

/**
 * Holds the fast branch of ParticleFall as fixed values.
 */
public class ParticleFallFast extends ParticleTemplate {

    public ParticleFallFast() {

        // Repeats the load the base constructor already ran; it is harmless.
        load();

    }

    @Override
    public void load() {

        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 90;
        this.angleVarience = 20;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.3f;
        this.velocityVarience = 0.05f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.6f;
        this.alphaVarience = 0.2f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 15;
        this.fadeOutPointVarience = 5;

        this.fadeInPoint = 15;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 100;
        this.durationVarience = 20;

        // Same behaviors as ParticleFall, so only speed differs.
        this.behaviorFloatAway = true;
        this.behaviorWind = true;


    }

}
