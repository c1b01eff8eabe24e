/*
 * A settings dialog with an OK button that closes it and two toggle rows, music on top and sound
 * below, each an icon button with a doubled text label to its right. Each row reads its starting
 * on/off state from AudioPool when built. A touch-down flips the row's local state, posts an
 * on/off message to the Handler passed in, and swaps the icon tile. The Handler is the one channel
 * for every side effect here: it also gets a hide-ad message each time the dialog is attached.
 * Both rows reach it through the enclosing dialog instance.
 */
package com.selrelin.raraku.scene.home;

import android.content.Context;
import android.os.Handler;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.R;
import com.selrelin.raraku.RarakuConsts;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.AudioPool;
import com.selrelin.raraku.scene.BaseDialog;
import com.selrelin.raraku.scene.ButtonSprite;
import com.selrelin.raraku.scene.SceneManager;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;

public class OptionDialog extends BaseDialog {

    /**
     * Each pair is {on, off}: refreshIcon takes element 0 when on and element 1 when off, so the
     * sound icon shows tile 1 or 3.
     */
    private static final int[] SOUND_TILE_INDEX = new int[] { 1, 3 };
    /**
     * Same {on, off} layout for music, giving tile 0 when on and tile 2 when off.
     */
    private static final int[] MUSIC_TILE_INDEX = new int[] { 0, 2 };
    private ButtonSprite mOk;

    /**
     * Receives every message this dialog sends: ad hiding on attach and the on/off messages from
     * both toggle rows.
     */
    private final Handler mHandler;

    public OptionDialog(SceneManager sceneManager, Camera camera, Context context, Handler handler) {
        super(sceneManager, camera, context, R.string.dialog_option, 4, 3);
        mHandler = handler;
    }

