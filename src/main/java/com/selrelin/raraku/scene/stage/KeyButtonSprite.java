/*
 * A game button that, for levels of type 1, shows the level's key debris under its title. For
 * other levels it hides the debris and centres the title vertically. init must be called per level
 * to place the text and the debris sprite.
 */
package com.selrelin.raraku.scene.stage;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.config.level.BaseGameLevel;
import com.selrelin.raraku.config.level.NormalLevel;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.entity.text.Text;

public class KeyButtonSprite extends ButtonSprite {
	private static final String TAG = KeyButtonSprite.class.getSimpleName();
	private final MoaibotTiledSprite mKeyDebris = new MoaibotTiledSprite(TexturePool.keyDebris.clone());
	public KeyButtonSprite(String title) {
		super(TexturePool.gameButton.clone(), title);
		attachChild(mKeyDebris);
		
	}

	@Override
	protected Text onCreateText(String btnText) {
		float x = (getWidth() - TexturePool.FONT_SHADOW.getStringWidth(btnText))/2;
		// The initial title sits in the upper half: its top is one line height above the middle.
		float y = getHalfHeight()-TexturePool.FONT_SHADOW.getLineHeight();
		return new Text(x, y, TexturePool.FONT_SHADOW, btnText);
	}
	
	public void init(final BaseGameLevel level){
		LogUtils.d(TAG, "KeyButton Pos: %1$s,%2$s, Visible: %3$s", getX(), getY(), isVisible());
		// type 1: normal level, which carries a key debris
		if(level.getLevelType() == 1){
			final NormalLevel levelItem = (NormalLevel)level;
			levelItem.getKeyDebris().initSprite(mKeyDebris);
			// The debris y is taken from the title's position before the title is moved below, so
			// these steps must stay in this order.
			float x = getHalfWidth() - mKeyDebris.getHalfWidth();
			float y = getText().getY() + getText().getHeight();
			mKeyDebris.setPosition(x, y);
			mKeyDebris.setVisible(true);
			x = getHalfWidth() - getText().getWidth()/2;
			// The title's bottom edge ends at the button's middle.
			y = getHalfHeight() - getText().getHeight();
			getText().setPosition(x, y);
		}else{
			mKeyDebris.setVisible(false);
			final float x = getHalfWidth() - getText().getWidth()/2;
			final float y = getHalfHeight() - getText().getHeight()/2;
			getText().setPosition(x, y);
		}
	}
}
