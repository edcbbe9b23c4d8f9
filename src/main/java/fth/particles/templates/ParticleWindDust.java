package fth.particles.templates;

public class ParticleWindDust extends ParticleTemplate {


    public ParticleWindDust() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }


    @Override
    public void load() {

        this.top = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 0;
        this.angleVarience = 5;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 3f;
        this.velocityVarience = 1f;

        // how fast to slow down
        // 0 is none
        // 1 is a round to zero soon as it starts
        this.friction = 0.02f;
        this.frictionVarience = 0.01f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.6f;
        this.alphaVarience = 0.1f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 50;
        this.fadeOutPointVarience = 10;

        this.fadeInPoint = 25;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 300;
        this.durationVarience = 200;

        this.behaviorToss = true;
        // The only template that is destroyed on terrain collision, so dust does not pass through
        // walls.
        this.behaviorDestroyOnCollision = true;
        this.behaviorWind = true;


    }

}
