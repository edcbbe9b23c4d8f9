package fth.particles.templates;

public class ParticleFire extends ParticleTemplate {

    public ParticleFire() {

        // Load is repeated after the base constructor; it only assigns constants.
        load();

    }

    @Override
    public void load() {

        // Color shifts at 0.0125, faster than smoke's 0.0025, so flames change hue quickly.
        this.colorChangeRate = 0.0125f;


        this.top = true;

        this.essential = true;

        // angle of movement (0 for right/east to 360 for right
        this.angle = 270;
        this.angleVarience = 20;

        // move at speed (0 to 0 is common speed)
        // 0-1 is slow
        // 1-2 is medium
        // 2-4 is fast
        this.velocity = 0.1f;
        this.velocityVarience = 0.05f;

        // how see through, 1f quite opaqueand 0f is totally invisible
        this.alpha = 0.6f;
        this.alphaVarience = 0.2f;

        // where in lifetime to take affect
        // 0 to 100 is useful
        this.fadeOutPoint = 7;
        this.fadeOutPointVarience = 0;

        this.fadeInPoint = 5;
        this.fadeInPointVarience = 5;

        // how long it lasts
        // 200 is long time, very
        this.duration = 60;
        this.durationVarience = 10;

        this.behaviorFloatAway = true;
        // Shake is used only here, tied to the wind velocity vector.
        this.behaviorShake = true;
        this.behaviorWind = true;


    }

}
