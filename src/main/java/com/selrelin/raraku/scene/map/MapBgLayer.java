/*
 * Draws the map background as two copies of the same map texture side by side and scrolls them
 * horizontally with animated scroll modifiers. The scroll offsets keep the left copy between minus
 * one width and 0 and the right copy between 0 and one width, one width apart, starting at minus
 * and plus half a width. scrollX picks a direction from the sign of its length. When a scroll
 * would pass a range edge, it is split into two timed segments that jump each copy by a full
 * width, so the pair wraps around without a gap.
 */
package com.selrelin.raraku.scene.map;

import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScrollXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;

public class MapBgLayer extends Entity {

	private final float mWidth;
	private final float mHeight;
	private final float mHalfWidth;
	private final float mHalfHeight;

	private final MoaibotSprite mBgLeft = new MoaibotSprite(0, 0,
			TexturePool.map.getWidth(), TexturePool.map.getHeight(),
			TexturePool.map.clone());
	private final MoaibotSprite mBgRight;

	public MapBgLayer(Camera camera) {
		// Start offsets of minus and plus half a width put the two copies one width apart.
		mBgLeft.scrollX(-mBgLeft.getHalfWidth());
		this.attachChild(mBgLeft);

		mWidth = mBgLeft.getBaseWidth();
		mHeight = mBgLeft.getBaseHeight();

		mHalfWidth = mWidth * 0.5f;
		mHalfHeight = mHeight * 0.5f;

		final MoaibotTextureRegion texture = TexturePool.map.clone();
		mBgRight = new MoaibotSprite(0, 0, TexturePool.map.getWidth(),
				TexturePool.map.getHeight(), texture);

		mBgRight.scrollX(mBgRight.getHalfWidth());
		this.attachChild(mBgRight);

	}

	/**
	 * Returns the width of one map copy, read from the texture rather than from the sprite.
	 */
	public float getWidth() {
		return TexturePool.map.getWidth();
	}

	/**
	 * Centers one map copy's width and height on the given point.
	 */
	public void setCenterPosition(float centerX, float centerY) {
		setPosition(centerX - mHalfWidth, centerY - mHalfHeight);
	}

	/**
	 * A positive length scrolls right, a negative one scrolls left by its magnitude, and zero does
	 * nothing.
	 */
	public void scrollX(float length, float duration) {
		if (length > 0) {
			scrollRight(length, duration);
		} else if (length < 0) {
			scrollLeft(Math.abs(length), duration);
		}
	}

	private void scrollLeft(float length, float duration) {
		// A zero or negative duration skips the scroll entirely and leaves both offsets where they
		// are.
		if (length <= 0 || duration <= 0) {
			return;
		}

		/* 左卷軸 */
		IEntityModifier modifierLeft1;
		IEntityModifier modifierLeft2;

		/* 右卷軸 */
		IEntityModifier modifierRight1;
		IEntityModifier modifierRight2;

		// The right copy's offset would drop below 0, so the scroll is split where it reaches 0,
		// with the duration divided by distance to keep the speed constant. With width 800, left
		// at -300, right at 500 and length 600 over 1 s, the first 500 takes 0.833 s and moves the
		// copies to -800 and 0. They then jump to 0 and 800, and the last 100 takes 0.167 s,
		// ending at -100 and 700.
		if (mBgRight.getScrollX() - length < 0) {
			float rightLength = mBgRight.getScrollX();
			float rightDuration = duration * (rightLength / length);

			float leftLength = length - rightLength;
			float leftDuration = duration - rightDuration;

			// 左卷轴：第一段往左滚
			modifierLeft1 = new ScrollXModifier(rightDuration,
					mBgLeft.getScrollX(), -mBgLeft.getBaseWidth());

			// 左卷轴：第二段路往左滚
			modifierLeft2 = new ScrollXModifier(leftDuration, 0, -leftLength);

			SequenceEntityModifier sLeft = new SequenceEntityModifier(
					modifierLeft1, modifierLeft2);
			mBgLeft.registerEntityModifier(sLeft);

			// 右卷轴：第一段往左滚
			modifierRight1 = new ScrollXModifier(rightDuration,
					mBgRight.getScrollX(), 0);

			// 右卷轴：第二段往左滚
			modifierRight2 = new ScrollXModifier(leftDuration,
					mBgRight.getBaseWidth(), mBgRight.getBaseWidth()
							- leftLength);

			SequenceEntityModifier sRight = new SequenceEntityModifier(
					modifierRight1, modifierRight2);
			mBgRight.registerEntityModifier(sRight);
		} else {
			// No wrap is needed here: both offsets move by the same length, keeping them one width
			// apart.
			IEntityModifier m = new ScrollXModifier(duration,
					mBgLeft.getScrollX(), mBgLeft.getScrollX() - length);
			mBgLeft.registerEntityModifier(m);

			IEntityModifier m2 = new ScrollXModifier(duration,
					mBgRight.getScrollX(), mBgRight.getScrollX() - length);
			mBgRight.registerEntityModifier(m2);
		}
	}

	private void scrollRight(float length, float duration) {
		if (length <= 0 || duration <= 0) {
			return;
		}

		/* 左卷軸 */
		IEntityModifier modifierLeft1;
		IEntityModifier modifierLeft2;

		/* 右卷軸 */
		IEntityModifier modifierRight1;
		IEntityModifier modifierRight2;

		// Mirrors scrollLeft: the split happens where the left copy's offset reaches 0, after
		// which the left copy jumps to minus one width and the right copy to 0.
		if (mBgLeft.getScrollX() + length > 0) {
			float leftLength = 0 - mBgLeft.getScrollX();
			// With width 800, left at -100 and length 300, leftLength is 100 and takes a third of
			// the duration; the remaining 200 ends the left copy at -600 and the right copy at
			// 200.
			float leftDuration = duration * (leftLength / length);

			float rightLength = length - leftLength;
			float rightDuration = duration - leftDuration;

			// 左卷轴：第一段往右滚
			modifierLeft1 = new ScrollXModifier(leftDuration,
					mBgLeft.getScrollX(), 0);

			// 左卷轴：第二段往右滚
			modifierLeft2 = new ScrollXModifier(rightDuration,
					-mBgLeft.getBaseWidth(), -mBgLeft.getBaseWidth()
							+ rightLength);

			SequenceEntityModifier sLeft = new SequenceEntityModifier(
					modifierLeft1, modifierLeft2);
			mBgLeft.registerEntityModifier(sLeft);

			// 右卷轴：第一段往右滚
			modifierRight1 = new ScrollXModifier(leftDuration,
					mBgRight.getScrollX(), mBgRight.getBaseWidth());

			// 右卷轴：第二段往右滚
			modifierRight2 = new ScrollXModifier(rightDuration, 0, rightLength);

			SequenceEntityModifier sRight = new SequenceEntityModifier(
					modifierRight1, modifierRight2);
			mBgRight.registerEntityModifier(sRight);
		} else {
			IEntityModifier m = new ScrollXModifier(duration,
					mBgLeft.getScrollX(), mBgLeft.getScrollX() + length);
			mBgLeft.registerEntityModifier(m);

			IEntityModifier m2 = new ScrollXModifier(duration,
					mBgRight.getScrollX(), mBgRight.getScrollX() + length);
			mBgRight.registerEntityModifier(m2);
		}
	}
}
