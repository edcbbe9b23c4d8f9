package fth.particles.templates;

/**
 * Blood burst that is thrown upward, slows by friction, then follows liquid flow and wind.
 */
public class ParticleBlood extends ParticleTemplate {

    public ParticleBlood() {

        // The base constructor already dispatches to this override, so load runs twice; every
        // assignment is a plain constant, so the second run changes nothing.
        load();

    }


    @Override
    public void load() {

        this.top = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;
        this.angleVarience = 10;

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
        this.flowResistance = 20;
        this.flowResistanceVarience = 5;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.9f;
        this.alphaVarience = 0.1f;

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


        // Toss, liquid and wind are all enabled, so one particle covers both the burst and the
        // later flow.
        this.behaviorToss = true;
        this.behaviorLiquid = true;
        this.behaviorWind = true;


    }

}
