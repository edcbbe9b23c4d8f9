package fth.particles.templates;

public class ParticleSmoke extends ParticleTemplate {

    public ParticleSmoke() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }

    @Override
    public void load() {

        // The slowest color change here, at 0.0025, suits a long-lived puff.
        this.colorChangeRate = 0.0025f;


        this.top = true;
        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;
        this.angleVarience = 10;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.05f;
        this.velocityVarience = 0.02f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.4f;
        this.alphaVarience = 0.3f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 50;
        this.fadeOutPointVarience = 10;

        // Fade in and fade out both sit at 50, so the puff peaks mid-life.
        this.fadeInPoint = 50;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 300;
        this.durationVarience = 10;

        this.behaviorFloatAway = true;
        this.behaviorWind = true;


    }


}
