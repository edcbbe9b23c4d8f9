package fth.particles.templates;

/**
 * like the blood particle but with only initial burst.. no puddle of liquid
 */
public class ParticleObliterate extends ParticleTemplate {


    public ParticleObliterate() {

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
        this.alpha = 0.6f;
        this.alphaVarience = 0.1f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 100;
        this.fadeOutPointVarience = 30;

        // how long it lasts
        // 200 is long time, very
        this.duration = 500;
        this.durationVarience = 100;


        // Liquid is still enabled, so fragments follow flow while they last.
        this.behaviorToss = true;
        this.behaviorLiquid = true;
        this.behaviorWind = true;


    }

}
