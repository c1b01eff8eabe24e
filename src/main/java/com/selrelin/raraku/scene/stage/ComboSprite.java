/*
 * Shows a combo label with a count of 0 to 99, drawn as one or two digit tiles to its right, and
 * when shown they rise and fade out together. setCombo picks the digits and their visibility, and
 * show then animates only the visible parts, so show must be called after setCombo. The end of the
 * label's animation hides the whole entity again.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class ComboSprite extends Entity {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final float MOVE_UP = 72f;

	private static final float EFFECT_DURATION = 1.2f;

	// ===========================================================
	// Fields
	// ===========================================================

	private final MoaibotSprite mCombo;
	private final MoaibotTiledSprite mNumber1;
	private final MoaibotTiledSprite mNumber2;

	private final ParallelEntityModifier mComboModifier;
	private final ParallelEntityModifier mNumber1Modifier;
	private final ParallelEntityModifier mNumber2Modifier;
	
	private final float mMoveUp;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ComboSprite(Context context) {
		
		mMoveUp = RarakuUtils.dip2Px(context, MOVE_UP);
		
		setVisible(false);

		// The label sits at this entity's origin, and each digit is placed right after the
		// previous part on the same row.
		mCombo = new MoaibotSprite(TexturePool.comob.clone());
		attachChild(mCombo);

		float x = mCombo.getX() + mCombo.getWidth();
		float y = mCombo.getY();
		mNumber1 = new MoaibotTiledSprite(x, y, TexturePool.comobNumber.clone());
		mNumber1.setVisible(false);
		attachChild(mNumber1);

		x = mNumber1.getX() + mNumber1.getWidth();
		y = mNumber1.getY();
		mNumber2 = new MoaibotTiledSprite(x, y, TexturePool.comobNumber.clone());
		mNumber2.setVisible(false);
		attachChild(mNumber2);

		// Moves from local y 0 to minus the rise while fading over 1.2 seconds; the digits share y
		// 0 with the label, so all three rise in step. The listener hides this entity when the
		// animation ends.
		MoveYModifier m = new MoveYModifier(EFFECT_DURATION, 0, -mMoveUp);
		FadeOutModifier f = new FadeOutModifier(EFFECT_DURATION);
		mComboModifier = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setVisible(false);
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		}, m, f);

		// Each digit gets its own copy because a modifier keeps its own elapsed time.
		mNumber1Modifier = mComboModifier.clone();
		mNumber2Modifier = mComboModifier.clone();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setCombo(int comboCount) {
		// Clamped to 0..99. Example: 37 shows tiles 3 and 7, while 5 shows tile 5 alone.
		comboCount = Math.max(Math.min(comboCount, 99), 0);
		if (comboCount < 10) {
			mNumber1.setCurrentTileIndex(comboCount);
			mNumber1.setVisible(true);

			mNumber2.setVisible(false);
		} else {
			mNumber1.setCurrentTileIndex(comboCount / 10);
			mNumber1.setVisible(true);
			mNumber2.setCurrentTileIndex(comboCount % 10);
			mNumber2.setVisible(true);
		}

	}

	public void show() {
		setVisible(true);

		// Alpha blending is set so the fade-out shows; existing modifiers are cleared and the
		// modifier reset so a repeated show restarts the animation.
		mCombo.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mCombo.clearEntityModifiers();
		mComboModifier.reset();
		mCombo.registerEntityModifier(mComboModifier);

		if (mNumber1.isVisible()) {
			mNumber1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mNumber1.clearEntityModifiers();
			mNumber1Modifier.reset();
			mNumber1.registerEntityModifier(mNumber1Modifier);
		}

		if (mNumber2.isVisible()) {
			mNumber2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mNumber2.clearEntityModifiers();
			mNumber2Modifier.reset();
			mNumber2.registerEntityModifier(mNumber2Modifier);
		}

	}

	public float getWidth() {
		// Only visible digits are counted, so setCenterPosition centres correctly only after
		// setCombo.
		float w = mCombo.getWidth();
		if (mNumber1.isVisible()) {
			w += mNumber1.getWidth();
		}

		if (mNumber2.isVisible()) {
			w += mNumber2.getWidth();
		}
		return w;
	}

	public float getHeight() {
		return mCombo.getHeight();
	}

	public void setCenterPosition(float centerX, float centerY) {
		final float x = centerX - getWidth() / 2f;
		final float y = centerY - getHeight() / 2f;
		setPosition(x, y);
	}

}
