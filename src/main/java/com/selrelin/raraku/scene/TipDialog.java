/*
 * A dialog that pages through a chosen subset of fixed tips, with previous, OK and next buttons.
 * show() maps the requested string IDs to their positions in TIP_RES_IDS. Each page then shows the
 * tip's text, plus the hint-image tile at the same index when one exists. OK closes the dialog
 * through back().
 */
package com.selrelin.raraku.scene;

import android.content.Context;

import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuUtils;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;

public class TipDialog extends BaseDialog {

	/**
	 * A tip's position here is its index both into mTip and into the hint image's tiles.
	 * Reordering therefore changes which image goes with which text, and an appended tip is
	 * text-only unless the image gains a tile.
	 */
	public static final int[] TIP_RES_IDS = new int[] {
		R.string.tip_connect_3,
		R.string.tip_cell_bg,
		R.string.tip_timeout,
		R.string.tip_element_gem,
		R.string.tip_color_gem,
		R.string.tip_gem_collect,
		R.string.tip_hidden_level,
		R.string.tip_cell_bg_3
	};
	
	private PreTipButtonSprite mPre;
	private NextTipButtonSprite mNext;
	private ButtonSprite mOk;
	
	public TipDialog(SceneManager sceneManager, Camera camera, Context context) {
		// 5 and 3 arrive in onCreateDialog as colCount and rowCount.
		super(sceneManager, camera, context, R.string.tip_dialog_title, 5, 3);
	}

	@Override
	protected DialogEntity onCreateDialog(Context context, int colCount,
			int rowCount) {
		Text title = onCreateTitle();
		ButtonSprite[] buttons = onCreateButtons();
		return new HintDialogEntity(context, title, buttons, colCount, rowCount);
	}

	@Override
	protected ButtonSprite[] onCreateButtons() {
		// The array order, previous, OK then next, is the order handed to the dialog entity.
		mPre = new PreTipButtonSprite();
		String okStr = getContext().getString(R.string.dialog_ok);
		mOk = new ButtonSprite(TexturePool.buttonGo.clone(), okStr);
		mNext = new NextTipButtonSprite();
		return new ButtonSprite[] {
			mPre, mOk, mNext
		};
	}

