/*
 * Debris variant of the board cell that keeps a z-index of 10, enters along a spiral and leaves
 * along two arcs. Getting out, dismissing and shaking off do nothing here, and flipGem reports 0
 * so callers schedule no flip. flyOut ends in ready(false), which hides and repositions the sprite
 * without clearing modifiers, while complete() performs the full reset. getGem narrows the gem to
 * BaseDebrisGem, so initGem must be given one or getGem throws ClassCastException.
 */
package com.selrelin.raraku.scene.sprite;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.gem.BaseDebrisGem;
import com.selrelin.raraku.config.gem.BaseGem;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveArcModifier;
import org.anddev.andengine.entity.modifier.MoveSpiralInModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;

public abstract class BaseDebrisCellSprite extends BaseCellSprite {
	protected static final float FLY_OUT_DURATION = 1.6F;
	private static final String TAG = BaseDebrisCellSprite.class.getSimpleName();
	protected static final float FLY_OUT_FADE_OUT_DURATION = 1.0F;
	protected static final float MOVE_INTO_DURATION = 1.6F;

	public BaseDebrisCellSprite(TiledTextureRegion region, Camera camera) {
		super(region, camera);
		setZIndex(10);
		setVisible(false);
	}

	/**
	 * 复原并恢复层级
	 */
	@Override
	protected void ready() {
		// super.ready() does not touch the z-index, so it is restored to 10 here each time the
		// cell is reset.
		super.ready();
		setZIndex(10);
	}

	/**
	 * 落入
	 */
	@Override
	public float flyIn(float fromCenterX, float fromCenterY, float toCenterX,
			float toCenterY, float boardTop, float delay) {
		// Unlike the base cell there is no fade and boardTop is unused; the spiral takes 1.6 s
		// plus any delay. The sprite is shared by the level's debris: the last one's fly-out still
		// running would reset it when it ends, so it is stopped here.
		setFlyIn();
		clearEntityModifiers();

		LogUtils.d(TAG, "Fall Down Into: [%1$s,%2$s] -> [%3$s,%4$s]",
				fromCenterX, fromCenterY, toCenterX, toCenterY);
		// Spiral from the start centre to the target centre, sized by this sprite, with cubic
		// easing slowing it near the end; mFallDownListener shows the cell when it arrives.
		mCurMoveModifier = new MoveSpiralInModifier(MOVE_INTO_DURATION,
				fromCenterX, fromCenterY, toCenterX, toCenterY,
				getWidth(), getHeight(), 2, mFallDownListener, EaseCubicOut.getInstance());
		// With a delay, the returned duration is delay + 1.6 s, so a delay of 0.4 gives 2.0 s.
		if (delay > 0) {
			DelayModifier delayModifier = new DelayModifier(delay);
			mCurMoveModifier = new SequenceEntityModifier(delayModifier,
					mCurMoveModifier);
		}
		registerEntityModifier(mCurMoveModifier);

		setCenterPosition(fromCenterX, fromCenterY);
		setVisible(true);
		return mCurMoveModifier.getDuration();
	}

	@Override
	public void getOut(float touchRectCenterX, float touchRectCenterY,
			float delay) {

	}

	@Override
	public void dismiss(float delay) {

	}

	@Override
	public void shakeOff(float delay) {

	}

	@Override
	public float flipGem(BaseGem gem) {
		// 0 tells the caller there is no flip animation to wait for.
		return 0;
	}

	@Override
	public BaseDebrisGem getGem() {
		return (BaseDebrisGem) super.getGem();
	}


	/**
	 * 飞行移动
	 * @param toCenterX 第一段弧线的中心X
	 * @param toCenterY 第一段弧线的中心Y
	 * @return 动画时长
	 */
	public float flyOut(float toCenterX, float toCenterY){
		setFlyOut();
		// The given point is where the first arc starts and the current centre is where it ends;
		// both are read at call time.
		float originCenterX = toCenterX;
		float originCenterY = toCenterY;
		
		float destCenterX = getCenterX();
		float destCenterY = getCenterY();

		LogUtils.d(TAG, "Complete Fly: [%1$s,%2$s] -> [%3$s,%4$s]",
				originCenterX, originCenterY, destCenterX, destCenterY);
		
		MoveArcModifier moveArcModifier = new MoveArcModifier(0.8F,
				originCenterX,
				originCenterY,
				destCenterX,
				destCenterY, 
				getWidth(),
				getHeight(), 
				180);
		
		// The second arc ends at the current centre mirrored through the given point and starts
		// midway between them: point (100,100) and centre (140,100) give end (60,100) and start
		// (80,100).
		float destCenterX2 = originCenterX - destCenterX + originCenterX;
		float destCenterY2 = originCenterY - destCenterY + originCenterY;
		
		float originCenterX2 = (originCenterX + destCenterX2) / 2 ;
		float originCenterY2 = (originCenterY + destCenterY2) / 2 ;
		
		MoveArcModifier moveArcModifier2 = new MoveArcModifier(0.8F,
				originCenterX2,
				originCenterY2,
				destCenterX2,
				destCenterY2, 
				getWidth(),
				getHeight(),
				180);
		
        // Each arc lasts 0.8 s, 1.6 s in total. When they finish, ready(false) hides and resets
        // the cell while this sequence is still the modifier being finished.
        SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				ready(false);
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}}, moveArcModifier, moveArcModifier2);

		registerEntityModifier(sequenceEntityModifier);
		return sequenceEntityModifier.getDuration();
	}

	public void complete() {
		// Full reset, which also clears any modifiers the fly-out left registered.
		ready();
	}
}
