package fth.particles.templates;

public class ParticleMagicSmoke extends ParticleTemplate {

    public ParticleMagicSmoke() {

        // Load is repeated after the base constructor; it only assigns constants.
        load();

    }

    @Override
    public void load() {

        // Color drifts at 0.005, the same rate as ParticleDiscombobulation.
        this.colorChangeRate = 0.005f;

        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;
        this.angleVarience = 2;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.5f;
        this.velocityVarience = 0.2f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.6f;
        this.alphaVarience = 0.3f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 30;
        this.fadeOutPointVarience = 10;

        this.fadeInPoint = 10;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 50;
        this.durationVarience = 10;

        this.behaviorFloatAway = true;


    }

}
