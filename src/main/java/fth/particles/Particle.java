/*
 * Each instance is one particle, set up by configure from a template with random variance,
 * advanced by update once per tick, and drawn as a tinted 1x1 white sprite. configure must run
 * before update or render, because it sets the colors, alpha, motion values and the shared sprite
 * they use. update fades alpha by remaining duration, moves the color toward endColor, clamps the
 * channels, runs each enabled behavior, then decrements duration. Liquid particles share a
 * cell-occupancy map held by ParticleModule, and particles are ordered by their Y position.
 */
package fth.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import fth.CollisionModule;
import fth.CollisionModule.CollisionType;
import fth.map.MapModule;
import fth.particles.templates.ParticleTemplate;
import fth.statemachine.Module;
import fth.statemachine.State;
import fth.utilities.FastMath;
import fth.utilities.Render;
import fth.utilities.Utilities;

import java.util.Comparator;

/**
 * Ordering by either interface method uses the Y difference truncated to int, so particles less
 * than one unit apart in Y compare as equal: Y 10.4 against 10.9 gives (int) -0.5 = 0.
 */
public class Particle implements Comparable<Particle>, Comparator<Particle> {

    // Modules
    protected CollisionModule collision;
    /**
     * Fetched once from State in the constructor. The map supplies the render offset, and the
     * particle module supplies colors and the liquid occupancy map.
     */
    protected MapModule map;
    protected ParticleModule particle;
    
    // Particle texture
    private static Sprite particleDot;
    
    // Position
    private float particleX;
    private float particleY;
    
    // Top information
    private boolean top;
    /**
     * Amount each of the red, green and blue channels moves toward endColor per tick.
     */
    private float colorChangeRate;
    
    // Movement variables
    private float angle;
    private float velocity;
    private float friction;
    /**
     * The liquid step runs only on ticks where randomInt(flowResistance) returns 0, so larger
     * values make a liquid particle flow less often. 100 - flowResistance bounds the chance of
     * going inactive.
     */
    private int flowResistance;
    
    // Rendering variables
    private Color startColor;
    private Color endColor;
    /**
     * Ceiling that fade-in raises alpha to.
     */
    private float alphaMax;
    
    // Live variables
    private int fadeOutPoint;
    /**
     * Once duration drops below this value, alpha fades out. It is also the divisor for
     * fadeOutPerTick, so a fade from 1 takes this many ticks: 20 gives 0.05 per tick.
     */
    private int fadeInPoint;
    /**
     * Ticks left to live. update decrements it, and callers read it through getDuration.
     */
    private int duration;
    private float velocityX;
    private float velocityY;
    private float alpha;
    private float fadeOutPerTick;
    private float fadeInPerTick;
    
    // Particle behaviors
    private boolean behaviorFloatAway;
    private boolean behaviorDestroyOnCollision;
    private boolean behaviorToss;
    private boolean behaviorLiquid;
    private boolean behaviorOrbit;
    private boolean behaviorShake;
    private boolean behaviorWind;
    
    // Behavior based variables
    private boolean behaviorLiquidInactive;
    /**
     * True while this particle holds a cell in the shared liquid map and must release it.
     */
    private boolean behaviorLiquidOnMap;
    
    /**
     * The modules must already be registered in State, because the constructor looks them up.
     */
    public Particle() {
        collision = (CollisionModule) State.getModule(Module.ModuleType.COLLISION);
        map = (MapModule) State.getModule(Module.ModuleType.MAP);
        particle = (ParticleModule) State.getModule(Module.ModuleType.PARTICLE);
    }
    
    /**
     * Resolves the color sets to Colors before delegating. A null end set passes a null end color,
     * which turns off color change.
     */
    public void configure(float x, float y, ParticleTemplate t, ParticleModule.ParticleSet startColor, ParticleModule.ParticleSet endColor, float angleOverride) {
        configure(x, y, t, particle.getParticleColor(startColor), endColor != null ? particle.getParticleColor(endColor) : null, angleOverride);
    }
    
    public void configure(float x, float y, ParticleTemplate t, Color startColor, Color endColor, float angleOverride) {
        // Lazily create a shared 1x1 white texture for all particles
        if (particleDot == null) {
            // A 1x1 buffer cleared to opaque white lets setColor tint the sprite to exactly the
            // particle color.
            FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 1, 1, false);
            buffer.begin();
                Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            buffer.end();
            buffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            particleDot = new Sprite(new TextureRegion(buffer.getColorBufferTexture(), 0, 0, buffer.getWidth(), buffer.getHeight()));
            // Framebuffer color textures in libGDX are stored upside down, so the region is
            // flipped vertically.
            particleDot.flip(false, true);
        }

        
        particleX = x;
        particleY = y;
        
