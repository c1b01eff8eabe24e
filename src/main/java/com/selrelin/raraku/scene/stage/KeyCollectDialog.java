/*
 * Shows a dialog that lists the game keys in a grid of four columns. Each key is drawn with the
 * debris pieces it has collected and its bonus gem, and a hint line describes whichever key the
 * player taps. Touches go first to the dialog's buttons through the base class and then to
 * KeyDialogEntity.touchKey, which selects one KeySprite, deselects the others and fills in the
 * hint text. showWithAnimation finds the key whose bonus gem equals the given gem, flies a
 * FlingSprite from the given point to that key's gem centre and attaches the dialog as a child
 * scene. FlingSprite's onFalldown callback then refreshes every key. mFinishToMap is set by show
 * or showWithAnimation and decides whether OK goes to the map or closes the gallery.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;
import android.os.Handler;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseSpecialGem;
import com.selrelin.raraku.config.key.GameKey;
import com.selrelin.raraku.config.key.GameKeyDebris;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleToModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;

public class KeyCollectDialog extends BaseDialog {

	private static final String TAG = KeyCollectDialog.class.getSimpleName();

	/**
	 * Attached once in the constructor and hidden; only showWithAnimation initialises it and makes
	 * it visible.
	 */
	private final FlingSprite mFling;
	/**
	 * Receives MSG_HIDE_AD each time the dialog is attached.
	 */
	private final Handler mHandler;

	public KeyCollectDialog(SceneManager sceneManager, Context context, Camera camera,
			Handler spriteHander) {
		super(sceneManager, camera, context, R.string.key_dialog_title, 6, 4);

		mHandler = spriteHander;
		mFling = new FlingSprite();
		mFling.setVisible(false);

		attachChild(mFling);
		// refresh casts getDialog() to KeyDialogEntity, so it depends on the entity built by
		// onCreateDialog. It hides debris for levels not yet passed and clears the hint.
		refresh();
	}

	@Override
	protected DialogEntity onCreateDialog(Context context, int colCount, int rowCount) {
		Text title = onCreateTitle();
		ButtonSprite[] buttons = onCreateButtons();

		return new KeyDialogEntity(context, title, buttons, colCount, rowCount);
	}

	/**
	 * Created in onCreateButtons; onButtonClick matches it by reference, not by equals.
	 */
	private ButtonSprite mOk;

	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		// Any other button, or an OK button that is disabled, falls through and returns false.
		if (mOk == button) {
			if (mOk.isEnabled()) {
				if (mFinishToMap) {
					// 进入地图
					getSceneManager().toMapScene();
				} else {
					// 关闭
					getSceneManager().getStageScene().closeKeyGalleryDialog();
					getSceneManager().getHomeScene().closeKeyGalleryDialog();
				}
				return true;
			}
		}

		return false;
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		String okStr = getContext().getString(R.string.dialog_ok);
		mOk = new ButtonSprite(TexturePool.buttonGo.clone(), okStr);
		return new ButtonSprite[] { mOk };
	}

	/**
	 * True only after showWithAnimation. show resets it to false, so OK after a plain show closes
	 * the gallery instead of opening the map.
	 */
	private boolean mFinishToMap = false;

	public void show(Scene scene) {
		mFinishToMap = false;
		refresh();
		super.show(scene);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// 看对话框里的按钮有没有被点击
		if (super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY)) {
			return true;
		}

		// 检查Key点击事件
		return ((KeyDialogEntity) getDialog()).touchKey(pTouchArea);
	}

	@Override
	public void onAttached() {
		// Each attach posts MSG_HIDE_AD to the handler given to the constructor.
		super.onAttached();

		// 通知主界面
		mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
	}

	public void showWithAnimation(StageScene scene, BaseSpecialGem gem, float fromCenterX,
			float fromCenterY) {
		// Set before the lookup, so it stays true even when no key matches and the dialog is not
		// shown.
		mFinishToMap = true;

		// 首先找到这个Key
		KeySprite keySprite = ((KeyDialogEntity) getDialog()).findMatchKey(gem);
		// Null when no key's bonus gem equals gem. The case is only logged, and the dialog is not
		// attached.
		if (keySprite == null) {
			LogUtils.d(TAG, "Cannot find Match KeySprite for Gem: %1$s", gem.getGemCode());

		} else {
			// 找到Key中Gem的中点坐标，然后转换成场景坐标
			float gemX = keySprite.getGemCenterX();
			float gemY = keySprite.getGemCenterY();
			// The gem centre is in the key's local space and is converted to scene coordinates
			// because the fling is a child of this dialog, not of the key.
			float[] toCenterXY = keySprite.convertLocalToSceneCoordinates(gemX, gemY);

			LogUtils.d(TAG, "Gem XY:[%1$s,%2$s], Scene:[%3$s,%4$s]", gemX, gemY, toCenterXY[0],
					toCenterXY[1]);

			// 宝石飞向Key
			mFling.init(gem);
			mFling.transform(fromCenterX, fromCenterY, toCenterXY[0], toCenterXY[1]);
			mFling.setVisible(true);
			// In AndEngine's setChildScene, false, true, true keeps drawing the parent scene but
			// stops its updates and touches while the dialog is up.
			scene.setChildScene(this, false, true, true);
		}
	}

	public void refresh() {
		((KeyDialogEntity) getDialog()).refresh();
	}

	private class KeyDialogEntity extends DialogEntity {
		private static final float VERTICAL_PADDING = 8F;
		private static final float KEY_WIDTH = 92F;
		private static final float KEY_HEIGHT = 64F;
		/**
		 * One slot per special gem, filled in order from Setting.KEYS. Slot i is shown to the
		 * player as key number i + 1.
		 */
		private final KeySprite[] mKeys = new KeySprite[Setting.SPECIAL_GEMS.length];
		private final float mVerticalPadding;
		private final float mKeyWidth;
		private final float mKeyHeight;
		private final Text mDespText;
		private final ChangeableText mHintText;

		private static final int COL_COUNT = 4;

		public KeyDialogEntity(Context context, Text title, ButtonSprite[] buttons,
				int colCount, int rowCount) {
			super(context, title, buttons, colCount, rowCount);

			// The layout constants are in dp and are converted to pixels here.
			mVerticalPadding = RarakuUtils.dip2Px(context, VERTICAL_PADDING);
			mKeyWidth = RarakuUtils.dip2Px(context, KEY_WIDTH);
			mKeyHeight = RarakuUtils.dip2Px(context, KEY_HEIGHT);

			float x = getContentLeftPadding();
			float y = getContentTopPadding();
			String awardDesp = context.getString(R.string.key_dialog_desp);
			mDespText = new Text(x, y, TexturePool.FONT, awardDesp);
			attachChild(mDespText);

			// Centres the grid horizontally. For example, with a half width of 300 and a key width
			// of 92, startX = 300 - 4 * 92 / 2 = 116.
			float startX = ((getHalfWidth() - (mKeyWidth * COL_COUNT) / 2));
			float startY = mDespText.getY() + mDespText.getHeight() + mVerticalPadding;

			final float halfKeyWidth = mKeyWidth / 2f;
			final float halfKeyHeight = mKeyHeight / 2f;
			GameKey[] keys = Setting.KEYS;

			for (int i = 0; i < keys.length; i++) {
				// Positions are key centres. For example, i = 5 gives column 1 and row 1, so x =
				// startX + 92 + 46 for a 92-pixel key.
				x = startX + (i % COL_COUNT) * mKeyWidth + halfKeyWidth;
				y = startY + (i / COL_COUNT) * mKeyHeight + halfKeyHeight;

				GameKey key = keys[i];

				mKeys[i] = new KeySprite(key, context);
				mKeys[i].setCenterPosition(x, y);

				attachChild(mKeys[i]);
			}

			x = getContentLeftPadding();
			// Integer division gives the number of full rows. For example, 8 keys gives 2 rows, so
			// the hint's y is startY + 2 * keyHeight - padding.
			y = startY + (mKeys.length / COL_COUNT) * mKeyHeight - mVerticalPadding;

			// A ChangeableText cannot grow beyond the length fixed when it is created. So all
			// three hint variants for every key are measured here, and the longest sets the
			// capacity.
			int maxStringLength = 0;
			// 按没点击时计算，取最大的那个
			for (int i = 0; i < keys.length; i++) {
				GameKey key = keys[i];
				String gemName = getContext().getString(key.getBonusGem().getNameResId());

				String notCollectedDesp = getContext().getString(
						R.string.key_dialog_hint_not_collected, String.valueOf(i + 1),
						key.getCollectedDebrisCount(context), key.getDebris().length, gemName);
				// 只判断长度
				maxStringLength = Math.max(notCollectedDesp.length(), maxStringLength);

				String collectedNotAvailableDesp = getContext().getString(
						R.string.key_dialog_hint_collected_not_available, String.valueOf(i + 1),
						gemName);
				maxStringLength = Math.max(collectedNotAvailableDesp.length(), maxStringLength);

				String collectedAvailableDesp = getContext().getString(
						R.string.key_dialog_hint_collected_available, String.valueOf(i + 1),
						gemName);
				maxStringLength = Math.max(collectedAvailableDesp.length(), maxStringLength);
			}

			// 转换成ChangableText
			mHintText = new ChangeableText(x, y, TexturePool.FONT, "", maxStringLength);
			attachChild(mHintText);
		}

		@Override
		public void registerTouchArea(Scene scene) {
			// Each KeySprite becomes a touch area after the base class registrations; hits are
			// then resolved by reference in touchKey.
			super.registerTouchArea(scene);
			for (int i = 0; i < mKeys.length; i++) {
				scene.registerTouchArea(mKeys[i]);
			}
		}

		/**
		 * Walks every key, so exactly one key is selected when pTouchArea is a key. Returns false
		 * when the touch matched no key, and in that case every key is deselected.
		 */
		public boolean touchKey(ITouchArea pTouchArea) {
			boolean isFound = false;

			for (int i = 0; i < mKeys.length; i++) {
				GameKey key = mKeys[i].getGameKey();

				if (pTouchArea == mKeys[i]) {
					isFound = true;
					// 选中这个Key
					mKeys[i].touched();

					// 绑定提示
					String gemName = getContext().getString(key.getBonusGem().getNameResId());

					String desp;

					// A complete key whose level is passed gets the available text, and a complete
					// key whose level is not passed gets the not-available text. An incomplete key
					// shows the collected count out of the total debris.
					if (key.isComplete(getContext())) {
						if (key.getBelongLevel().isPassed(getContext())) {
							desp = getContext().getString(
									R.string.key_dialog_hint_collected_available,
									String.valueOf(i + 1), gemName);
						} else {
							desp = getContext().getString(
									R.string.key_dialog_hint_collected_not_available,
									String.valueOf(i + 1), gemName);
						}
					} else {
						desp = getContext().getString(R.string.key_dialog_hint_not_collected,
								String.valueOf(i + 1), key.getCollectedDebrisCount(getContext()),
								key.getDebris().length, gemName);
					}

					// 设置描述
					mHintText.setText(desp);

				} else {
					mKeys[i].unTouch();
				}
			}

			// 按层级重新排序
			sortChildren();
			// The sortChildren call just above applies the z-index set by touched and unTouch, so
			// the selected, enlarged key draws over its neighbours.
			return isFound;
		}

		/**
		 * Re-reads progress for every key, shrinks any selected key back to rest size and clears
		 * the hint.
		 */
		public void refresh() {
			for (int i = 0; i < mKeys.length; i++) {
				mKeys[i].refresh();
				mKeys[i].unTouch();
			}

			mHintText.setText("");
		}

		public KeySprite findMatchKey(BaseSpecialGem gem) {
			for (int i = 0; i < mKeys.length; i++) {
				KeySprite keySprite = mKeys[i];
				// Compares with equals on the bonus gem, and the first match in grid order wins.
				if (keySprite.getGameKey().getBonusGem().equals(gem)) {
					return keySprite;
				}
			}
			return null;
		}
	}

	/**
	 * Key built from a dock, its debris pieces and a gem centred on the dock's bottom-right corner.
	 * Only the dock is hit-tested.
	 */
	private static class KeySprite extends Entity implements ITouchArea {

		/**
		 * Negative, so every debris piece is shifted upward.
		 */
		private static final float KEY_TOP_PADDING = -4.44F;
		private static final float KEY_LEFT_PADDING = 4F;

		/**
		 * Takes effect only when the parent calls sortChildren.
		 */
		private static final int ZINDEX_CHECKED = 1;
		private static final int ZINDEX_UNCHECKED = 0;

		/**
		 * Keys rest at 0.6 scale and grow to 0.9 over 0.6 seconds when selected.
		 */
		private static final float TOUCH_SCALE_FROM = 0.6f;
		private static final float TOUCH_SCALE_TO = 0.9f;
		private static final float TOUCH_DURATION = 0.6f;

		/**
		 * Offsets in dp, one pair per debris index. A key may therefore have at most nine debris
		 * pieces.
		 */
		private static final float[][] mDebrisOffset = new float[][] { { 5.33F, 0F },
				{ 9.33F, 12.89F }, { 21.78F, 12.44F }, { 7.56F, 21.33F }, { 12.44F, 30.22F },
				{ 5.78F, 41.78F }, { 0.89F, 53.78F }, { 0F, 69.78F }, { 18.22F, 63.11F } };

		private final float mKeyLeftPadding;
		private final float mKeyTopPadding;

		private final Context mContext;
		private final GameKey mKey;
		private final MoaibotSprite mKeyDock;
		private final MoaibotTiledSprite[] mKeyDebris;
		private final MoaibotAnimatedSprite mGem;

		private final IEntityModifier mTouchModifier;
		private final IEntityModifier mUnTouchModifier;

		private boolean mIsChecked = false;

		public KeySprite(GameKey key, Context context) {

			setScale(TOUCH_SCALE_FROM);

			mKey = key;
			mContext = context;
			// block的坐标
			float x, y;

			mKeyLeftPadding = RarakuUtils.dip2Px(context, KEY_LEFT_PADDING);
			mKeyTopPadding = RarakuUtils.dip2Px(context, KEY_TOP_PADDING);

			// 背景
			mKeyDock = new MoaibotSprite(TexturePool.keyDock);
			attachChild(mKeyDock);

			// 碎片
			mKeyDebris = new MoaibotTiledSprite[key.getDebris().length];
			for (int i = 0; i < mKeyDebris.length; i++) {
				// For example, debris 1 sits at dip2Px(9.33) + dip2Px(4) across and dip2Px(12.89)
				// + dip2Px(-4.44) down.
				x = RarakuUtils.dip2Px(mContext, mDebrisOffset[i][0]) + mKeyLeftPadding;
				y = RarakuUtils.dip2Px(mContext, mDebrisOffset[i][1]) + mKeyTopPadding;

				mKeyDebris[i] = new MoaibotTiledSprite(x, y, TexturePool.keyDebris.clone());
				// 使用KeyDebris初始化Sprite中显示哪一块
				key.getDebris()[i].initSprite(mKeyDebris[i]);
				// Stays hidden until refresh checks whether its level is passed.
				mKeyDebris[i].setVisible(false);

				attachChild(mKeyDebris[i]);
			}

			// 宝石
			mGem = new MoaibotAnimatedSprite(TexturePool.gem.clone());
			// 设置所属关卡的宝石背景
			mGem.setCurrentTileIndex(key.getBonusGem().getGemTileColumn(), 4);
			// 锚点在右下角
			mGem.setPosition(mKeyDock.getWidth() - mGem.getWidth() / 2f, mKeyDock.getHeight()
					- mGem.getHeight() / 2f);
			attachChild(mGem);

			// Both modifiers are created once and reused; touched and unTouch reset them before
			// each run.
			mTouchModifier = new ScaleToModifier(TOUCH_DURATION, TOUCH_SCALE_TO,
					EaseQuadOut.getInstance());

			mUnTouchModifier = new ScaleToModifier(TOUCH_DURATION, TOUCH_SCALE_FROM,
					EaseQuadOut.getInstance());

			// 以中心缩放
			setScaleCenter(getWidth() / 2, getHeight() / 2);
		}

		public void refresh() {

			GameKeyDebris[] keyDebris = mKey.getDebris();

			// mKeyDebris was sized from getDebris().length, so the two arrays line up index for
			// index.
			for (int j = 0; j < mKeyDebris.length; j++) {
				GameKeyDebris debris = keyDebris[j];

				// 是否显示，与关卡有关
				mKeyDebris[j].setVisible(debris.getAvailableLevel().isPassed(mContext));
			}

			// Tile row 3 marks a gem whose level is passed and row 4 one that is not; the
			// constructor starts with row 4.
			if (mKey.getBelongLevel().isPassed(mContext)) {
				// 已经收集的宝石
				mGem.setCurrentTileIndex(mKey.getBonusGem().getGemTileColumn(), 3);
			} else {
				// 未开启的宝石
				mGem.setCurrentTileIndex(mKey.getBonusGem().getGemTileColumn(), 4);
			}
		}

		/**
		 * 设置锚点位置
		 */
		public void setCenterPosition(float x, float y) {
			// 中点
			float toX = x - getWidth() / 2F;
			// Subtracts half the unscaled size. Because scaling is around the centre, the key
			// stays centred on (x, y) at any scale.
			float toY = y - getHeight() / 2F;

			setPosition(toX, toY);
		}

		/**
		 * In this entity's local space, ready for convertLocalToSceneCoordinates.
		 */
		public float getGemCenterX() {
			return mGem.getCenterX();
		}

		public float getGemCenterY() {
			return mGem.getCenterY();
		}

		/**
		 * Includes the half of the gem that hangs past the dock. For example, a 100-pixel dock
		 * with a 40-pixel gem gives 120.
		 */
		public float getWidth() {
			return mKeyDock.getWidth() + mGem.getHalfWidth();
		}

		public float getHeight() {
			return mKeyDock.getHeight() + mGem.getHalfHeight();
		}

		public GameKey getGameKey() {
			return mKey;
		}

		public void touched() {

			// The guard keeps repeated taps on a selected key from restarting its animation.
			if (!mIsChecked) {
				mIsChecked = true;

				setZIndex(ZINDEX_CHECKED);

				// A finished modifier would not run again without reset. clearEntityModifiers
				// stops any shrink still in progress first.
				mTouchModifier.reset();

				clearEntityModifiers();
				registerEntityModifier(mTouchModifier);
			}
		}

		public void unTouch() {
			if (mIsChecked) {
				mIsChecked = false;

				setZIndex(ZINDEX_UNCHECKED);

				mUnTouchModifier.reset();

				clearEntityModifiers();
				registerEntityModifier(mUnTouchModifier);
			}
		}

		@Override
		public boolean contains(float pX, float pY) {
			return mKeyDock.contains(pX, pY);
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
				float pTouchAreaLocalY) {
			// Key taps are handled by KeyDialogEntity.touchKey through reference matching, not
			// here.
			return false;
		}
	}

	/**
	 * When the flying gem falls down, the dialog refreshes, so the key that was just earned
	 * updates.
	 */
	private class FlingSprite extends CompleteGemDebrisSprite {
		@Override
		protected void onFalldown() {
			KeyCollectDialog.this.refresh();
		}
	}
}
