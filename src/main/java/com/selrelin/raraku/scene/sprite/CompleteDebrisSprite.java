/*
 * Holds the reward shown when a level is completed, in a single container: a map-debris tile
 * sprite, a gem-debris tile sprite and an animated star. Each init overload chooses which debris
 * sprite is active (mDebrisSprites) and hides all three children. spiralTo places the container so
 * the debris is centred on a start point and spirals it to a target. transform spirals from the
 * debris's current scene position while the debris shrinks away and the star grows in. One of the
 * init methods must run first; before that, mDebrisSprites is null.
 */
package com.selrelin.raraku.scene.sprite;

import javax.microedition.khronos.opengles.GL10;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.gem.GameGemDebris;
import com.selrelin.raraku.config.map.GameMapDebris;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.stage.CompleteDialog;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveSpiralInModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;

public class CompleteDebrisSprite extends Entity {
	private final static String TAG = CompleteDebrisSprite.class.getSimpleName();
	
	private final IEntityModifier mStarInModifier;
	private final IEntityModifier mDebrisOutModifier;
	
	private final MoaibotTiledSprite mMapDebrisSprites;
	private final MoaibotTiledSprite mGemDebrisSprites;
	private final MoaibotAnimatedSprite mStarSprites;
	
	private MoaibotTiledSprite mDebrisSprites;
	
	public CompleteDebrisSprite() {
		mMapDebrisSprites = new MoaibotTiledSprite(TexturePool.treasure.clone());
		mMapDebrisSprites.setVisible(false);
		attachChild(mMapDebrisSprites);
		
		mGemDebrisSprites = new MoaibotTiledSprite(TexturePool.gemDebris.clone());
		mGemDebrisSprites.setVisible(false);
		attachChild(mGemDebrisSprites);
		
		mStarSprites = new MoaibotAnimatedSprite(TexturePool.star.clone());
		mStarSprites.setVisible(false);
		attachChild(mStarSprites);
		
        final FadeOutModifier fadeOut1 = new FadeOutModifier(0.75f);
        final ScaleModifier scaleDown = new ScaleModifier(0.75f, 1f, 0f);
        // Debris fades and shrinks to nothing over 0.75 s.
        mDebrisOutModifier = new ParallelEntityModifier(fadeOut1, scaleDown);
        
        final DelayModifier delay2 = new DelayModifier(0.75f);
        final FadeInModifier fadeIn2 = new FadeInModifier(2.25f);
        final ScaleModifier scaleUp = new ScaleModifier(2.25f, 0f, 1f);
        final ParallelEntityModifier parallel2 = new ParallelEntityModifier(fadeIn2, scaleUp);
        // The star waits 0.75 s, exactly until the debris has vanished, then grows and fades in
        // over 2.25 s. It ends at 3 s, the same length as the spiral in transform.
        mStarInModifier = new SequenceEntityModifier(delay2, parallel2);
	}
	
	public void init(final GameMapDebris mapDebris) {
		// Map debris uses the treasure texture; gem debris at 527 uses the gem debris texture. All
		// children are hidden here, and spiralTo or transform shows the active one.
		mapDebris.initSprite(mMapDebrisSprites);
		mDebrisSprites = mMapDebrisSprites;
		
		mMapDebrisSprites.setVisible(false);
		mGemDebrisSprites.setVisible(false);
		mStarSprites.setVisible(false);
	}
	
	public void init(final GameGemDebris gemDebris) {
		mDebrisSprites = mGemDebrisSprites;
		gemDebris.initSprite(mDebrisSprites);
		
		mMapDebrisSprites.setVisible(false);
		mGemDebrisSprites.setVisible(false);
		mStarSprites.setVisible(false);
	}
	
	public void spiralTo(final float fromCenterX, final float fromCenterY,
			final float toCenterX, final float toCenterY) {
		// Entity positions are top-left corners; subtracting half the debris size puts the debris
		// centre on the from point.
		setPosition(fromCenterX - mDebrisSprites.getHalfWidth(), fromCenterY - mDebrisSprites.getHalfHeight());
		mDebrisSprites.setAlpha(1f);
		mDebrisSprites.setScale(1f);
		mDebrisSprites.setVisible(true);
		final MoveSpiralInModifier spiralIn = new MoveSpiralInModifier(3f, 
				fromCenterX, fromCenterY, 
				toCenterX, toCenterY, 
				mDebrisSprites.getWidth(), mDebrisSprites.getHeight(), 
				2, 
				CompleteDialog.SPIRAL_IN_FUNCTION);
		// Registered on the container rather than on the debris, so every child moves along the
		// same 3 s spiral; a new modifier is built on each call.
		registerEntityModifier(spiralIn);
	}
	
	public float transform(final float toCenterX, final float toCenterY) {
		mDebrisSprites.setAlpha(1f);
		mDebrisSprites.setScale(1f);
		mDebrisSprites.setVisible(true);
		
		mStarSprites.setAlpha(0f);
		mStarSprites.setScale(0f);
		mStarSprites.setVisible(true);
		
		// Starts from where the debris currently is in the scene, so transform picks up from
		// wherever an earlier spiral left it.
		float[] fromCenterXY = mDebrisSprites.getSceneCenterCoordinates();
		final MoveSpiralInModifier spiralIn = new MoveSpiralInModifier(3f, 
				fromCenterXY[0], fromCenterXY[1], 
				toCenterX, toCenterY, 
				mDebrisSprites.getWidth(), mDebrisSprites.getHeight(), 
				2);
		registerEntityModifier(spiralIn);
		
		mDebrisOutModifier.reset();
		mDebrisSprites.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mDebrisSprites.registerEntityModifier(mDebrisOutModifier);
		
		mStarInModifier.reset();
		mStarSprites.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mStarSprites.registerEntityModifier(mStarInModifier);
		
		// Returns the spiral length (3 s) so the caller can schedule what comes after.
		return spiralIn.getDuration();
	}
	
	public float getCenterX() {
		// Logs and returns 0 instead of failing when no init has chosen a debris sprite.
		if (mDebrisSprites == null) {
			LogUtils.e(TAG, "Call getCenterX() before init");
			return 0;
		} else {
			return mDebrisSprites.getCenterX();
		}
	}
	
	public float getCenterY() {
		if (mDebrisSprites == null) {
			LogUtils.e(TAG, "Call getCenterY() before init");
			return 0;
		} else {
			return mDebrisSprites.getCenterY();
		}
	}
	
}
