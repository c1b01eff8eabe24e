/*
 * Draws a grid cell's background tile, with a child shine sprite overlaid for touch and hint
 * highlights. flipGemBg changes the background through a horizontal squash to zero width and back,
 * switching the tile at the midpoint. hint() starts an endlessly pulsing additive glow on the
 * shine sprite; touch() shows a steady highlight. mState only records whether the hint loop is
 * running, so that repeated hint() calls do not restart it.
 */
package com.selrelin.raraku.scene.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.selrelin.raraku.config.gembg.BaseGemBg;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;
import org.anddev.andengine.util.modifier.ease.EaseQuadIn;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;

public class CellBgSprite extends MoaibotAnimatedSprite {
	private final static String TAG = CellBgSprite.class.getSimpleName();
	
	/**
	 * Frame indices within the gem background texture used for the shine overlay.
	 */
	private final static int TILE_INDEX_TOUCH = 4;
	private final static int TILE_INDEX_HINT = 5;
	
	private final static float SCALE_DURATION = 0.6f;
	private final IEntityModifier mFlipModifier;
	
	private final static int STATE_READY = 0;
	private final static int STATE_HINT = 1;
	
	private final static float HINT_FADE_MIN = 0.4f;
	private final static float HINT_FADE_MAX = 1.0f;
	private final static float HINT_INTERVAL = 1f;
	private final static float HINT_FADE_DURATION = 1f;
	private final IEntityModifier mHintModifier;
	
	private final MoaibotAnimatedSprite mShineSprite;
	
	private BaseGemBg mGemBg;
	private BaseGemBg mFlipGemBg;
	
	private int mXIndex = 0;
	private int mYIndex = 0;
	
	private int mState = STATE_READY;
	
	public CellBgSprite() {
		super(TexturePool.gemBg.clone());
		
		this.setVisible(false);
		
		mShineSprite = new MoaibotAnimatedSprite(TexturePool.gemBg.clone());
		mShineSprite.setVisible(false);
		attachChild(mShineSprite);
		
        // Arguments are duration, x from/to, then y from/to, so only the width changes: 1 to 0 in
        // the first 0.3 s, then 0 to 1 in the next 0.3 s.
        final ScaleModifier scaleIn = new ScaleModifier(SCALE_DURATION / 2, 1.0f, 0f, 1f, 1f, EaseQuadOut.getInstance());
        final ScaleModifier scaleOut = new ScaleModifier(SCALE_DURATION / 2, 0f, 1f, 1f, 1f, EaseQuadIn.getInstance());
        mFlipModifier = new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
            @Override
            public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
            	// Index 1 starts when the width has just reached zero, so the tile switch cannot
            	// be seen.
            	if (pIndex == 1) {
            		mGemBg = mFlipGemBg;
            		setCurrentTileIndex(mGemBg.getGemBgTileIndex());
            	}
            }
            
            @Override
            public void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
            }
        }, scaleIn, scaleOut);
        
        final AlphaModifier hintFadeOut = new AlphaModifier(HINT_FADE_DURATION, HINT_FADE_MAX, HINT_FADE_MIN, EaseCubicOut.getInstance());
        final DelayModifier pause1 = new DelayModifier(HINT_INTERVAL);
        final AlphaModifier hintFadeIn = new AlphaModifier(HINT_FADE_DURATION, HINT_FADE_MIN, HINT_FADE_MAX, EaseCubicIn.getInstance());
        final DelayModifier pause2 = new DelayModifier(HINT_INTERVAL);
        final SequenceEntityModifier hintFade = new SequenceEntityModifier(hintFadeOut, pause1, hintFadeIn, pause2);
        final LoopEntityModifier shineLoop = new LoopEntityModifier(hintFade);
        // Dividing by the alpha range keeps the same fade rate as the loop: 1 / (1.0 - 0.4) is
        // about 1.67 s to go from 0 to 1, which is 0.6 alpha per second.
        final AlphaModifier inAlpha = new AlphaModifier(HINT_FADE_DURATION / (HINT_FADE_MAX - HINT_FADE_MIN), 0f, HINT_FADE_MAX, EaseCubicOut.getInstance());
        // After the fade-in, each loop pass lasts 4 s: 1 s down to 0.4, a 1 s pause, 1 s back up
        // to 1, and a 1 s pause.
        mHintModifier = new SequenceEntityModifier(inAlpha, shineLoop);
        
	}
	
	/**
	 * Must be called before flipGemBg, which reads mGemBg. It sets the tile at once without
	 * animating, and stores the cell's grid coordinates.
	 */
	public void initGemBg(final BaseGemBg gemBg, final int xIndex, final int yIndex) {
		mGemBg = gemBg;
		this.setCurrentTileIndex(gemBg.getGemBgTileIndex());
		
		mXIndex = xIndex;
		mYIndex = yIndex;
	}
	
	public boolean flipGemBg(final BaseGemBg gemBg) {
		// An equal background starts no animation and returns false.
		if (mGemBg.equals(gemBg))
			return false;
		
		// Stored for the flip listener, which applies it at the midpoint of the flip.
		mFlipGemBg = gemBg;
		mFlipModifier.reset();
		registerEntityModifier(mFlipModifier);
		return true;
	}
	
	public void touch() {
		mShineSprite.setCurrentTileIndex(TILE_INDEX_TOUCH);
		// A hint leaves the shine faded and additive, so the touch look is put back.
		mShineSprite.setAlpha(1);
		mShineSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mShineSprite.setVisible(true);
	}
	
	/**
	 * Clears any running modifiers on the shine and resets the hint state.
	 */
	public void unTouch() {
		mShineSprite.clearEntityModifiers();
		mShineSprite.setVisible(false);
		mState = STATE_READY;
	}
	
	public void hint() {
		// Only the first hint() starts the loop; later calls leave the running pulse alone until
		// unHint() or unTouch().
		if (mState != STATE_HINT) {
			mState = STATE_HINT;
			
			mShineSprite.clearEntityModifiers();
			mShineSprite.setCurrentTileIndex(TILE_INDEX_HINT);
			// Starts transparent so that inAlpha fades the glow in from nothing.
			mShineSprite.setAlpha(0);
			mShineSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			mShineSprite.setVisible(true);
			
			mHintModifier.reset();
			mShineSprite.registerEntityModifier(mHintModifier);
		}
	}
	
	public void unHint() {
		mShineSprite.clearEntityModifiers();
		mShineSprite.setVisible(false);
		mState = STATE_READY;
	}
	
	public int getXIndex() {
		return mXIndex;
	}
	
	public int getYIndex() {
		return mYIndex;
	}
	
	@Override
	public String toString() {
		return "CellBg: " + mXIndex + "," + mYIndex + ", Pos: " + this.getX() + "," + this.getY(); 
	}
	
}