        top = t.isTop();
        colorChangeRate = t.getColorChangeRate();
        
        // An override of -1 selects the template angle instead.
        if (angleOverride != -1f) {
            angle = angleOverride;
        } else {
            angle = t.getAngle();
        }
        if (t.getAngleVarience() != 0) {
            // Variance is in whole degrees, added before the conversion to radians that
            // FastMath.cos and sin need.
            angle += Utilities.randomInt(t.getAngleVarience() * -1, t.getAngleVarience());
        }
        angle = (float) Math.toRadians(angle);
        
        velocity = t.getVelocity();
        if (t.getVelocityVarience() != 0f) {
            // Adds (v - (-v)) * r + (-v), which is 2v*r - v for random r. With v = 2 and r = 0.25
            // this adds 4*0.25 - 2 = -1. The friction and alpha variance below use the same
            // formula.
            velocity += (t.getVelocityVarience() - (t.getVelocityVarience() * -1)) * Utilities.randomFloat() + (t.getVelocityVarience() * -1);
        }
        
        friction = t.getFriction();
        if (t.getFrictionVarience() != 0f) {
            friction += (t.getFrictionVarience() - (t.getFrictionVarience() * -1)) * Utilities.randomFloat() + (t.getFrictionVarience() * -1);
        }
        
        flowResistance = t.getFlowResistance();
        if (t.getFlowResistanceVarience() != 0) {
            // The sum is truncated to int after the random offset is added. With 10, variance 3
            // and r = 0.9, the result is 10 + (6*0.9 - 3) = 12.4, stored as 12.
            flowResistance = (int) (flowResistance + ((t.getFlowResistanceVarience() - (t.getFlowResistanceVarience() * -1)) * Utilities.randomFloat() + (t.getFlowResistanceVarience() * -1)));
        }
        
        this.startColor = null;
        if (startColor != null) {
            // A copy is needed because update mutates this color's channels and alpha every tick.
            this.startColor = startColor.cpy();
        }
        
        this.endColor = null;
        if (endColor != null) {
            this.endColor = endColor.cpy();
        }
        
        alphaMax = t.getAlpha();
        if (t.getAlphaVarience() != 0f) {
            alphaMax += (t.getAlphaVarience() - (t.getAlphaVarience() * -1)) * Utilities.randomFloat() + (t.getAlphaVarience() * -1);
        }
        
        fadeOutPoint = t.getFadeOutPoint();
        if (t.getFadeOutPointVarience() != 0) {
            fadeOutPoint += Utilities.randomInt(t.getFadeOutPointVarience() * -1, t.getFadeOutPointVarience());
        }
        
        fadeInPoint = t.getFadeInPoint();
        if (t.getFadeInPointVarience() != 0) {
            fadeInPoint += Utilities.randomInt(t.getFadeInPointVarience() * -1, t.getFadeInPointVarience());
        }
        
        duration = t.getDuration();
        if (t.getDurationVarience() != 0) {
            duration += Utilities.randomInt(t.getDurationVarience() * -1, t.getDurationVarience());
        }
        
        behaviorFloatAway = t.canBehaviorFloatAway();
        behaviorDestroyOnCollision = t.canBehaviorDestroyOnCollision();
        behaviorToss = t.canBehaviorToss();
        behaviorLiquid = t.canBehaviorLiquid();
        behaviorOrbit = t.canBehaviorOrbit();
        behaviorShake = t.canBehaviorShake();
        behaviorWind = t.canBehaviorWind();
        
        // The particle starts fully transparent, and update fades it in toward alphaMax.
        alpha = 0f;
        this.startColor.a = alpha;
        // These are float divisions, so a point of 0 yields Infinity, and the clamp in update then
        // completes that fade in a single tick.
        fadeOutPerTick = 1.0f/fadeOutPoint;
        fadeInPerTick = 1.0f/fadeInPoint;
        velocityX = FastMath.cos(angle) * velocity;
        velocityY = FastMath.sin(angle) * velocity;
        
