package fth.particles.templates;

/**
 * This is a copy of particle water pool but shorter duration. This is to generate on ground stubbed water pool particles so that many pooled water particles
 * don't pop up over time and just the live water particles themselves. even if not obvious pooled water may be at some surfaces where water has made contact
 * and this acts to simulate those contact spots.
 */
public class ParticleWaterPoolFast extends ParticleTemplate {


    public ParticleWaterPoolFast() {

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
        this.fadeOutPoint = 50;
        this.fadeOutPointVarience = 10;

        this.fadeInPoint = 10;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 100;
        this.durationVarience = 10;


        this.behaviorLiquid = true;


    }

}
