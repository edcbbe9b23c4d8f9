package fth.particles.templates;

/**
 * This particle is the water puddle kind that is used by the particle water flow
 */
public class ParticleWaterPool extends ParticleTemplate {


    public ParticleWaterPool() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }

    @Override
    public void load() {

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


        // Liquid is the only behavior.
        this.behaviorLiquid = true;


    }

}
