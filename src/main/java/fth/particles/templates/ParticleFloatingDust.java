package fth.particles.templates;

public class ParticleFloatingDust extends ParticleTemplate {


    public ParticleFloatingDust() {

        // Load is repeated after the base constructor; it only assigns constants.
        load();

    }


    @Override
    public void load() {

        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 0;
        this.angleVarience = 180;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.05f;
        this.velocityVarience = 0.025f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.5f;
        this.alphaVarience = 0.2f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 50;
        this.fadeOutPointVarience = 20;

        // Fade in and fade out both sit at 50, so the particle peaks mid-life.
        this.fadeInPoint = 50;
        this.fadeInPointVarience = 20;

        // how long it lasts
        // 200 is long time, very
        this.duration = 500;
        this.durationVarience = 200;

        this.behaviorFloatAway = true;
        // Orbit keeps it near where it was generated, while wind and float away nudge it.
        this.behaviorOrbit = true;
        this.behaviorWind = true;


    }

}
