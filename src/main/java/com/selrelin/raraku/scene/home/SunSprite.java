/*
 * A sun sprite that drops in at the top edge of the camera and then rolls sideways like a wheel.
 * It starts hidden with its centre on the top edge. showInto reruns a stored entry animation from
 * just above that edge. Each roll call clears the current modifiers and moves the centre to a
 * camera x. The move speed is tied to the sprite's circumference, so position and spin stay in
 * step. A roll that hides makes the sun invisible through a finish listener once both move and
 * spin are done.
 */
package com.selrelin.raraku.scene.home;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.engine.camera.SelrelinCamera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.MoveToXModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class SunSprite extends MoaibotSprite {
    private static final String TAG = SunSprite.class.getSimpleName();

    /**
     * ROTATION_RATE is 72 degrees per second, which is 360 / 5, the same speed as the 5-second
     * full turns used for looped spin.
     */
    private static final float INTO_DURATION = 2.0f;
    private static final float ROTATION_RATE = 72;

    private final RollFinishListener mRollFinishListener;
    private final IEntityModifier mIntoModifier1;
    private final IEntityModifier mIntoModifier2;
    private final SelrelinCamera mCamera;

    private final float mMoveRate;

    public SunSprite(SelrelinCamera camera) {
        super(TexturePool.sun);

        mCamera = camera;
        setCenterPosition(mCamera.getCenterX(), mCamera.getMinY());
        // Spin happens about the sprite's middle, so turning does not shift where it sits.
        setRotationCenter(getHalfWidth(), getHalfHeight());
        setVisible(false);

        // Falls by half its height over 2 seconds from wherever showInto places it. The paired
        // loop spins one full turn every 5 seconds with no end.
        MoveByYModifier moveByYModifier = new MoveByYModifier(INTO_DURATION, getHalfHeight());
        RotationModifier rotationModifier = new RotationModifier(5, 0, 360);
        LoopEntityModifier loopEntityModifier = new LoopEntityModifier(rotationModifier);

        mIntoModifier1 = moveByYModifier;
        mIntoModifier2 = loopEntityModifier;

        // rollDistance is the circumference 2πr with r = halfWidth, and mMoveRate covers a fifth
        // of it per second, matching 72°/s for rolling without slipping. Example: halfWidth 50
        // gives about 314.16 px and 62.83 px/s.
        float rollDistance = (float) (Math.PI * 2 * getHalfWidth());
        mMoveRate = rollDistance * 0.2f;
        mRollFinishListener = new RollFinishListener();
    }

    public void showInto() {
        // The centre starts half a height above the top edge, so the 2-second drop ends with the
        // centre on the top edge.
        setCenterPosition(mCamera.getCenterX(), mCamera.getMinY() - getHalfHeight());
        clearEntityModifiers();
        // The two entry modifiers are reused. Without reset they would stay finished after the
        // first entry and do nothing on later calls.
        mIntoModifier1.reset();
        mIntoModifier2.reset();
        registerEntityModifier(mIntoModifier1);
        registerEntityModifier(mIntoModifier2);
        setVisible(true);
    }

    public void rollLeft() {
        rollTo(mCamera.getMinX(), true, false);
    }

    public void rollRight() {
        rollTo(mCamera.getMaxX(), true, false);
    }

    public void rollCenter() {
        rollTo(mCamera.getCenterX(), true, false);
    }

    public void rollCenterHide() {
        rollTo(mCamera.getCenterX(), false, true);
    }

    /**
     * x is the target centre x; the duration is |distance| / mMoveRate. Example: moving 200 px at
     * 62.83 px/s takes about 3.18 s.
     */
    private void rollTo(float x, boolean isLoop, boolean isHide) {
        float moveDistance = x - getCenterX();
        // Exact zero returns before clearing modifiers or changing visibility, so the current
        // motion and visibility are kept; a hide still runs, so the sun stops and hides.
        if (moveDistance == 0 && !isHide) {
            LogUtils.d(TAG, "RollTo Move Distance == 0");
            return;
        }
        clearEntityModifiers();
        float duration = Math.abs(moveDistance / mMoveRate);
        // MoveToXModifier sets the left edge, so halfWidth is subtracted to land the centre on x.
        MoveToXModifier moveToXModifier = new MoveToXModifier(duration, x - getHalfWidth());
        if (isHide) {
            // Degrees = travel seconds × 72, with the sign taken from the direction: moving right
            // turns positive. For the 200 px example this is about +229°.
            RotationModifier rotationModifier = new RotationModifier(duration, getRotation(), getRotation() + moveDistance
                    / mMoveRate * ROTATION_RATE);
            // The listener is on the whole parallel group, so the sun hides only after both the
            // move and the spin finish.
            ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(mRollFinishListener,
                    moveToXModifier, rotationModifier);
            registerEntityModifier(parallelEntityModifier);
            LogUtils.d(TAG, "RollTo And Hide");
        } else {
            if (isLoop) {
                RotationModifier rotationModifier;
                if (moveDistance > 0) {
                    // This spin never ends. The sun keeps turning at 72°/s after the move has
                    // finished, until the next call clears modifiers.
                    rotationModifier = new RotationModifier(5, getRotation(), getRotation() + 360);
                } else {
                    rotationModifier = new RotationModifier(5, getRotation(), getRotation() - 360);
                }
                LoopEntityModifier loopEntityModifier = new LoopEntityModifier(rotationModifier);
                registerEntityModifier(loopEntityModifier);
                registerEntityModifier(moveToXModifier);
                LogUtils.d(TAG, "RollTo And Rotate");
            } else {
                // The spin is sized to the distance, so turning stops when the sun arrives.
                RotationModifier rotationModifier = new RotationModifier(duration, getRotation(), getRotation() + moveDistance
                        / mMoveRate * ROTATION_RATE);
                ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(moveToXModifier,
                        rotationModifier);
                registerEntityModifier(parallelEntityModifier);
                LogUtils.d(TAG, "RollTo And Stop");
            }
        }
        // A roll also shows a sun that was hidden. In the hide path, the listener hides it again
        // at the end.
        setVisible(true);
    }

    private class RollFinishListener implements IEntityModifier.IEntityModifierListener {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            setVisible(false);
        }
    }
}