        // Reset on every configure, so a reconfigured liquid particle can flow again.
        behaviorLiquidInactive = false;
    }
    
    public boolean canRender() {
        return true;
    }
    
    /**
     * Draws in map space, offset by the map's current render position.
     */
    public void render() {
        particleDot.setColor(startColor);
        particleDot.setX(map.getMapRenderX() + particleX);
        particleDot.setY(map.getMapRenderY() + particleY);
        particleDot.draw(Render.getBatch());
    }
    
    /**
     * Draws at raw coordinates, without the map offset, for GUI-layer particles.
     */
    public void renderGUI() {
        particleDot.setColor(startColor);
        particleDot.setX(particleX);
        particleDot.setY(particleY);
        particleDot.draw(Render.getBatch());
    }
    
    public void update() {
        // Fade-out applies while duration < fadeOutPoint, and fade-in while duration >
        // fadeOutPoint. At equality neither runs: with fadeOutPoint 20, alpha rises at duration
        // 25, holds at 20 and falls at 19.
        if (duration < fadeOutPoint && alpha > 0) {
            alpha -= fadeOutPerTick;
            if (alpha < 0) {
                alpha = 0;
            }
            startColor.a = alpha;
        } else if (duration > fadeOutPoint && alpha < alphaMax) {
            alpha += fadeInPerTick;
            if (alpha > alphaMax) {
                alpha = alphaMax;
            }
            startColor.a = alpha;
        }
        
        // Each channel moves toward endColor by colorChangeRate per tick. The last step stops at
        // the target, and the clamps below keep every channel within 0..1.
        if (endColor != null) {
            if (endColor.r != startColor.r) {
                startColor.r = endColor.r > startColor.r ? Math.min(startColor.r + colorChangeRate, endColor.r) : Math.max(startColor.r - colorChangeRate, endColor.r);
            }
            if (endColor.g != startColor.g) {
                startColor.g = endColor.g > startColor.g ? Math.min(startColor.g + colorChangeRate, endColor.g) : Math.max(startColor.g - colorChangeRate, endColor.g);
            }
            if (endColor.b != startColor.b) {
                startColor.b = endColor.b > startColor.b ? Math.min(startColor.b + colorChangeRate, endColor.b) : Math.max(startColor.b - colorChangeRate, endColor.b);
            }
        }
        
        // Clamps every channel into 0..1, whatever the fade steps or color steps produced.
        if (startColor.r < 0) {
            startColor.r = 0;
        }
        if (startColor.g < 0) {
            startColor.g = 0;
        }
        if (startColor.b < 0) {
            startColor.b = 0;
        }
        if (startColor.a < 0) {
            startColor.a = 0;
        }
        
        if (startColor.r > 1) {
            startColor.r = 1;
        }
        if (startColor.g > 1) {
            startColor.g = 1;
        }
        if (startColor.b > 1) {
            startColor.b = 1;
        }
        if (startColor.a > 1) {
            startColor.a = 1;
        }
        
        // Several behaviors may be enabled together. Each runs in this order and can move the
        // position in the same tick.
        if (behaviorFloatAway) {
            behaviorFloatAway();
        }
        if (behaviorDestroyOnCollision) {
            behaviorDestroyOnCollision();
        }
        if (behaviorToss) {
            behaviorToss();
        }
        if (behaviorLiquid) {
            behaviorLiquid();
        }
        if (behaviorOrbit) {
            behaviorOrbit();
        }
        if (behaviorShake) {
            behaviorShake();
        }
        if (behaviorWind) {
            behaviorWind();
        }
        // Decremented after the behaviors, so behaviorLiquid sees the duration from before this
        // tick.
        duration--;
    }
    
    /**
     * Straight-line motion at the velocity fixed in configure.
     */
    private void behaviorFloatAway() {
        particleX += velocityX;
        particleY += velocityY;
    }
    
    private void behaviorDestroyOnCollision() {

    }
    
    /**
     * Moves, then slows the particle by friction, four times as much over MEDIUM or HIGH particle
     * collision height. At speed 0 it snaps to whole pixels, stops tossing and clears top. With
     * velocity 3 and friction 1 it moves 3, then 2, then 1, then stops.
     */
    private void behaviorToss() {
        particleX += velocityX;
        particleY += velocityY;
        if (velocity > 0f) {
            if (collision.getParticleCollisionHeight((int) particleX, (int) particleY) == CollisionModule.CollisionHeight.MEDIUM
                    || collision.getParticleCollisionHeight((int) particleX, (int) particleY) == CollisionModule.CollisionHeight.HIGH) {
                velocity -= friction * 4f;
            } else {
                velocity -= friction;
            }
        }
        if (velocity <= 0f) {
            particleX = (int) particleX;
            particleY = (int) particleY;
            velocity = 0f;
            behaviorToss = false;
            top = false;
        }
        // The components are rebuilt from the reduced speed, so the next tick moves a shorter step
        // along the same angle.
        velocityX = (float) (Math.cos(angle) * velocity);
        velocityY = (float) (Math.sin(angle) * velocity);
    }
    
    /**
     * Acts only once velocity is 0 or less, for example after a toss has stopped.
     */
    private void behaviorLiquid() {
        if (velocity <= 0f) {
            if (!behaviorLiquidInactive && Utilities.randomInt(flowResistance) == 0) {
                CollisionType collisionCheck = collision.getCollisionType((int) particleX, (int) particleY);
                // A collision cell shifts the particle by one pixel: NORTH decreases Y, EAST
                // increases X, SOUTH increases Y and WEST decreases X.
                if (collisionCheck == CollisionType.NORTH_LOW || collisionCheck == CollisionType.NORTH_MEDIUM || collisionCheck == CollisionType.NORTH_HIGH) {
                    particleY--;
                } else if (collisionCheck == CollisionType.EAST_LOW || collisionCheck == CollisionType.EAST_MEDIUM || collisionCheck == CollisionType.EAST_HIGH) {
                    particleX++;
                } else if (collisionCheck == CollisionType.SOUTH_LOW || collisionCheck == CollisionType.SOUTH_MEDIUM || collisionCheck == CollisionType.SOUTH_HIGH) {
                    particleY++;
                } else if (collisionCheck == CollisionType.WEST_LOW || collisionCheck == CollisionType.WEST_MEDIUM || collisionCheck == CollisionType.WEST_HIGH) {
                    particleX--;
                } else {
                    // Wander randomly while the spot is already taken by liquid and free of collision
                    collisionCheck = collision.getCollisionType((int) particleX, (int) particleY);
                    // The walk stops at the first cell that is free in the liquid map or has a
                    // collision type.
                    while (particle.checkLiquidMap((int) particleX, (int) particleY) && collisionCheck == null) {
                        int random = Utilities.randomInt(4);
                        switch (random) {
                            case 0:
                                particleX++;
                                break;
                            case 1:
                                particleX--;
                                break;
                            case 2:
                                particleY++;
                                break;
                            case 3:
                                particleY--;
                                break;
                        }
                        collisionCheck = collision.getCollisionType((int) particleX, (int) particleY);
                    }
                    // Only a free cell is claimed. Claiming sets both flags, so this particle
                    // stops flowing and must release the cell later.
                    if (!particle.checkLiquidMap((int) particleX, (int) particleY)) {
                        particle.addLiquidMap((int) particleX, (int) particleY);
                        behaviorLiquidOnMap = true;
                        behaviorLiquidInactive = true;
                    }
                }
                if (Utilities.randomInt(100 - flowResistance) == 0) {
                    behaviorLiquidInactive = true;
                }
            }
            // Releases the cell at exactly duration 500, or once duration falls within 10 ticks of
            // fadeOutPoint. With fadeOutPoint 30 that is when duration < 40, before the particle
            // fades out.
            if (behaviorLiquidOnMap && (duration == 500 || duration < fadeOutPoint + 10)) {
                particle.removeLiquidMap((int) particleX, (int) particleY);
                behaviorLiquidOnMap = false;
            }
        }
    }
    
    /**
     * Turns by velocity/10 radians per tick, tracing a circle. Velocity 2 turns 0.2 radians, about
     * 31 ticks per full turn.
     */
    private void behaviorOrbit() {
        particleX += velocityX;
        particleY += velocityY;
        angle += velocity / 10f;
        velocityX = FastMath.cos(angle) * velocity;
        velocityY = FastMath.sin(angle) * velocity;
    }

    /**
     * Jitters one pixel axis per tick with a random sign. X uses velocityY and Y uses velocityX,
     * so the offsets are perpendicular to the travel direction.
     */
    private void behaviorShake() {
        if (Utilities.randomInt(2) == 0) {
            if (Utilities.randomInt(2) == 0) {
                particleX += velocityY;
            } else {
                particleX -= velocityY;
            }
        } else {
            if (Utilities.randomInt(2) == 0) {
                particleY += velocityX;
            } else {
                particleY -= velocityX;
            }
        }
    }
    
    private void behaviorWind() {
        
    }
    
    /**
     * Comes from the template and is cleared when a toss comes to rest.
     */
    public boolean isTop() {
        return top;
    }
    
    public int getDuration() {
        return duration;
    }

    public float getParticleX() {
        return particleX;
    }

    public float getParticleY() {
        return particleY;
    }

    @Override
    public int compareTo(Particle p) {
        return (int) (particleY - p.getParticleY());
    }

    @Override
    public int compare(Particle p1, Particle p2) {
        if (p1.getParticleY() == p2.getParticleY()) {
            return 0;
        }
        return (int) (p1.getParticleY() - p2.getParticleY());
    }
}
