/*
 * Animates a gem in a grid cell through three exits: a dismissal that shrinks and fades it, a toss
 * sideways with a drop, and a long downward shake-off. The constructor builds every animation
 * once, and each call resets the prebuilt modifier and registers it again rather than allocating a
 * new one. dismiss, getOut and shakeOff each call the base class first, then run their animation
 * either at once or behind a DelayModifier when delay is positive. The dismissal and both tosses
 * end by calling waitRecycle; the shake-off moves register no finish listener. getOut and shakeOff
 * do nothing unless isDock() is true.
 */
package com.selrelin.raraku.scene.sprite;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByXModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBackIn;
import org.anddev.andengine.util.modifier.ease.EaseSineIn;

public abstract class BaseGemCellSprite extends BaseCellSprite {
	private final static String TAG = BaseGemCellSprite.class.getSimpleName();

    /***************************************************
     * Dismiss Modifier
    ***************************************************/
    private final static float DISMISS_DURATION = 0.5f;
    /**
     * Scales 1.0 to 0.5 and fades out together over DISMISS_DURATION (0.5 s); both children have
     * the same length, so its finish listener fires once both are done.
     */
    private final ParallelEntityModifier mDismiss;
    private final DismissFinishListener mDismissFinishListener;

    /***************************************************
     * Get Out Modifier
    ***************************************************/
    private final static int BOMB_SPEED = 1;
    /**
     * Toss distances in dip; the constructor passes them through RarakuUtils.dip2Px so the toss
     * covers a similar physical distance on any screen density.
     */
    private final static int BOMB_X_DISTANCE = 200;
    private final static int BOMB_Y_DISTANCE = 600;

    private final float mBombXDistance;
    private final float mBombYDistance;
    
    /**
     * One toss per side. Each moves by ±mBombXDistance over BOMB_SPEED seconds while dropping
     * mBombYDistance with EaseBackIn, which pulls slightly back up before it falls.
     */
    private final ParallelEntityModifier mGetOutLeft;
    private final ParallelEntityModifier mGetOutRight;
    
    /***************************************************
     * Shake Modifier
    ***************************************************/
    private final static float SHAKE_OFF_SPEED = 10f;
    /**
     * Used in raw pixels, unlike the toss distances. With SHAKE_OFF_SPEED as the duration, a
     * shake-off moves the gem 10000 px down over 10 s, speeding up under EaseSineIn.
     */
    private final static int SHAKE_OFF_X_DISTANCE = 2000;
    private final static int SHAKE_OFF_Y_DISTANCE = 10000;
    
    /**
     * shakeOff picks one of these at random on each call.
     */
    private final IEntityModifier[] mShakeOutModifiers;
	
