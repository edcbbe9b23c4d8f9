package fth.particles.templates;

/**
 * This particle is a particle that represents a body of blood on terrain
 */
public class ParticleBloodPool extends ParticleTemplate {

    public ParticleBloodPool() {

        // Same double load as the other templates, which is harmless because load only assigns
        // constants.
        load();

    }


    @Override
    public void load() {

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


        // Liquid is the only behavior, so the pool stays put except for flow.
        this.behaviorLiquid = true;


    }

}
