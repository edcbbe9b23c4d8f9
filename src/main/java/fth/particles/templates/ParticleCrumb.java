package fth.particles.templates;

/**
 * Has no constructor of its own, so only the base constructor calls this load.
 */
public class ParticleCrumb extends ParticleTemplate {


    @Override
    public void load() {

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;
        this.angleVarience = 20;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 1f;
        this.velocityVarience = 0.1f;

        // how fast to slow down
        // 0 is none
        // 1 is a round to zero soon as it starts
        this.friction = 0.05f;
        this.frictionVarience = 0.01f;

        // how see through, 1f quite opaque and 0f is totally invisible
        this.alpha = 0.3f;
        this.alphaVarience = 0.1f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 100;
        this.fadeOutPointVarience = 30;

        this.fadeInPoint = 10;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 2500;
        this.durationVarience = 500;


        this.behaviorToss = true;
        this.behaviorWind = true;


    }

}
