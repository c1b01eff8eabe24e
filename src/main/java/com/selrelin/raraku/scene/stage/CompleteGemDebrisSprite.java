/*
 * Animates a completed gem flying into place. `transform` moves the gem sprite to a target point
 * while shrinking it to nothing over one second. A star sprite at the target waits that same
 * second, then fades out while growing to three times its size, and is hidden at the end. When the
 * gem's motion ends, a listener calls the `onFalldown` hook, which is empty here. The star's hit
 * modifier is built once and reset on each `transform`.
 */
package com.selrelin.raraku.scene.stage;

import android.opengl.GLES20;

import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCircularIn;

public class CompleteGemDebrisSprite extends Entity {

	/* Constants */
	private static final float HIT_DURATION = 1.0f;
	private static final float HIT_SCALE = 3;
	private static final float SPRINT_DURATION = 1.0f;

	private final MoaibotSprite mGemSprites;
	private final MoaibotAnimatedSprite mStarSprites;

	/**
	 * Reused on every transform: a 1 s delay followed by fade and scale run in parallel.
	 */
	private final IEntityModifier mHitModifier;
	
	private final FallDownListener mFallDownListener;
	
	
	public CompleteGemDebrisSprite( ) {

		mGemSprites = new MoaibotSprite( TexturePool.gemComplete.clone() );
		attachChild( mGemSprites );

		mStarSprites = new MoaibotAnimatedSprite( TexturePool.star.clone( ) );
		attachChild( mStarSprites );
		
		mFallDownListener = new FallDownListener();

		// Hit effect
		final IEntityModifier fadeModifier = new FadeOutModifier( HIT_DURATION );
		final IEntityModifier scaleModifier = new ScaleModifier( HIT_DURATION, 1.0f, HIT_SCALE );
		final IEntityModifier parallel = new ParallelEntityModifier( fadeModifier, scaleModifier );
		// The delay matches the gem's flight time, so the star's hit starts just as the gem
		// arrives.
		final IEntityModifier delay = new DelayModifier( SPRINT_DURATION );
		mHitModifier = new SequenceEntityModifier( new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Hides the star once its hit effect has ended.
				pItem.setVisible(false);
			}
		}, delay, parallel );
	}
	
	public void init( BaseSpecialGem debris ){	
		// Shows the gem and hides the star until `transform` places it.
		mGemSprites.setVisible( true );

		mStarSprites.setVisible( false );
	}
	
	public float transform( float fromCenterX, float fromCenterY, float toCenterX, float toCenterY ) {
		// Debris Sprite Modifier
		mGemSprites.setCenterPosition( fromCenterX, fromCenterY );
		mGemSprites.setAlpha( 1f );
		mGemSprites.setVisible( true );

		// MoveToModifier positions the sprite's top-left corner, so half the size is subtracted
		// from the target center. For example, a 64-wide gem aimed at center X 200 moves to X 168.
		final float newToX = toCenterX - mGemSprites.getHalfWidth( );
		final float newToY = toCenterY - mGemSprites.getHalfHeight( );
		
		final IEntityModifier modifier1 = new MoveToModifier( SPRINT_DURATION, newToX, newToY , EaseCircularIn.getInstance( ) );
		final IEntityModifier modifier2 = new ScaleModifier( SPRINT_DURATION, 1.0f, 0.0f, EaseCircularIn.getInstance( ) );
		// Motion and shrink run together; the listener fires `onFalldown` when both have finished.
		ParallelEntityModifier parallel = new ParallelEntityModifier( mFallDownListener, modifier1, modifier2 );
		mGemSprites.registerEntityModifier( parallel );
		
		mStarSprites.setCenterPosition( toCenterX, toCenterY );
		// Alpha 0 keeps the star unseen during the delay. The fade-out then starts from full
		// opacity.
		mStarSprites.setAlpha(  0f  );
		mStarSprites.setVisible( true );
		mHitModifier.reset(  );
		mStarSprites.setBlendFunction( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA );
		mStarSprites.registerEntityModifier( mHitModifier );
		
		// Returns only the gem's one-second duration; the star's hit lasts until the second second
		// ends.
		return parallel.getDuration( );
	}

	public float getCenterX(){
		// Reports the gem sprite's current center, which follows the moving gem.
		return mGemSprites == null ? 0f : mGemSprites.getCenterX( );
	}
	
	public float getCenterY(){
		return mGemSprites == null ? 0f : mGemSprites.getCenterY( );
	}

	/**
	 * Empty hook, called when the gem's move-and-shrink finishes.
	 */
	protected void onFalldown(){
	}
	
	private class FallDownListener implements IEntityModifier.IEntityModifierListener {

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			onFalldown();
		}
		
	};

}
