package fth.particles.templates;

public class ParticleHailLanded extends ParticleTemplate {

    public ParticleHailLanded() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }


    @Override
    public void load() {

        this.top = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 2;
        this.velocityVarience = 0.8f;

        // how fast to slow down
        // 0 is none
        // 1 is a round to zero soon as it starts
        this.friction = 0.15f;
        this.frictionVarience = 0.05f;

        // how behind this particle moves with liquid particles
        // 0 is fully down flow
        this.flowResistance = 3;
        this.flowResistanceVarience = 2;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.95f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 100;
        this.fadeOutPointVarience = 30;

        this.fadeInPoint = 10;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 1500;
        this.durationVarience = 500;


        // Toss, liquid and wind together, as for water and blood.
        this.behaviorToss = true;
        this.behaviorLiquid = true;
        this.behaviorWind = true;


    }

}