	@Override
	protected boolean onButtonClick(ButtonSprite button) {
		// Returns true only for this dialog's own three buttons; any other button is left
		// unhandled.
		if (button == mOk) {
			back();
		} else if (button == mPre) {
			((HintDialogEntity)getDialog()).preTip();
		} else if (button == mNext) {
			((HintDialogEntity)getDialog()).nextTip();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * init runs before super.show, so the first page is ready when the dialog appears. An empty
	 * tipResIds hides both the image and the text.
	 */
	public void show(Scene scene, int... tipResIds) {
		((HintDialogEntity)getDialog()).init(tipResIds);
		super.show(scene);
	}
	
	private class HintDialogEntity extends DialogEntity {

		private static final float DESP_TOP_PADDING = 8;
		
		private final float mDespTopPadding;
		private final String[] mTip;
		
		private final MoaibotTiledSprite mHintImg;
		private final ChangeableText mHintText;
		
		private final ArrayList<Integer> mCurTips = new ArrayList<Integer>();
		
		private int mTipIndex = 0;
		
		public HintDialogEntity(Context context, Text title,
				ButtonSprite[] buttons, int colCount, int rowCount) {
			super(context, title, buttons, colCount, rowCount);
			// The padding is given in dp and converted to pixels for this device.
			mDespTopPadding = RarakuUtils.dip2Px(context, DESP_TOP_PADDING);
			float width = TexturePool.hint.clone().getTileWidth();
			// Centred horizontally using the width of one tile, not of the whole tiled texture.
			float x = (getWidth() - width) / 2;
			float y = getContentTopPadding();
			mHintImg = new MoaibotTiledSprite(x, y, TexturePool.hint.clone());
			attachChild(mHintImg);
			
			x = getContentLeftPadding();
			y = mHintImg.getY() + mHintImg.getHeight() + mDespTopPadding;
			// Every tip string is read once, and the ChangeableText is sized to the longest one in
			// characters. For example, tips of 40, 120 and 75 characters give a capacity of 120,
			// so any tip can later be set.
			int maxStrLen = 0;
			mTip = new String[TIP_RES_IDS.length];
			for (int i=0; i < TIP_RES_IDS.length; i++) {
				mTip[i] = context.getString(TIP_RES_IDS[i]);
				maxStrLen = Math.max(mTip[i].length(), maxStrLen);
			}
			mHintText = new ChangeableText(x, y, TexturePool.FONT, "", maxStrLen);
			attachChild(mHintText);
		}
		
		
		public void init(int... hintResId) {
			mTipIndex = 0;
			mCurTips.clear();
			int[] ids = TIP_RES_IDS;
			// Each requested ID becomes its index in TIP_RES_IDS, kept in request order. IDs not
			// in the table are dropped, and a repeated ID appears twice. For example,
			// init(tip_timeout, tip_connect_3) gives [2, 0].
			for (int i=0; i < hintResId.length; i++) {
				int resId = hintResId[i];
				for (int j=0; j < ids.length; j++) {
					if (ids[j] == resId) {
						mCurTips.add(j);
					}
				}
			}
			
			// With no tips, refreshTip is skipped, so the arrow buttons keep whatever visibility
			// they had before.
			if (mCurTips.isEmpty()) {
				mHintImg.setVisible(false);
				mHintText.setVisible(false);
			} else {
				mHintImg.setVisible(true);
				mHintText.setVisible(true);
				refreshTip();
			}
			
		}
		
		/**
		 * Stops at the first page with no wrap-around; nextTip likewise stops at the last page.
		 */
		public void preTip() {
			if (mTipIndex > 0) {
				mTipIndex--;
				refreshTip();
			}
		}
		
		public void nextTip() {
			if (mTipIndex < mCurTips.size() - 1) {
				mTipIndex++;
				refreshTip();
			}
		}
		
		private void refreshTip() {
			int idx = mCurTips.get(mTipIndex);
			
			// tips without a matching image tile show text only
			if (idx >= mHintImg.getTextureRegion().getTileCount()) {
				mHintImg.setVisible(false);
			} else {
				mHintImg.setCurrentTileIndex(idx);
				mHintImg.setVisible(true);
			}
			
			mHintText.setText(mTip[idx]);
			
			// Previous is hidden on the first page and Next on the last, so with a single tip both
			// are hidden.
			mPre.setVisible(mTipIndex > 0);
			mNext.setVisible(mTipIndex < mCurTips.size() - 1);
		}
		
	}

	private class PreTipButtonSprite extends ButtonSprite {

		private final MoaibotSprite mArrow;
		
		/**
		 * Built on the go-button texture with a horizontally flipped arrow clone centred on it.
		 * NextTipButtonSprite uses the same arrow unflipped.
		 */
		public PreTipButtonSprite() {
			super(TexturePool.buttonGo.clone());
			MoaibotTextureRegion texture = TexturePool.mButtonArrow.clone();
			texture.setFlippedHorizontal(true);
			mArrow = new MoaibotSprite(texture);
			mArrow.setCenterPosition(getCenterX(), getCenterY());
			attachChild(mArrow);
		}
		
	}
	
	private class NextTipButtonSprite extends ButtonSprite {

		private final MoaibotSprite mArrow;
		
		public NextTipButtonSprite() {
			super(TexturePool.buttonGo.clone());
			MoaibotTextureRegion texture = TexturePool.mButtonArrow.clone();
			mArrow = new MoaibotSprite(texture);
			mArrow.setCenterPosition(getCenterX(), getCenterY());
			attachChild(mArrow);
		}
		
	}
}
