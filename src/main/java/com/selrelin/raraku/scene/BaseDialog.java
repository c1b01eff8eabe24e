/*
 * A modal overlay scene that darkens the camera view with a translucent cover and centres a
 * nine-patch dialog holding a title and a row of buttons. Subclasses supply the buttons and handle
 * clicks. The constructor builds the dialog through onCreateDialog, so those hooks run before any
 * subclass field is set. The dialog is shown as a child scene of another scene, at once or after a
 * timer. A click fires on touch-up over an enabled, visible button.
 */
package com.selrelin.raraku.scene;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class BaseDialog extends BaseScene implements Scene.IOnAreaTouchListener {
	
	protected static final float COVER_ALPHA = 0.6f;
	
	private final Camera mCamera;
	private final Context mContext;
	
	private final Rectangle mCover;
	private final DialogEntity mDialog;
	
	private final String mTitleStr;
	
	private final DelayShowCallback mShowCallback;
	
	/**
	 * cols and rows give the size of the nine-patch background.
	 */
	public BaseDialog(SceneManager sceneManager, Camera camera, Context context, int titleStrResId, int cols, int rows) {
		super(sceneManager);
		
		this.setBackgroundEnabled(false);
		
		mCamera = camera;
		mContext = context;
		// The title is resolved before onCreateDialog runs, because onCreateTitle reads it.
		mTitleStr = context.getString(titleStrResId);
		
		mShowCallback = new DelayShowCallback();
		
		mCover = new Rectangle(0, 0, camera.getWidth(), camera.getHeight());
		mCover.setColor(0, 0, 0, COVER_ALPHA);
		// The cover is attached first so that it draws beneath the dialog.
		this.attachChild(mCover);
		
		mDialog = onCreateDialog(context, cols, rows);
		mDialog.setCenterPosition(camera.getCenterX(), camera.getCenterY());
		this.attachChild(mDialog);
		// Registers the buttons with this scene so that onAreaTouched receives their touches.
		mDialog.registerTouchArea(this);
		
		this.setOnAreaTouchListener(this);
	}
	
	public Rectangle getCover(){
		return mCover;
	}
	
	protected Camera getCamera(){
		return mCamera;
	}
	
	protected Context getContext(){
		return mContext;
	}
	
	protected DialogEntity onCreateDialog(Context context, int cols, int rows){
		final Text title = onCreateTitle();
		final ButtonSprite[] buttons = onCreateButtons();
		
		return new DialogEntity(context, title, buttons, cols, rows);
	}
	
	protected Text onCreateTitle(){
		return new Text(0, 0, TexturePool.FONT_TITLE, mTitleStr);
	}
	
	protected abstract ButtonSprite[] onCreateButtons();
	
	public DialogEntity getDialog(){
		return mDialog;
	}
	
	/**
	 * With setChildScene's modal flags set to false, true and true, the parent scene keeps
	 * drawing, but its updates and touches are blocked while the dialog is shown.
	 */
	public void show(Scene scene){
		scene.setChildScene(this, false, true, true);
	}
	
	/**
	 * The callback stores only one scene, so a second call before the first timer fires replaces
	 * the target scene.
	 */
	public void showDelay(Scene scene, float delay){
		LogUtils.d(TAG, "Show Dialog Delay: %1$s, %2$s", scene, delay);

		mShowCallback.setScene(scene);
		scene.registerUpdateHandler(new TimerHandler(delay, mShowCallback));
	}
	
	/**
	 * Returning false for events other than touch-up, and for unhandled clicks, leaves the touch
	 * to other listeners.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		if(pSceneTouchEvent.isActionUp()){
			final ButtonSprite button = mDialog.findTouchButton(pTouchArea);
			
			LogUtils.d(TAG, "Button Touch isEnabled: %1$s", button == null ? "Null":button.isEnabled());  
			
			if(button != null && button.isEnabled() && button.isVisible()){
				if(onButtonClick(button)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Every up or move clears the pressed state of all buttons, so a press dragged off a
		// button does not stay highlighted; the click itself is handled in onAreaTouched.
		if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionMove()){
			mDialog.untouchButtons();
		}
		
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	protected abstract boolean onButtonClick(ButtonSprite button);
	
	/**
	 * Lays out its children from the background's top-left corner: the title is centred along the
	 * top, and the buttons are spaced evenly across the bottom edge.
	 */
	public static class DialogEntity extends Entity{
		
		private static final float CONTENT_TOP_PADDING = 36f;
		private static final float CONTENT_LEFT_PADDING = 12f;

		private static final float TEXT_TOP_PADDING = 12f;
		
		private final Context mContext;
		
		private final float mContentTopPadding;
		private final float mContentLeftPadding;
		
		private final float mTextTopPadding;
		
		private final Text mTitle;
		private final ButtonSprite[] mButtons;
		
		private final SelrelinNinePatchEntity mBg;
		
		public DialogEntity(Context context, final Text title, final ButtonSprite[] buttons, int cols, int rows){
			mContext = context;
			
			// Paddings are converted from dp to pixels once and exposed through getters for laying
			// out content.
			mTextTopPadding = RarakuUtils.dip2Px(context, TEXT_TOP_PADDING);
			
			mContentTopPadding = RarakuUtils.dip2Px(context, CONTENT_TOP_PADDING);
			mContentLeftPadding = RarakuUtils.dip2Px(context, CONTENT_LEFT_PADDING);
			
			mTitle = title;
			mButtons = buttons;
			
			// 背景
			mBg = new SelrelinNinePatchEntity(TexturePool.dialogBg.clone(), cols, rows);
			this.attachChild(mBg);

			// 標題
			float x = (getWidth() - mTitle.getWidth()) / 2;
			float y = mTextTopPadding;
			mTitle.setPosition(x, y);
			this.attachChild(mTitle);
			
			// 按鈕
			float offset = mBg.getWidth() / (mButtons.length + 1);

			// Button centres sit on the background's bottom edge, so the buttons straddle it.
			y = mBg.getY() + mBg.getHeight();
			for (int i = 0; i < mButtons.length; i++) {
				x = offset * (i + 1);
				mButtons[i].setCenterPosition(x, y);
				this.attachChild(mButtons[i]);
			}
		}
		
		public void registerTouchArea(Scene scene){
			for (int i = 0; i < mButtons.length; i++) {
				scene.registerTouchArea(mButtons[i]);
			}
		}
		
		public ButtonSprite findTouchButton(ITouchArea pTouchArea){
			for (ButtonSprite button : mButtons) {
				if(button == pTouchArea){
					return button;
				}
			}
			return null;
		}
		
		public void untouchButtons(){
			for (ButtonSprite button : mButtons) {
				button.untouchButton();
			}
		}
		
		public float getWidth(){
			return mBg.getWidth();
		}
		
		public float getHeight(){
			return mBg.getHeight();
		}
		
		public float getHalfWidth(){
			return mBg.getHalfWidth();
		}
		
		public float getHalfHeight(){
			return mBg.getHalfHeight();
		}
		
		/**
		 * Centres the background on (x, y) and then raises it by half of the first button's half
		 * height. For example, a background half height of 100 and a button half height of 20 put
		 * the top at y - 110. At least one button is required.
		 */
		public void setCenterPosition(float x, float y){
			setPosition(x - mBg.getHalfWidth(), y - (mBg.getHalfHeight() + mButtons[0].getHalfHeight() / 2));
		}
		
		public float getContentTopPadding(){
			return mContentTopPadding;
		}
		
		public float getContentLeftPadding(){
			return mContentLeftPadding;
		}
		
		protected Context getContext(){
			return mContext;
		}
	}
	
	private class DelayShowCallback implements ITimerCallback {
		
		private Scene mScene;
		
		public void setScene(Scene scene){
			mScene = scene;
		}
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			// A later pending timer of the same callback finds the scene already shown and cleared.
			if (mScene != null) {
				show(mScene);
			}
			mScene = null;
		}
	}
}
