package fth.particles.templates;

public class ParticleSpeck extends ParticleTemplate {


    public ParticleSpeck() {

        // Load is repeated after the base constructor; it is harmless.
        load();

    }


    @Override
    public void load() {

        // how see through, 1f quite opaque and 0f is totally invisible
        this.alpha = 0.2f;
        this.alphaVarience = 0.05f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 500;
        this.fadeOutPointVarience = 5;

        this.fadeInPoint = 50;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 6000;
        this.durationVarience = 3000;


    }

}
