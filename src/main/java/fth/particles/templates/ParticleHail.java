package fth.particles.templates;

public class ParticleHail extends ParticleTemplate {

    public ParticleHail() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }

    @Override
    public void load() {

        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 90;
        this.angleVarience = 1;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 5f;
        this.velocityVarience = 0.5f;

        // how fast to slow down
        // 0 is none
        // 1 is a round to zero soon as it starts
        this.friction = 0.15f;
        this.frictionVarience = 0.05f;

        // how behind this particle moves with liquid particles
        // 0 is fully down flow
        this.flowResistance = 20;
        this.flowResistanceVarience = 5;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.95f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 15;
        this.fadeOutPointVarience = 5;

        this.fadeInPoint = 15;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 80;
        this.durationVarience = 20;


        this.behaviorFloatAway = true;
        this.behaviorWind = true;


    }

}