	public BaseGemCellSprite(final Context context, final TiledTextureRegion gemRegion, final Camera camera) {
		super(gemRegion, camera);
		
		// Needs the Context only here, to turn the dip constants into pixels before the modifiers
		// below are built from them.
		mBombXDistance = RarakuUtils.dip2Px(context, BOMB_X_DISTANCE);
		mBombYDistance = RarakuUtils.dip2Px(context, BOMB_Y_DISTANCE);
		
		this.setZIndex(0);
		this.setVisible(false);
		
		mDismissFinishListener = new DismissFinishListener();
		
        final MoveByXModifier moveToLeft = new MoveByXModifier(BOMB_SPEED, -mBombXDistance);
        final MoveByYModifier fallDown1 = new MoveByYModifier(BOMB_SPEED, mBombYDistance, EaseBackIn.getInstance());
        mGetOutLeft = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
            
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Both toss listeners hand the sprite to recycling when the move finishes; neither
                // does anything on start.
                waitRecycle();
            }
        }, moveToLeft, fallDown1);
        
        final MoveByXModifier moveToRight = new MoveByXModifier(BOMB_SPEED, mBombXDistance);
        final MoveByYModifier fallDown2 = new MoveByYModifier(BOMB_SPEED, mBombYDistance, EaseBackIn.getInstance());
        mGetOutRight = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
            
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                waitRecycle();
            }
        }, moveToRight, fallDown2);
        
        final ScaleModifier scaleOut = new ScaleModifier(DISMISS_DURATION, 1.0f, 0.5f);
        final FadeOutModifier fadeOut = new FadeOutModifier(DISMISS_DURATION);
        mDismiss = new ParallelEntityModifier(mDismissFinishListener, scaleOut, fadeOut);
        
        final MoveByYModifier shake1 = new MoveByYModifier(SHAKE_OFF_SPEED, SHAKE_OFF_Y_DISTANCE, EaseSineIn.getInstance());
        final MoveByYModifier shake2 = new MoveByYModifier(SHAKE_OFF_SPEED, SHAKE_OFF_Y_DISTANCE, EaseSineIn.getInstance());
        mShakeOutModifiers = new IEntityModifier[]{shake1, shake2};
	}
	
	@Override
	protected void ready() {
		super.ready();
		
		// Set after super.ready() so this z-index wins over anything the base call sets.
		this.setZIndex(0);
	}
	
    @Override
    public void dismiss(float delay) {
    	super.dismiss(delay);
    	
        // Standard alpha blending, so the fade-out shows as rising transparency.
        this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The modifier is reused between calls, and a finished modifier does not run again until
        // it is reset.
        mDismiss.reset();
        if (delay <= 0) {
            registerEntityModifier(mDismiss);
        } else {
            // A positive delay wraps the dismissal in a new sequence, so mDismiss starts only
            // after the DelayModifier ends; its listener still fires at the end of mDismiss.
            DelayModifier dm = new DelayModifier(delay);
            SequenceEntityModifier ssm = new SequenceEntityModifier(dm, mDismiss);
            registerEntityModifier(ssm);
        }     
    }
    
    @Override
    public void getOut(final float touchRectCenterX, final float touchRectCenterY, final float delay) {
    	// A toss is allowed only from the docked state; any other state is logged and ignored, and
    	// the base getOut is not called.
    	if (!this.isDock()) {
        	LogUtils.d(TAG, "Cannot Get out in State: %1$s", this.getState());
    		return;
    	}

    	super.getOut(touchRectCenterX, touchRectCenterY, delay);
    	
        boolean isGetOutLeft;
        // The gem moves away from the touch. For example, a touch centre at x=100 and a gem centre
        // at x=60 give xDiff=40, so the gem goes left. Differences within one pixel either way are
        // treated as a tie.
        float xDiff = touchRectCenterX - this.getCenterX();
        if (xDiff > 1) {
            isGetOutLeft = true;
        } else if (xDiff < -1) {
            isGetOutLeft = false;
        } else {
        	// With no clear side, the direction is chosen at random.
        	isGetOutLeft = RANDOM.nextBoolean();
        }
        
        final IEntityModifier modifier;
        if (isGetOutLeft) {
        	mGetOutLeft.reset();
        	modifier = mGetOutLeft;
        } else {
        	mGetOutRight.reset();
        	modifier = mGetOutRight;
        }
       
        // Both branches log the same positions. A positive delay puts a DelayModifier in front of
        // the chosen toss.
        if (delay <= 0) {
        	LogUtils.d(TAG, "Gem Get Out, Touch Center[%1$s, %2$s], Sprite Center[%3$s, %4$s]", touchRectCenterX, touchRectCenterY, this.getCenterX(), this.getCenterY());
        	registerEntityModifier(modifier);
        } else {
        	LogUtils.d(TAG, "Gem Get Out, Touch Center[%1$s, %2$s], Sprite Center[%3$s, %4$s]", touchRectCenterX, touchRectCenterY, this.getCenterX(), this.getCenterY());
        	final DelayModifier dm = new DelayModifier(delay);
        	final SequenceEntityModifier ssm = new SequenceEntityModifier(dm, modifier);
        	this.registerEntityModifier(ssm);
        }	
    }
    
    @Override
    public void shakeOff(final float delay) {
    	// Same docked-only guard as getOut.
    	if (!this.isDock()) {
        	LogUtils.d(TAG, "Cannot ShakeOff in State: %1$s", this.getState());
    		return;
    	}
    	
        super.shakeOff(delay);
        
        // Picks index 0 or 1 and resets that modifier before running it, because the same
        // instances are reused on every call.
        int index = RANDOM.nextInt(mShakeOutModifiers.length);
        mShakeOutModifiers[index].reset();
        registerEntityModifier(mShakeOutModifiers[index]);
    }
    
    /***************************************************
     * Dismiss Finish Listener
     ***************************************************/
	private class DismissFinishListener implements IEntityModifier.IEntityModifierListener {
		/**
		 * Hands the sprite to recycling once both parts of mDismiss are done, then logs the state
		 * and identity of the outer sprite.
		 */
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			waitRecycle();
			LogUtils.d(TAG, "DismissFinish, State: %1$s, HashCode: %2$s", getState(), BaseGemCellSprite.this.hashCode());
		}
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {		
		}
	};
	
	/***************************************************
	 * GetOut Delay Listener
	***************************************************/
	private class GetOutDelayListener implements SequenceEntityModifier.ISubSequenceShapeModifierListener {
		/**
		 * For a sequence whose second child (index 1) follows a delay, this runs the base getOut
		 * with zero arguments as that child starts.
		 */
		@Override
		public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
			if (pIndex == 1) {
				BaseGemCellSprite.super.getOut(0, 0, 0);
			}
		}
		@Override
		public void onSubSequenceFinished(final IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
		}
	}
}
