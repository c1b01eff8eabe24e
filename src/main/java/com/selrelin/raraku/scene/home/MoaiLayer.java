/*
 * Places a row of moai sprites along the bottom edge of the camera and animates them up into view
 * or back down. The camera width is split into equal cells, left sprites first and then right
 * sprites, and each sprite starts hidden at the camera's max Y. rise and lower start the sprites
 * one after another, 0.1 s apart on each side, and return how long the slowest one takes so
 * callers can wait for the whole animation. The layer's state makes a repeated rise or lower do
 * nothing and return 0.
 */
package com.selrelin.raraku.scene.home;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToYModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;

public class MoaiLayer extends Entity {
	
	private static final String TAG = MoaiLayer.class.getSimpleName();
	
	private static final int STATE_LOWER = 0;
	private static final int STATE_RISE = 1;
	private static final float DELAY = 0.1f;
	
	private final MoaiSprite[] mLefts;
	private final MoaiSprite[] mRights;
	
	private int mState = STATE_LOWER;
	
	public MoaiLayer(Camera camera) {
		// Example: a 480-wide camera with three left and three right moai gives 80-px cells; each
		// sprite is centered in its cell at cell*80+40.
		float moaiGrix = (camera.getWidth())/(TexturePool.moaisRight.length + TexturePool.moaisLeft.length);
		float delta = moaiGrix * 0.5f;
		
		mLefts = new MoaiSprite[TexturePool.moaisLeft.length];
		for(int i=mLefts.length-1; i>=0; i--) {
			// Left sprites fill cells in reverse, so mLefts[last] takes cell 0 at the far left and
			// mLefts[0] the cell next to the right group.
			float x = moaiGrix*(TexturePool.moaisLeft.length-1-i) + delta - TexturePool.moaisLeft[i].getWidth()*0.5f;
			mLefts[i] = new MoaiSprite(x, camera.getMaxY(), TexturePool.moaisLeft[i].clone());
			this.attachChild(mLefts[i]);
			LogUtils.d(TAG, "Left Moai(%1$s), X: %2$s", i, mLefts[i].getX());
		}
		
		mRights = new MoaiSprite[TexturePool.moaisRight.length];
		for(int i=0; i<mRights.length; i++) {
			// Right sprite i takes cell L+i, L being the left count, so mRights[0] sits next to
			// mLefts[0].
			float x = moaiGrix*(TexturePool.moaisRight.length + i) + delta - TexturePool.moaisRight[i].getWidth()*0.5f;
			mRights[i] = new MoaiSprite(x, camera.getMaxY(), TexturePool.moaisRight[i].clone());
			this.attachChild(mRights[i]);
			LogUtils.d(TAG, "Right Moai(%1$s), X: %2$s", i, mRights[i].getX());
		}
	}
	
	/**
	 * Both sides start at the given delay and stagger from the outer edges inward. Returns the
	 * longest single sprite time including its delay; e.g. delay 0 with three fully lowered
	 * sprites per side gives 0.3, 0.4 and 0.5 s, so 0.5.
	 */
	public float rise(float delay) {
		float duration = 0;
		if(mState!=STATE_RISE) {
			mState = STATE_RISE;
			LogUtils.d(TAG, "Rise Delay: %1$s", delay);
			float initDelay = delay;
			for(int i=mLefts.length-1; i>=0; i--) {
				MoaiSprite moai = mLefts[i];
				float riseDuration = moai.rise(delay);
				// A sprite already in place returns 0 and doesn't advance the stagger.
				delay += (riseDuration!=0) ? DELAY:0;
				duration = Math.max(duration, riseDuration);
			}
			
			delay = initDelay;
			for(int i=mRights.length-1; i>=0; i--) {
				MoaiSprite moai = mRights[i];
				float riseDuration = moai.rise(delay);
				delay += (riseDuration!=0) ? DELAY:0;
				duration = Math.max(duration, riseDuration);
			}
		}
		
		return duration;
	}
	
	/**
	 * Staggers from mLefts[0] and mRights[0], the sprites nearest the middle, outward, the reverse
	 * of rise's order.
	 */
	public float lower(float delay) {
		float duration = 0;
		if(mState!=STATE_LOWER) {
			mState = STATE_LOWER;
			LogUtils.d(TAG, "Lower Delay: %1$s", delay);
			float initDelay = delay;
			for(MoaiSprite moai : mLefts) {
				float lowerDuration = moai.lower(delay);
				delay += (lowerDuration!=0) ? DELAY:0;
				duration = Math.max(duration, lowerDuration);
			}
			
			delay = initDelay;
			for(MoaiSprite moai : mRights) {
				float lowerDuration = moai.lower(delay);
				delay += (lowerDuration!=0) ? DELAY:0;
				duration = Math.max(duration, lowerDuration);
			}
		}
		
		return duration;
	}
	
