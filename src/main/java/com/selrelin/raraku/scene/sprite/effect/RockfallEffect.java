/*
 * Drops stones onto random destroyable cells, one at a time, spaced so that the queued stones fall
 * within about two seconds. fire() adds two stones per special-gem connection to the pending count
 * and recomputes the spacing from the new total. trigger() is called repeatedly. It launches a
 * pooled StoneSprite only once that spacing has passed since the last stone, and sends the struck
 * cell's sprite out shortly after the stone lands. It returns the cell and fall time in the shared
 * effect result, and null between stones or when none are pending.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;
import android.os.SystemClock;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.RecyclableIntf;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseQuartIn;

public class RockfallEffect extends BaseEffect {
    private static final String TAG = RockfallEffect.class.getSimpleName();

    // 所有落石下落的时间.
    private static final long FALLDOWN_ALL_TIME = 2000;

    /**
     * Stones queued per special-gem connection counted in fire().
     */
    private static final int DESTROY_RATIO = 2;

    /**
     * Pool that allocates hidden stones attached to this effect, alternating the horizontal flip
     * of each new stone's texture.
     */
    private class SpritePool extends AutoRecyclePool<StoneSprite> {
        private boolean isFlip = false;

        public SpritePool(int pInitialSize) {
            super(pInitialSize, 1);
        }

        @Override
        protected StoneSprite onAllocatePoolItem() {
            StoneSprite stone = new StoneSprite(isFlip);

            isFlip = !isFlip;

            stone.setVisible(false);
            attachChild(stone);

            return stone;
        }
    }

    /**
     * Inner class so it can read mCamera; a stone drops one camera height onto its target centre,
     * stays for FALLDOWN_STAY_DURAION, then is marked for recycling.
     */
    private class StoneSprite extends MoaibotAnimatedSprite implements RecyclableIntf {
        private static final int STATE_READY = 0;
        private static final int STATE_WAIT_RECYCLE = 1;

        private static final float FALLDOWN_DURATION = 0.8f;
        private static final float FALLDOWN_STAY_DURAION = 1f;

        private final FinishListener mFinishListener;
        private final ShowListener mShowListener;
        private final DelayModifier mDelayModifier;
        private final MoveByYModifier mFalldownModifier;

        private int mState = STATE_READY;

        public StoneSprite(boolean isFlip) {
            super(TexturePool.rockfall.clone());

            getTextureRegion().setFlippedHorizontal(isFlip);

            mDelayModifier = new DelayModifier(FALLDOWN_STAY_DURAION);
            mFinishListener = new FinishListener();
            mShowListener = new ShowListener();
            mFalldownModifier = new MoveByYModifier(FALLDOWN_DURATION,
                    mCamera.getHeight(), EaseQuartIn.getInstance());
        }

        /**
         * Fall down to target position.
         * 
         * @param toCenterX   The X axis center position to end Stone on falldown.
         * @param toCenterY   The Y axis center position to end Stone on falldown.
         * 
         * @param delay       The waiting time Stone hide before falldown.
         * @return           The duration of fall down. (include the delay)
         */
        public float falldown(float toCenterX, float toCenterY, float delay) {
            // The shared modifiers keep their elapsed time from the previous fall, so they are
            // reset before going into a new sequence.
            mDelayModifier.reset();
            mFalldownModifier.reset();

            float duration;
            IEntityModifier falldownModifier;
            if (delay <= 0) {
                // No delay: fall, then stay. The returned 0.8 leaves out the 1 second stay, so it
                // marks the landing, not the recycling.
                falldownModifier = new SequenceEntityModifier(
                        mFinishListener, mFalldownModifier, mDelayModifier);
                duration = mFalldownModifier.getDuration();

                setVisible(true);
            } else {
                // With a delay the stone stays hidden until ShowListener sees index 1, the fall,
                // begin; a delay of 0.5 returns 1.3.
                DelayModifier delayModifier = new DelayModifier(delay);
                falldownModifier = new SequenceEntityModifier(mShowListener,
                        mFinishListener, delayModifier, mFalldownModifier, mDelayModifier);

                duration = delay + mFalldownModifier.getDuration();
            }

            registerEntityModifier(falldownModifier);

            // Start one camera height above the target, so the fixed MoveByY drop ends exactly on
            // the target centre.
            setCenterPosition(toCenterX, toCenterY - mCamera.getHeight());

            return duration;
        }

        @Override
        public boolean isWaitRecycle() {
            return mState == STATE_WAIT_RECYCLE;
        }

        @Override
        public void recycled() {
            mState = STATE_READY;
            setVisible(false);

            LogUtils.d(TAG, "Stone Recycled");
        }

        private class FinishListener implements IEntityModifier.IEntityModifierListener {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // Only marks the stone; it stays visible at the target until recycled() hides it.
                mState = STATE_WAIT_RECYCLE;
            }
        }

        private class ShowListener implements SequenceEntityModifier.ISubSequenceShapeModifierListener {

            @Override
            public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
                if (pIndex == 1) {
                    setVisible(true);
                }
            }

            @Override
            public void onSubSequenceFinished(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
            }

        }
    }

    /**
     * Assigned before the pool is created, since each StoneSprite reads it in its constructor.
     */
    private final Camera mCamera;
    private final SpritePool mPool;

    /**
     * Elapsed-realtime milliseconds of the last stone; 0 lets the next stone drop at once.
     */
    private long mLastFalldownTime = 0;

    private int mDestroyCount = 0;

    /**
     * Milliseconds between stones.
     */
    private float mFallDownPeriod = 0;

    public RockfallEffect(Context context, Camera camera) {
        super(context);

        mCamera = camera;

        mPool = new SpritePool(10);
        registerUpdateHandler(mPool);
    }

    @Override
    public void fire(ConnectResult connectResult, CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites,
            GemBoard gameBoard) {
        // With 3 special connections and 2 stones still pending, the count becomes 8 and the
        // period 2000 / 8 = 250 ms. If the count stays 0 the period becomes infinite, but
        // trigger() returns before using it.
        mDestroyCount += connectResult.getSpecialGemConnectCount() * DESTROY_RATIO;

        mFallDownPeriod = FALLDOWN_ALL_TIME / (float) (mDestroyCount);
    }

    @Override
    public EffectResult trigger(CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites,
            GemBoard gameBoard, Entity backgroundGroup) {
        EffectResult result = null;

        if (mDestroyCount <= 0) {
            // Clearing the last time makes the first stone of the next batch drop without waiting.
            mLastFalldownTime = 0;
            return result;
        }

        long now = SystemClock.elapsedRealtime();
        // Too soon since the last stone: skip this call.
        if (now - mLastFalldownTime < mFallDownPeriod) {
            return result;
        }
        mLastFalldownTime = now;

        // A random cell holding a destroyable gem.
        BoardCell cell = getLuckyCell(gameBoard);

        CellBgSprite cellBgSprite = cellBgSprites[cell.getXIndex()][cell.getYIndex()];
        StoneSprite stone = mPool.obtainPoolItem();

        // Delay 0, so the duration is the 0.8 second fall.
        float duration = stone.falldown(cellBgSprite.getCenterX(), cellBgSprite.getCenterY(), 0);

        BaseCellSprite cellSprite = cellSprites[cell.getXIndex()][cell.getYIndex()];
        // The cell sprite leaves 0.1 seconds after the stone lands, at 0.9 seconds with the
        // current constants.
        cellSprite.getOut(cellBgSprite.getCenterX(), cellBgSprite.getCenterY(), duration + 0.1f);

        LogUtils.d(TAG, "Stone FallDown to [%1$s,%2$s], Duration: %3$s",
                cellBgSprite.getCenterX(), cellBgSprite.getCenterY(), duration);

        // One fewer stone pending; at 0 the next call resets the timer and returns null.
        mDestroyCount--;

        mEffectResult.reset();
        // The shared result holds only this stone's cell and its fall time.
        mEffectResult.set(cell, duration);

        return mEffectResult;
    }

    /**
     * Draws random coordinates until the board has a cell and a destroyable gem at the same spot,
     * and keeps drawing until it does.
     */
    private BoardCell getLuckyCell(GemBoard gameBoard) {
        BoardCell cell;
        BaseGem gem;
        do {
            int xCount = gameBoard.getXCount();
            int yCount = gameBoard.getYCount();

            int xIdx = RANDOM.nextInt(xCount);
            int yIdx = RANDOM.nextInt(yCount);

            cell = gameBoard.getCell(xIdx, yIdx);
            gem = gameBoard.getGem(xIdx, yIdx);
        } while ((cell == null) || (gem == null) || (!gem.isDestroyable()));

        return cell;
    }
}
