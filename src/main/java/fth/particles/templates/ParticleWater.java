package fth.particles.templates;

/**
 * This particle acts like water.. comes in one time initial burst and is driven by nothing.. i.e. not a continuously outpouring faucet
 * of water.. like water from a water balloon pop.. or water from a water bottle explosion.
 */
public class ParticleWater extends ParticleTemplate {


    public ParticleWater() {

        // Load is repeated after the base constructor; it only assigns constants.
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
        this.flowResistance = 3;
        this.flowResistanceVarience = 2;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.5f;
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


        // Toss, liquid and wind together make a one-time burst that then flows.
        this.behaviorToss = true;
        this.behaviorLiquid = true;
        this.behaviorWind = true;


    }

}
