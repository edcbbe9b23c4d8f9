package fth.particles.templates;

public class ParticleFlash extends ParticleTemplate {

    public ParticleFlash() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }

    @Override
    public void load() {

        // The fastest color change of any template, at 0.04.
        this.colorChangeRate = 0.04f;

        this.top = true;

        this.essential = true;


        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.8f;
        this.alphaVarience = 0.1f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 20;
        this.fadeOutPointVarience = 5;

        this.fadeInPoint = 10;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very long
        this.duration = 40;
        this.durationVarience = 5;


    }


}
