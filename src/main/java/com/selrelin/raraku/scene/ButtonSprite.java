/*
 * Builds a touchable button sprite from a tiled texture: by default tile 0 is the face and a
 * cloned region showing tile 1 is a hidden halo child, with an optional centred icon and an
 * optional scaled title text. Touch handling lights the halo and plays a click sound on a press
 * and hides the halo on release. fadeIn and fadeOut reuse alpha modifiers that are built once and
 * reset on each use. setEnabled toggles a grey tint and whether presses light the halo.
 */
package com.selrelin.raraku.scene;

import android.text.TextUtils;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class ButtonSprite extends MoaibotAnimatedSprite {

	/**
	 * Seconds used by both the fade-out and the fade-in.
	 */
	private static final float FADEOUT_DURATION = 1.00f;

	private final MoaibotTiledSprite mButtonHalo;
	private final Text mText;
 
	private boolean mIsEnabled = true;
	private MoaibotTiledSprite mIcon;
	private IEntityModifier mFadeoutModifier;
	private IEntityModifier mFadeinModifier;

	/**
	 * Every public constructor funnels here; icon and title may be null, and textScale is only
	 * applied when a title is given.
	 */
	private ButtonSprite(TiledTextureRegion buttonTextureRegion, TiledTextureRegion icon,
			String title, float textScale) {
		super(buttonTextureRegion);

		// button
		setCurrentTileIndex(getButtonTileIdx());

		// button halo
		mButtonHalo = new MoaibotTiledSprite(buttonTextureRegion.clone());
		// The halo gets its own clone of the button region and shows the tile from
		// getButtonHaloTileIdx, 1 by default.
		mButtonHalo.setCurrentTileIndex(getButtonHaloTileIdx());
		mButtonHalo.setVisible(false);
		attachChild(mButtonHalo);

		// icon
		if (icon != null) {
			mIcon = new MoaibotTiledSprite(icon.clone());
			mIcon.setCurrentTileIndex(getIconInitTileIndex());
			mIcon.setCenterPosition(getCenterX(), getCenterY());
			attachChild(mIcon);
		}
		
		// title text; an empty title keeps an unattached placeholder text
		if (TextUtils.isEmpty(title)) {
			// Kept non-null because fadeIn and fadeOut set its blend function whatever the title.
			mText = new Text(0, 0, TexturePool.FONT_SHADOW, "");
		} else {
			// onCreateText is overridable and runs inside this constructor, so an override runs
			// before a subclass's own fields are assigned.
			mText = onCreateText(title);
			mText.setScale(textScale);
			attachChild(mText);
		}
		
		initModifier();
	}

	public ButtonSprite(String title, float textScale) {
		this(TexturePool.button.clone(), 
			title,
			textScale);
	}

	public ButtonSprite(String title) {
		this(TexturePool.button.clone(), 
			title);
	}
	
	public ButtonSprite(TiledTextureRegion buttonTextureRegion) {
		this(buttonTextureRegion, 
			null, 
			null,
			0);
	}
	
	public ButtonSprite(TiledTextureRegion buttonTextureRegion, String title) {
		this(buttonTextureRegion, null, title, 1);
	}
	
	public ButtonSprite(TiledTextureRegion buttonTextureRegion, String title, float textScale) {
		this(buttonTextureRegion, 
			null, 
			title,
			textScale);
	}
	
	public ButtonSprite(TiledTextureRegion buttonTextureRegion, TiledTextureRegion icon) {
		this(buttonTextureRegion, icon, null, 0);
	}
	
	protected int getIconInitTileIndex() {
		return 0;
	}
	
	protected Text onCreateText(String title) {
		Text text =new Text(0,  0, TexturePool.FONT_SHADOW, title);
		// Centres the text on the button in the button's own coordinates, since the text is
		// attached as a child: a 200-wide button and 80-wide text give x = 100 - 40 = 60.
		float x = getHalfWidth() - text.getWidth() /2;
		float y = getHalfHeight() - text.getHeight() /2;
		text.setPosition(x, y);
		return text;
	}
	
	protected int getButtonTileIdx() {
		return 0;
	}
	
	protected int getButtonHaloTileIdx() {
		return 1;
	}
	
	protected MoaibotTiledSprite getIcon() {
		return mIcon;
	}
	
	private void initModifier() {
		mFadeoutModifier = new FadeOutModifier(FADEOUT_DURATION,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// When the fade finishes the button is hidden and alpha goes back to 1, so
						// a later setVisible(true) shows it fully opaque.
						ButtonSprite.this.setVisible(false);
						ButtonSprite.this.setAlpha(1f);
					}
				});
		mFadeinModifier = new FadeInModifier(FADEOUT_DURATION);
	}
	
	public void fadeOut() {
		// A hidden button is left alone; otherwise any running fade is cancelled and the fade
		// starts from full alpha.
		if (isVisible()) {
			clearEntityModifiers();
			setAlpha(1f);
			// Alpha blending is set on both the button and its text so the changing alpha shows as
			// transparency.
			setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// The shared modifier must be reset before it is registered again, or it would resume
			// from its finished state.
			mFadeoutModifier.reset();
			registerEntityModifier(mFadeoutModifier);
			setVisible(true);
			untouchButton();
		}
	}

	public void fadeIn() {
		// Unlike fadeOut this runs whatever the visibility, starting from alpha 0 and making the
		// button visible so the fade can be seen.
		clearEntityModifiers();
		setAlpha(0f);
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mFadeinModifier.reset();
		registerEntityModifier(mFadeinModifier);
		setVisible(true);
		untouchButton();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean consumed = false;

		// Down lights the halo and plays the click sound only when enabled; a move relights it and
		// is consumed here without reaching the superclass; up hides the halo. Down, up and other
		// actions fall through to the superclass, whose result is returned.
		if (pSceneTouchEvent.isActionDown()) {
			if (mIsEnabled) {
				mButtonHalo.setVisible(true);
				
				AudioPool.playSound(AudioPool.SOUND_CLICK);
			}
 
		} else if (pSceneTouchEvent.isActionMove()){
			if (mIsEnabled) {
				mButtonHalo.setVisible(true);
			}
			
			consumed = true;
		} else if (pSceneTouchEvent.isActionUp()) {
			untouchButton();
		}
		
		if (!consumed) {
			consumed = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		
		return consumed;
	}
	
	public void untouchButton() {
		mButtonHalo.setVisible(false);
	}
	
	/**
	 * Disabling tints to half grey and drops a lit halo; enabling restores white. Touches still
	 * reach onAreaTouched while disabled, with the halo and sound suppressed.
	 */
	public void setEnabled(boolean enable) {
		mIsEnabled = enable;
		if (enable) {
			setColor(1, 1, 1);
		} else {
			setColor(0.5f, 0.5f, 0.5f);
			
			untouchButton();
		}
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
	
	public Text getText() {
		return mText;
	}
}
