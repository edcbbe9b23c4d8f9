package fth.particles.templates;

public class ParticleSnow extends ParticleTemplate {


    public ParticleSnow() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }


    @Override
    public void load() {

        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 80;
        this.angleVarience = 25;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.4f;
        this.velocityVarience = 0.2f;

        // how fast to slow down
        // 0 is none
        // 1 is a round to zero soon as it starts
        this.friction = 0.003f;
        this.frictionVarience = 0.001f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 1f;
        this.alphaVarience = 0;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 100;
        this.fadeOutPointVarience = 5;

        this.fadeInPoint = 15;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 400;
        this.durationVarience = 100;

        // Uses toss rather than float away, unlike rain and hail.
        this.behaviorToss = true;
        this.behaviorWind = true;


    }

}
