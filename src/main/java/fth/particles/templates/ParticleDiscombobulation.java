package fth.particles.templates;

public class ParticleDiscombobulation extends ParticleTemplate {


    public ParticleDiscombobulation() {

        // The base constructor has already run this load once, and repeating it is harmless.
        load();

    }

    @Override
    public void load() {

        // Color drifts at 0.005 per step of whatever the renderer counts.
        this.colorChangeRate = 0.005f;

        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;
        this.angleVarience = 10;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.15f;
        this.velocityVarience = 0.01f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.6f;
        this.alphaVarience = 0.3f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 10;
        // Fades out at 10 of a 20 duration, so the fade takes effect roughly halfway through.
        this.fadeOutPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 20;
        this.durationVarience = 10;

        // Float away is the only behavior, so the slow upward velocity is the whole motion.
        this.behaviorFloatAway = true;


    }

}
