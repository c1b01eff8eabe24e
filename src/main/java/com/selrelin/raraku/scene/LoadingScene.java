/*
 * Builds a loading screen on a solid colour background: a bar and its backdrop centred on the
 * camera, a label above them, an indicator sliding across the bar and a fling sprite between two
 * points either side of centre. show restarts the indicator's move, and each indicator move
 * re-crops the bar through the inner class, keeping the two in step. The star getters report
 * positions through one reused array.
 */
package com.selrelin.raraku.scene;

import android.content.Context;

import com.selrelin.common.utils.AnalyticsUtils;
import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.sprite.FlingSprite;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.text.Text;

public class LoadingScene extends BaseScene {

	private static final float BAR_PADDING = 36;
	private static final float INDICATOR_MOVE_DURATION = 5;
	private static final float TEXT_BOTTOM_PADDING = 20;
	/**
	 * Not scaled by density: with the camera centred at x 400 the fling runs from x 250 to x 550.
	 */
	public static final float WAVE_START_X_DISTANCE_CENTER = 150;
	
	private final Camera mCamera;
	private final float mBarPadding;
	private final float mTextBottomPadding;
	private final float[] mXY = new float[2];

	private final Text mLoadingText;
	private final IEntityModifier mLoadingModifier;
	private final MoaibotSprite mBar;
	private final MoaibotSprite mBarBg;
	private final IndicatorSprite mIndicator;
	private final FlingSprite mFling;

	public LoadingScene(SceneManager sceneManager, Engine engine, Camera camera, Context context) {
		super(sceneManager);

		mCamera = camera;
		// Paddings are given in dip and converted to pixels once here.
		mBarPadding = RarakuUtils.dip2Px(context, BAR_PADDING);
		mTextBottomPadding = RarakuUtils.dip2Px(context, TEXT_BOTTOM_PADDING);
		
		// background
		setBackground(new ColorBackground(0.32f, 0.15f, 0.00f));

		// bar bg
		mBarBg = new MoaibotSprite(TexturePool.loadingBarBg.clone());
		mBarBg.setCenterPosition(mCamera.getCenterX(), mCamera.getCenterY());
		attachChild(mBarBg);

		// bar
		mBar = new MoaibotSprite(TexturePool.loadingBar.clone());
		mBar.setCenterPosition(mCamera.getCenterX(), mCamera.getCenterY());
		attachChild(mBar);

		// loading text
		final String str = "Loading...";
		// Centres the label horizontally and puts its bottom mTextBottomPadding pixels above the
		// backdrop's top edge.
		final float lx = camera.getCenterX() - TexturePool.FONT_SHADOW.getStringWidth(str) * 0.5f;
		final float ly = mBarBg.getY() - mTextBottomPadding - TexturePool.FONT_SHADOW.getLineHeight();
		mLoadingText = new Text(lx, ly, TexturePool.FONT_SHADOW, str);
		attachChild(mLoadingText);

		// indicator
		final float startX = mBar.getX();
		// The indicator starts at the bar's left edge, one pixel above its top.
		final float startY = mBar.getY() - 1;
		mIndicator = new IndicatorSprite(startX, startY);
		attachChild(mIndicator);

		// indicator modifier
		final float endX = mBar.getX() + mBar.getWidth() - mIndicator.getWidth();
		LogUtils.d(TAG, "Loading, X: %1$s -> %2$s, %3$s, %4$s, %5$s, %6$s", 
				startX, endX, mBar.getX(), mBarPadding, mBar.getWidth(), mIndicator.getWidth());
		mLoadingModifier = new MoveXModifier(INDICATOR_MOVE_DURATION, startX, endX);
		
		final float sx = camera.getCenterX() - WAVE_START_X_DISTANCE_CENTER;
		final float sy = camera.getCenterY();
		final float ex = camera.getCenterX() + WAVE_START_X_DISTANCE_CENTER;
		final float ey = camera.getCenterY();
		mFling = new FlingSprite(sx, sy, ex, ey);
		attachChild(mFling);
		
	}
	
	@Override
	public void onAttached() {
		super.onAttached();
		AnalyticsUtils.trackPageView(RarakuConsts.PV_LOADING);
	}
	
	/**
	 * Can be called again to restart: the indicator goes back, the shared modifier is reset and
	 * other modifiers are cleared, so only this move is registered.
	 */
	public void show() {
		mFling.setVisible(false);
		
		// move to initial position
		mIndicator.setInitialPosition();

		// reset
		mLoadingModifier.reset();
		mIndicator.clearEntityModifiers();
		mIndicator.registerEntityModifier(mLoadingModifier);
	}
	
	public void show(float startX, float startY) {
		// Runs show and then starts the fling's wave.
		show();
		
		mFling.wave();
	}
	
	
	/**
	 * Both star getters return the same array, so a second call overwrites the first result; copy
	 * the values before calling again.
	 */
	public float[] getStarCenterXY() {
		mXY[0] = mFling.getCenterX();
		mXY[1] = mFling.getCenterY();
		return mXY;
	}

	public float[] getStarStartXY() {
		// Matches the fling's start point set in the constructor.
		mXY[0] = mCamera.getCenterX() - WAVE_START_X_DISTANCE_CENTER;
		mXY[1] = mCamera.getCenterY();
		return mXY;
	}
	
	@SuppressWarnings("unused")
	public boolean isStarShowing() {
		return mFling.isVisible();
	}
	
	private class IndicatorSprite extends MoaibotSprite {

		public IndicatorSprite(float pX, float pY) {
			super(pX, pY, TexturePool.loadingSun.clone());
		}

		@Override
		protected void onPositionChanged() {
			super.onPositionChanged();

			// Passes the distance from the indicator's centre to the bar's right edge, e.g. 100 +
			// 300 - 160 = 240, so the crop follows each move of the indicator.
			mBar.cropRight(mBar.getX() + mBar.getBaseWidth() - getCenterX());
		}
	}
}
