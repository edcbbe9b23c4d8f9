package fth.particles.templates;

public class ParticleSparkle extends ParticleTemplate {


    public ParticleSparkle() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }


    @Override
    public void load() {

        this.colorChangeRate = 0.0075f;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 0;
        this.angleVarience = 360;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.01f;
        this.velocityVarience = 0.005f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.4f;
        this.alphaVarience = 0.1f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 70;
        this.fadeOutPointVarience = 5;

        // Fade in and fade out both sit at 70, at the same point.
        this.fadeInPoint = 70;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 160;
        this.durationVarience = 20;

        this.behaviorFloatAway = true;


    }

}