    @Override
    protected boolean onButtonClick(ButtonSprite button) {
        boolean isHandle = false;
        // Only the OK button is consumed here; any other button returns false.
        if (button == mOk) {
            getSceneManager().getHomeScene().closeOptionDialog();
            isHandle = true;
        }
        return isHandle;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The handler gets MSG_HIDE_AD on every attach, including when the dialog is reopened.
        mHandler.sendEmptyMessage(RarakuConsts.MSG_HIDE_AD);
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    protected ButtonSprite[] onCreateButtons() {
        String text = getContext().getString(R.string.dialog_ok);
        mOk = new ButtonSprite(TexturePool.buttonGo.clone(), text);

        return new ButtonSprite[] { mOk };
    }

    @Override
    protected DialogEntity onCreateDialog(Context context, int colCount, int rowCount) {
        Text title = onCreateTitle();
        ButtonSprite[] buttons = onCreateButtons();
        return new OptionDialogEntity(context, title, buttons, colCount, rowCount);
    }

    /**
     * Dialog body that adds the two toggle rows: music centred horizontally at the content's top
     * padding, sound directly below it with the same left edge.
     */
    private class OptionDialogEntity extends DialogEntity {
        private final MusicButtonSprite mMusic;
        private final SoundButtonSprite mSound;

        public OptionDialogEntity(Context context, Text title, ButtonSprite[] buttons, int colCount, int rowCount) {
            super(context, title, buttons, colCount, rowCount);

            float x, y;

            mMusic = new MusicButtonSprite(context);
            // mMusic.getWidth() is the overridden width that covers icon, gap and scaled label, so
            // the whole row is centred and not just the icon.
            x = (getWidth() - mMusic.getWidth()) / 2;
            y = getContentTopPadding();
            mMusic.setPosition(x, y);
            attachChild(mMusic);

            mSound = new SoundButtonSprite(context);
            x = mMusic.getX();
            y = mMusic.getY() + mMusic.getHeight();
            mSound.setPosition(x, y);
            attachChild(mSound);
        }

        @Override
        public void registerTouchArea(Scene scene) {
            super.registerTouchArea(scene);
            scene.registerTouchArea(mMusic);
            scene.registerTouchArea(mSound);
        }
    }

    /**
     * One toggle row. isOn, onCreateText, getTileIndexs and setOn are hooks called from the
     * constructor and on touch, so MusicButtonSprite changes what the row reads, shows and sends
     * by overriding only those.
     */
    private class SoundButtonSprite extends ButtonSprite {
        private static final float PADDING = 8.0f;

        private boolean mIsOn = false;
        private final Text mText;

        public SoundButtonSprite(Context context) {
            super(TexturePool.buttonGo.clone(), TexturePool.voice.clone());

            // The gap is given in dp and converted to pixels so it scales with screen density.
            float padding = RarakuUtils.dip2Px(context, PADDING);
            mText = onCreateText(context);
            // Scaling about the label's left-edge midpoint keeps its left edge at x and its
            // vertical centre in place, so centring the unscaled height on the button still
            // centres the doubled label.
            mText.setScaleCenter(0, mText.getHeight() / 2);
            mText.setScale(2.0f);
            // super.getWidth() is the button's own width. This class's getWidth depends on the
            // label's position, which is not set until the next lines.
            float x = super.getWidth() + padding;
            float y = (getHeight() - mText.getHeight()) / 2;
            mText.setPosition(x, y);
            attachChild(mText);

            // An overriding isOn runs here too, so a music row reads AudioPool.isNeedMusic. The
            // icon is drawn from that state before any touch.
            mIsOn = isOn();
            refreshIcon();
        }

        protected Text onCreateText(Context context) {
            String params = context.getString(R.string.dialog_sound);
            return new Text(0, 0, TexturePool.FONT, params);
        }

        protected boolean isOn() {
            return AudioPool.isNeedSound();
        }

        protected int[] getTileIndexs() {
            return SOUND_TILE_INDEX;
        }

        protected void setOn(boolean isOn) {
            if (isOn) {
                mHandler.sendEmptyMessage(RarakuConsts.MSG_SOUND_ON);
            } else {
                mHandler.sendEmptyMessage(RarakuConsts.MSG_SOUND_OFF);
            }
        }

        @Override
        public boolean onAreaTouched(TouchEvent touchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            boolean isHandle = false;

            // Only touch-down flips the state. Move and up events return false, so one tap toggles
            // once.
            if (touchEvent.isActionDown()) {
                isHandle = true;
                mIsOn = !mIsOn;
                // The new state only goes to the handler as a message; AudioPool is not written
                // here.
                setOn(mIsOn);
                refreshIcon();
            }

            return isHandle;
        }

        private void refreshIcon() {
            LogUtils.d(OptionDialog.TAG, "Icon: %1$s, Tiles: %2$s", getIcon(), getTileIndexs());
            getIcon().setCurrentTileIndex(mIsOn ? getTileIndexs()[0] : getTileIndexs()[1]);
        }

        @Override
        public float getWidth() {
            // The width runs from the icon's left edge to the end of the doubled label. For
            // example, a 64 px button, 12 px gap and 120 px scaled label give 64 + 12 + 120 = 196.
            return mText.getX() + mText.getWidthScaled();
        }
    }

    /**
     * The same row behaviour bound to music: it reads AudioPool.isNeedMusic, shows the music label
     * and tiles 0/2, and sends MSG_MUSIC_ON/OFF.
     */
    private class MusicButtonSprite extends SoundButtonSprite {

        public MusicButtonSprite(Context context) {
            super(context);
        }

        @Override
        protected boolean isOn() {
            return AudioPool.isNeedMusic();
        }

        @Override
        protected Text onCreateText(Context context) {
            String params = context.getString(R.string.dialog_music);
            return new Text(0, 0, TexturePool.FONT, params);
        }

        @Override
        protected int[] getTileIndexs() {
            return MUSIC_TILE_INDEX;
        }

        @Override
        protected void setOn(boolean isOn) {
            if (isOn) {
                mHandler.sendEmptyMessage(RarakuConsts.MSG_MUSIC_ON);
            } else {
                mHandler.sendEmptyMessage(RarakuConsts.MSG_MUSIC_OFF);
            }
        }
    }
}
