/*
 * Steps through an array of sprite frames and draws the current one. update counts ticks and calls
 * nextFrame once the count passes speed plus an adjustment, except in the three MANUAL modes,
 * where only direct nextFrame calls advance. The mode decides whether nextFrame wraps, stops on
 * the last frame, or jumps to a random frame. PING_PONG gets its back-and-forth from setMode
 * appending the inner frames in reverse. Once stopped is set, nothing advances until restart.
 */
package fth.image;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.utilities.Render;
import fth.utilities.Utilities;

import java.util.ArrayList;

public class Animation {
	
	private Sprite[] frames;
	private Sprite currentFrame;
	/**
	 * Index for the sequential modes; the random modes and setFrame change currentFrame without
	 * updating it.
	 */
	private int currentFrameNumber;
	/**
	 * speedTick counts update calls since the last frame change.
	 */
	private int speed, speedTick;
	private boolean stopped;
	private int width, height;
	
	private AnimationMode mode = AnimationMode.NO_LOOPING;
	
	public int getWidth () {
		return this.width;
	}
	
	public int getHeight () {
		return this.height;
	}
	
	/**
	 * frames needs at least one element; width and height come from the first frame only.
	 */
	public Animation (Sprite[] frames) {
		this.frames = frames;
		this.currentFrame = frames[0];
		width = (int) currentFrame.getWidth();
		height = (int) currentFrame.getHeight();
	}
	
	public void render (float x, float y) {
		render(x,y,null);
	}
	
	/**
	 * A non-null tint applies to this draw only: the sprite is set back to white afterwards,
	 * replacing any color it had before.
	 */
	public void render (float x, float y, Color c) {
		Render.startBatch();
			currentFrame.setX(x);
			currentFrame.setY(y);
			if (c!=null) {
				currentFrame.setColor(c);
			}
			currentFrame.draw(Render.getBatch());
			if (c!=null) {
				currentFrame.setColor(Color.WHITE);
			}
		Render.endBatch();
	}
	
	public void update () {
		update(0);
	}
	
	/**
	 * With speed 3 and no adjustment, nextFrame runs on every fourth call: speedTick reaches 4,
	 * exceeds 3, and resets to 0.
	 */
	public void update (int speedAdjust) {
		int finalSpeedOut = speed+speedAdjust;
		if (finalSpeedOut < 0) {
			finalSpeedOut = 0;
		}
		if (!stopped && !(mode==AnimationMode.MANUAL) && !(mode==AnimationMode.MANUAL_RANDOM) && !(mode==AnimationMode.MANUAL_NO_LOOPING)) {
			speedTick++;
			if (speedTick > (speed+speedAdjust)) {
				nextFrame();
				speedTick = 0;
			}
		}
	}
	
	public void nextFrame () {
		if (!stopped) {
			switch (mode) {
				case LOOPING:
					if (currentFrameNumber == frames.length-1) {
						currentFrame = frames[0];
						currentFrameNumber = 0;
					} else {
						currentFrame = frames[++currentFrameNumber];
					}
					break;
				case NO_LOOPING:
					// On the last frame the animation is marked stopped instead of advancing, and
					// that frame stays shown until restart.
					if (!(currentFrameNumber == frames.length-1)) {
						currentFrame = frames[++currentFrameNumber];
					} else {
						this.stopped = true;
					}
					break;
				case RANDOM:
					this.currentFrame = frames[Utilities.randomInt(frames.length)];
					break;
				case PING_PONG:
					// Same wrap as LOOPING; the reversal comes from the frames setMode appended.
					if (currentFrameNumber == frames.length-1) {
						currentFrame = frames[0];
						currentFrameNumber = 0;
					} else {
						currentFrame = frames[++currentFrameNumber];
					}
					break;
				case MANUAL_NO_LOOPING:
					if (!(currentFrameNumber == frames.length-1)) {
						currentFrame = frames[++currentFrameNumber];
					} else {
						this.stopped = true;
					}
					break;
				case MANUAL_RANDOM:
					this.currentFrame = frames[Utilities.randomInt(frames.length)];
					break;
				case MANUAL:
					if (currentFrameNumber == frames.length-1) {
						currentFrame = frames[0];
						currentFrameNumber = 0;
					} else {
						currentFrame = frames[++currentFrameNumber];
					}
					break;
			}
		}
	}
	
	public void setSpeed (int speed) {
		this.speed = speed;
	}
	
	/**
	 * Call setMode only once per frame set. PING_PONG rebuilds frames in place, so calling it
	 * twice grows the array again. For 3 frames [A,B,C] it becomes [A,B,C,B].
	 */
	public void setMode (AnimationMode mode) {
		this.mode = mode;
		if (this.mode == AnimationMode.PING_PONG) {
			// Frames [A,B,C,D] become [A,B,C,D,C,B]; the reverse pass skips the last and first
			// frames so neither is shown twice at a turn.
			ArrayList<Sprite> reversedFramesArray = new ArrayList<Sprite>();
			for (int i = 0;i<frames.length;i++) {
				reversedFramesArray.add(frames[i]);
			}
			for (int i = frames.length-2;i>0;i--) {
				reversedFramesArray.add(frames[i]);
			}
			// frames is replaced, so getFrameCount and valid indices change, while currentFrame
			// still holds the sprite chosen before.
			this.frames = new Sprite[reversedFramesArray.size()];
			for (int i = 0;i<reversedFramesArray.size();i++) {
				frames[i] = reversedFramesArray.get(i);
			}
		}
		// This mode only picks the first shown frame; nextFrame has no case for it, so the frame
		// never changes afterwards.
		if (this.mode == AnimationMode.START_RANDOM_FRAME) {
			currentFrame = frames[Utilities.randomInt(frames.length)];
		}
	}
	
	public Sprite getCurrentFrame () {
		return this.currentFrame;
	}
	
	/**
	 * currentFrameNumber is left alone, so sequential modes continue from the old index.
	 */
	public void setFrame (int frame) {
		this.currentFrame = this.frames[frame];
	}
	
	/**
	 * Clearing stopped lets NO_LOOPING and MANUAL_NO_LOOPING play again; speedTick is not reset.
	 */
	public void restart () {
		currentFrameNumber = 0;
		currentFrame = frames[currentFrameNumber];
		this.stopped = false;
	}
	
	public int getFrameCount () {
		return frames.length;
	}
	
	public int getSpeed () {
		return this.speed;
	}
	
	public boolean isStopped () {
		return this.stopped;
	}
	
	public AnimationMode getMode () {
		return this.mode;
	}
	
	public enum AnimationMode {
		MANUAL_NO_LOOPING,
		NO_LOOPING,
		LOOPING,
		MANUAL_RANDOM,
		RANDOM,
		START_RANDOM_FRAME,
		PING_PONG,
		MANUAL
	}
	
}
