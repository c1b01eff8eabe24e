/*
 * Drives a one-shot explosion. bomb() centres the sprite on a point, shows it with additive
 * blending, plays the explosion frames once at 60 ms each while scaling from 1 to 2 over the same
 * total time, and plays the bomb sound. When the frames end, the listener hides the sprite and
 * marks it as waiting for recycle. A pool can check this with isWaitRecycle and return the sprite
 * to the hidden ready state through recycled() or reset().
 */
package com.selrelin.raraku.scene.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.selrelin.raraku.RecyclableIntf;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;

public class BombSprite extends MoaibotAnimatedSprite implements RecyclableIntf {
	private static final String TAG = BombSprite.class.getSimpleName();
	
	private static final long BOMB_FRAME_DURATION = 60L;
	/**
	 * Frame time multiplied by frame count, in seconds: for example, 10 tiles give 600 ms, or 0.6
	 * s. The scale-up then ends with the last frame. The explosion region's tile count is read
	 * when the class is initialised.
	 */
	private static final float BOMB_DURATION = BOMB_FRAME_DURATION * TexturePool.explosion.getTileCount() / 1000f;
	
	private int mState = STATE_READY;
	private final IEntityModifier mBombModifier;
	private final IAnimationListener mListener = new FinishListener();
	
	private static final int STATE_READY = 0;
	private static final int STATE_BOMBING = 1;
	private static final int STATE_WAIT_RECYCLE = 2;
	
	public BombSprite() {
		super(TexturePool.explosion.clone());
		mBombModifier = new ScaleModifier(BOMB_DURATION, 1f, 2f);
		ready();
	}
	
	private void ready() {
		mState = STATE_READY;
		stopAnimation();
		setVisible(false);
	}
	
    @Override
    public void reset() {
        super.reset();
        ready();
    }
    
    public void bomb(final float x, final float y) {
        mState = STATE_BOMBING;
        // Additive blending (GL_ONE as the destination factor) brightens whatever lies under the
        // explosion.
        this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        this.setCenterPosition(x, y);
        this.setVisible(true);
        // false means the frames play once without looping, so FinishListener fires.
        this.animate(BOMB_FRAME_DURATION, false, mListener);
        
    	mBombModifier.reset();
    	// Removes any scaling still running from an earlier bomb and restores scale 1 before the
    	// reused modifier is registered again.
    	this.clearEntityModifiers();
    	this.setScale(1f);
    	this.registerEntityModifier(mBombModifier);
    	AudioPool.playSound(AudioPool.SOUND_BOMB);
    }
    
    @Override
    public boolean isWaitRecycle() {
        return mState == STATE_WAIT_RECYCLE;
    }
    
    @Override
    public void recycled() {
        ready();
    }
    
    public int getState() {
    	return mState;
    }
	
	private class FinishListener implements IAnimationListener {
		@Override
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
			// The sprite is only marked here; the pool's recycled() call moves it back to ready.
			mState = STATE_WAIT_RECYCLE;
			setVisible(false);
		}
	};
 }
