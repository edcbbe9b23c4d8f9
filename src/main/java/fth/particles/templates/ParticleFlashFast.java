package fth.particles.templates;

public class ParticleFlashFast extends ParticleTemplate {

    public ParticleFlashFast() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }

    @Override
    public void load() {

        this.top = true;

        this.essential = true;


        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.8f;
        this.alphaVarience = 0.2f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 5;

        this.fadeInPoint = 5;

        // how long it lasts
        // 200 is long time, very long
        this.duration = 20;

    }


}
