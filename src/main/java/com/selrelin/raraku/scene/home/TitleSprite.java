/*
 * A wrapper entity around the title sprite that slides it down from well above the camera to a
 * resting height and back up. Both limits and one constant speed are fixed in the constructor.
 * Each call clears running modifiers and times the slide from the current y, so reversing
 * mid-flight takes time in proportion to the distance left. show and hide return their total time,
 * delay included. Only the hide path makes the entity invisible, through a finish listener.
 */
package com.selrelin.raraku.scene.home;

import android.content.Context;

import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicIn;
import org.anddev.andengine.util.modifier.ease.EaseCubicOut;

public class TitleSprite extends Entity {
    private static final float MOVE_DURATION = 1.0f;

    private final HideFinishListener mHideFinishListener = new HideFinishListener();

    private final float mLowerY;
    private final float mInitY;
    private final float mTopPadding;
    private final float mRiseRate;
    private final MoaibotSprite mTitle;

    public TitleSprite(Context context, Camera camera) {
        mTitle = new MoaibotSprite(TexturePool.title.clone());
        attachChild(mTitle);

        // Half the sun's height. With the sun's centre on the top edge, as SunSprite leaves it
        // after entering, this is where its visible half ends.
        mTopPadding = TexturePool.sun.getHeight() * 0.5f;
        // The start and hidden position is three title heights above the top edge, well off
        // screen.
        mInitY = camera.getMinY() - mTitle.getHeight() * 3;
        // At rest the title's top edge sits one third of its height above that point.
        mLowerY = camera.getMinY() + mTopPadding - mTitle.getHeight() / 3;
        // Speed is set so the full travel takes MOVE_DURATION. Example: title height 60 and sun
        // height 200 give init = minY−180, lower = minY+80, rate 260/s; from y = minY−50, show
        // takes 130 / 260 = 0.5 s.
        mRiseRate = (mLowerY - mInitY) / MOVE_DURATION;

        setPosition((camera.getCenterX() - mTitle.getHalfWidth()), mInitY);
        setVisible(false);
    }

    public float show(float delay) {
        float duration = 0;
        // If the title is already at or below its rest height, show returns 0 and leaves the
        // modifiers and visibility alone.
        if (getY() >= mLowerY) {
            return duration;
        }

        // Clearing cancels a running hide along with its listener, so showing mid-hide never ends
        // with the title invisible.
        clearEntityModifiers();
        duration = (mLowerY - getY()) / mRiseRate;
        IEntityModifier modifier = null;
        if (delay <= 0) {
            // Cubic ease-out slows the title as it settles into place.
            modifier = new MoveToYModifier(duration, mLowerY, EaseCubicOut.getInstance());
        } else {
            DelayModifier delayModifier = new DelayModifier(delay);
            MoveToYModifier moveModifier = new MoveToYModifier(duration, mLowerY, EaseCubicOut.getInstance());
            modifier = new SequenceEntityModifier(delayModifier, moveModifier);
        }
        registerEntityModifier(modifier);
        // The title becomes visible at once, even during the delay, while it is still above the
        // screen.
        setVisible(true);
        // For the delayed case, the sequence's duration is delay plus move.
        return modifier.getDuration();
    }

    public float hide(float delay) {
        float duration = 0.0f;
        // If the title is already at or above its start position, hide returns 0 and changes
        // nothing.
        if (getY() <= mInitY) {
            return duration;
        }

        clearEntityModifiers();
        duration = (getY() - mInitY) / mRiseRate;
        IEntityModifier modifier = null;
        if (delay <= 0) {
            // The listener sits on the move itself. In the delayed branch it sits on the whole
            // sequence, so in both cases the title is hidden only once it is back at mInitY.
            modifier = new MoveToYModifier(duration, mInitY, mHideFinishListener, EaseCubicIn.getInstance());
        } else {
            DelayModifier delayModifier = new DelayModifier(delay);
            MoveToYModifier moveModifier = new MoveToYModifier(duration, mInitY, EaseCubicIn.getInstance());
            modifier = new SequenceEntityModifier(mHideFinishListener, delayModifier, moveModifier);
        }
        // Visibility is not changed here; the title stays drawn while it rises and is hidden only
        // by HideFinishListener.
        registerEntityModifier(modifier);
        return modifier.getDuration();
    }

    private class HideFinishListener implements IEntityModifier.IEntityModifierListener {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            setVisible(false);
        }
    }
}