	/**
	 * A moai that slides up by its own height from mInitY to mRiseY and back down.
	 */
	private class MoaiSprite extends MoaibotSprite {
		private static final int STATE_LOWER = 0;
		private static final int STATE_LOWERING = 1;
		private static final int STATE_RISE = 1;
		private static final int STATE_RISING = 2;
		private static final float MOVE_DURATION = 0.3f;
		
		private final float mInitY;
		private final float mRiseRate;
		private final float mRiseY;
		private final LowerListener mLowerListener;
		private final RiseListener mRiseListener;
		private final LowerStartListener mLowerStartListener;
		private final RiseStartListener mRiseStartListener;
		
		private int mState = 0;
		
		public MoaiSprite(float pX, float pY,
				MoaibotTextureRegion selrelinTextureRegion) {
			super(pX, pY, selrelinTextureRegion);
			
			mLowerListener = new LowerListener();
			mRiseListener = new RiseListener();
			mLowerStartListener = new LowerStartListener();
			mRiseStartListener = new RiseStartListener();
			
			mInitY = pY;
			mRiseY = mInitY - this.getHeight();
			// Rise distance is the sprite's height and the rate covers it in MOVE_DURATION, so a
			// partial move takes proportionally less time: from halfway, 0.15 s.
			mRiseRate = (mInitY - mRiseY)/MOVE_DURATION;

			this.setVisible(false);
		}
		
		public float rise(float delay) {
			float duration = 0;
			IEntityModifier modifier = null;
			// Clearing first lets a rise reverse a lower midway, starting from the current Y; it
			// also cancels any move when the sprite is already up.
			clearEntityModifiers();
			if(this.getY()<=mRiseY) {}
			else {
				duration = (this.getY() - mRiseY) / mRiseRate;
				// Without a delay the move starts at once and the state is set here; with a delay,
				// RiseStartListener sets it when the sequence starts and RiseListener when it
				// finishes.
				if(delay<=0) {
					mState = STATE_RISING;
					modifier = new MoveYModifier(duration, this.getY(), mRiseY, mRiseListener, EaseCubicOut.getInstance());
				}else {
					DelayModifier delayModifier = new DelayModifier(delay);
					MoveYModifier moveModifier = new MoveYModifier(duration, this.getY(), mRiseY, EaseCubicOut.getInstance());
					modifier = new SequenceEntityModifier(mRiseStartListener, mRiseListener, delayModifier, moveModifier);
				}
				
				this.registerEntityModifier(modifier);
				// Made visible as soon as the rise is registered, even while its delay is still
				// pending.
				this.setVisible(true);
				// The returned duration includes the delay, since a sequence lasts as long as its
				// steps together.
				duration = modifier.getDuration();
			}
			
			return duration;
		}
		
		public float lower(float delay) {
			float duration = 0;
			IEntityModifier modifier = null;
			clearEntityModifiers();
			// Stays visible while lowering; LowerListener hides it only when the move finishes.
			if(this.getY()>=mInitY) {}
			else {
				duration = (mInitY - getY()) / mRiseRate;
				if(delay<=0) {
					mState = STATE_LOWERING;
					modifier = new MoveToYModifier(duration, mInitY, mLowerListener, EaseCubicIn.getInstance());
				}else {
					DelayModifier delayModifier = new DelayModifier(delay);
					MoveToYModifier moveModifier = new MoveToYModifier(duration, mInitY, EaseCubicIn.getInstance());
					modifier = new SequenceEntityModifier(mLowerStartListener, mLowerListener, delayModifier, moveModifier);
				}
				
				this.registerEntityModifier(modifier);
				duration = modifier.getDuration();
			}
			
			return duration;
		}
		
		/**
		 * Marks the sprite risen once the whole rise modifier finishes.
		 */
		private class RiseListener implements IEntityModifier.IEntityModifierListener {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mState = STATE_RISE;
			}
		}
		
		private class LowerListener implements IEntityModifier.IEntityModifierListener {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Hiding at the bottom matches the hidden state the constructor sets.
				mState = STATE_LOWER;
				pItem.setVisible(false);
			}
		}
		
		/**
		 * Sets the rising state when a step of the delayed sequence starts.
		 */
		private class RiseStartListener implements SequenceEntityModifier.ISubSequenceShapeModifierListener {
			@Override
			public void onSubSequenceStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem,
					int pIndex) {
				mState = STATE_RISING;
			}

			@Override
			public void onSubSequenceFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem,
					int pIndex) {
				
			}
		}
		
		private class LowerStartListener implements SequenceEntityModifier.ISubSequenceShapeModifierListener {
			@Override
			public void onSubSequenceStarted(
					IModifier<IEntity> pModifier,
					IEntity pItem,
					int pIndex) {
				mState = STATE_LOWERING;
			}

			@Override
			public void onSubSequenceFinished(
					IModifier<IEntity> pModifier,
					IEntity pItem,
					int pIndex) {
				
			}
		}
	}
}
