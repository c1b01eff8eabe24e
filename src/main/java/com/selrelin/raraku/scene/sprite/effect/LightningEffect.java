/*
 * Strikes lightning down every column the drag touched and clears each column from row 0 to the
 * deepest touched row. fire() uses Target to record the deepest row per column and lists the board
 * cells to clear. For each column it takes a LightningSprite from a pool and sends it down, after
 * a random delay, to that deepest cell. trigger() then checks every sprite still in its lightning
 * state against the remaining cells. Each overlapping cell leaves the board and goes into the
 * shared EffectResult. Sprites mark themselves for recycling once their modifier sequence ends.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.RecyclableIntf;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.modifier.ShineEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseQuartIn;

public class LightningEffect extends BaseEffect {
    /**
     * Gathers, per column index, the largest row index seen; it reports columns in the order they
     * were first added.
     */
    private static class Target {
        private final ArrayList<Integer> mHasLightningCol;
        private final int[] mMaxYIndex;

        public Target(int pXCount) {
            this.mHasLightningCol = new ArrayList<Integer>(pXCount);
            this.mMaxYIndex = new int[pXCount];

            reset();
        }

        public void addTarget(int pXIndex, int pYIndex) {
            if (!this.mHasLightningCol.contains(pXIndex)) {
                this.mHasLightningCol.add(pXIndex);
            }

            // Keeps the largest row per column: rows 3 then 5 then 2 in column 2 leave 5.
            if (this.mMaxYIndex[pXIndex] < pYIndex) {
                this.mMaxYIndex[pXIndex] = pYIndex;
            }
        }

        public ArrayList<Integer> getCols() {
            return this.mHasLightningCol;
        }

        /**
         * Only valid for a column already added; other columns throw, even if mMaxYIndex holds a
         * value.
         */
        public int getTargetY(int pXIndex) {
            if (this.mHasLightningCol.contains(pXIndex)) {
                return this.mMaxYIndex[pXIndex];
            }
            throw new IllegalArgumentException("X index is not in target cells");
        }

        public void reset() {
            this.mHasLightningCol.clear();
            // Integer.MIN_VALUE lets any real row index replace the entry on the first
            // addTarget().
            Arrays.fill(this.mMaxYIndex, Integer.MIN_VALUE);
        }
    }

    /**
     * A pooled lightning bolt that cycles READY -> LIGHTNING (go()) -> WAIT_RECYCLE (sequence
     * finished) -> READY (recycled()).
     */
    private class LightningSprite extends MoaibotAnimatedSprite implements RecyclableIntf {
        private static final float DELAY_DURATION = 0.5f;
        private static final float FADEOUT_DURATION = 0.5f;
        private static final float SHINE_DURATION = 0.6f;
        private static final int SHINE_TIMES = 3;

        private static final int STATE_LIGHTNING = 1;
        private static final int STATE_READY = 0;
        private static final int STATE_WAIT_RECYCLE = 2;

        private final FadeOutModifier mFadeOutModifier = new FadeOutModifier(FADEOUT_DURATION);
        private final FinishListener mFinishListener = new FinishListener();
        private final ShineEntityModifier mShineModifier = new ShineEntityModifier(SHINE_DURATION, SHINE_TIMES);
        private final DelayModifier mDelayModifier = new DelayModifier(DELAY_DURATION);
        private int mState = STATE_READY;

        public LightningSprite() {
            super(TexturePool.lightning.clone());
        }

        public void go(float pToCenterX, float pToCenterY, float pDelay) {
            this.mState = STATE_LIGHTNING;
            final float x = pToCenterX - getHalfWidth();
            // Starts with the bolt's bottom edge at the camera's minimum Y, and ends with that
            // bottom edge on the target cell's centre.
            final float fromY = mMinY - getHeight();
            final float toY = pToCenterY - getHeight();
            LogUtils.d(TAG, "Lightning, X: %1$s, MoveY: %2$s -> %3$s", x, fromY, toY);


            setPosition(x, fromY);
            // Move time is distance over speed: 600 pixels at an mLightningSpeed of 800 takes 0.75
            // seconds.
            float duration = Math.abs(toY - fromY) / mLightningSpeed;

            // These modifier instances are reused on every go(), so they must be reset before
            // joining a new sequence.
            mShineModifier.reset();
            mFadeOutModifier.reset();
            mDelayModifier.reset();

            // Additive blending (source alpha, one) makes the bolt brighten whatever lies beneath
            // it.
            setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

            // Drops any sequence left from the sprite's earlier use before a new one is
            // registered.
            clearEntityModifiers();

            if (pDelay <= 0) {
                final MoveToYModifier m = new MoveToYModifier(duration, toY, EaseQuartIn.getInstance());
                // Sequence order is: move down with a quartic ease-in, hold 0.5 s, shine three
                // times over 0.6 s, then fade out over 0.5 s. mFinishListener fires when the whole
                // sequence ends.
                final SequenceEntityModifier s = new SequenceEntityModifier(mFinishListener, m, mDelayModifier, mShineModifier, mFadeOutModifier);
                registerEntityModifier(s);
            } else {
                final DelayModifier d = new DelayModifier(pDelay);
                final MoveToYModifier m = new MoveToYModifier(duration, toY, EaseQuartIn.getInstance());
                final SequenceEntityModifier s = new SequenceEntityModifier(mFinishListener, d, m, mDelayModifier, mShineModifier, mFadeOutModifier);
                registerEntityModifier(s);
            }
            // Restores full alpha, because a reused sprite ended its last run faded out.
            setAlpha(1);
            setVisible(true);
        }

        @Override
        public boolean isWaitRecycle() {
            return this.mState == STATE_WAIT_RECYCLE;
        }

        /**
         * Stays true for the whole sequence, including the initial delay, hold, shine and fade,
         * not only during the fall.
         */
        public boolean isLightning() {
            return mState == STATE_LIGHTNING;
        }

        @Override
        public void recycled() {
            this.mState = STATE_READY;
            setVisible(false);
            stopAnimation();
            LogUtils.d(TAG, "Lightning Recycled: %1$s", hashCode());
        }

        private class FinishListener implements IEntityModifier.IEntityModifierListener {
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                LogUtils.d(TAG, "Lightning Finish: %1$s", pItem.hashCode());
                // Set only after the last modifier (the fade-out) ends, so the sprite keeps
                // colliding until it has faded.
                LightningSprite.this.mState = STATE_WAIT_RECYCLE;
            }
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
        }
    }

    private class SpritePool extends AutoRecyclePool<LightningSprite> {
        public SpritePool(int pInitialSize) {
            super(pInitialSize, 1);
        }

        @Override
        protected LightningSprite onAllocatePoolItem() {
            final LightningSprite sprite = new LightningSprite();
            sprite.setVisible(false);
            // New sprites are attached hidden to this effect entity, so they draw with it before
            // go() is ever called.
            attachChild(sprite);
            return sprite;
        }
    }

    private final static int LIGHTNING_SPEED = 400; // dip per second

    private final ArrayList<BoardCell> mDestroyCells = new ArrayList<BoardCell>();

    private final float mMinY;
    private final SpritePool mPool;
    private final Target mTarget;
    private final float mLightningSpeed;

    public LightningEffect(Context pContext, Camera pCamera) {
        super(pContext);
        // The top of the camera, where every bolt starts its fall.
        this.mMinY = pCamera.getMinY();
        final int cellXCount = RarakuUtils.getCellXCount(pContext);
        this.mTarget = new Target(cellXCount);
        this.mLightningSpeed = RarakuUtils.dip2Px(pContext, LIGHTNING_SPEED);

        this.mPool = new SpritePool(cellXCount);
        // Registering the pool as an update handler lets it be updated along with this entity.
        registerUpdateHandler(mPool);
    }

    @Override
    public void fire(ConnectResult pConnectResult, CellBgSprite[][] pCellBgs, BaseCellSprite[][] pCellSprites, GemBoard pBoard) {
        // Clearing here drops cells a previous strike never reached.
        final ArrayList<BoardCell> destroyCells = this.mDestroyCells;
        destroyCells.clear();

        final Target target = this.mTarget;
        target.reset();

        // setup target
        final ArrayList<BoardCell> cells = pConnectResult.getTouchResult().getTouchCells();
        // Touch cells (2,3), (2,5), (4,1) give columns [2, 4] with deepest rows 5 and 1.
        for (int i = 0; i < cells.size(); ++i) {
            final BoardCell c = cells.get(i);
            target.addTarget(c.getXIndex(), c.getYIndex());
        }

        final ArrayList<Integer> targetCols = target.getCols();
        LogUtils.d(TAG, "Lightning Count: %1$s", targetCols.size());

        for (int i = 0; i < targetCols.size(); ++i) {
            final int xIndex = targetCols.get(i);
            // The column's cells from row 0 to yIndex join the destroy list; in the example that
            // is rows 0-5 of column 2 and rows 0-1 of column 4, eight cells if all exist.
            final int yIndex = target.getTargetY(xIndex);

            // add all destroy gems to list
            // gem has been destroy by lightning
            addDestroyCells(destroyCells, pBoard, xIndex, yIndex);

            // fire flare to target
            final CellBgSprite bg = pCellBgs[xIndex][yIndex];
            final float toCenterX = bg.getCenterX();
            final float toCenterY = bg.getCenterY();

            // Each bolt waits a random delay of 0 to 1 second, so bolts fall out of step with each
            // other.
            final float delay = RANDOM.nextFloat(); // [0, 1)

            final LightningSprite sprite = this.mPool.obtainPoolItem();
            // A random horizontal flip gives bolts a varied look.
            sprite.getTextureRegion().setFlippedHorizontal(RANDOM.nextBoolean());
            sprite.go(toCenterX, toCenterY, delay);

            LogUtils.d(TAG, "Lightning Column: %1$s, to Y: %2$s, HashCode: %3$s", xIndex, yIndex, sprite.hashCode());
        }
        // Target is only scratch space within fire().
        target.reset();
    }

    @Override
    public EffectResult trigger(CellBgSprite[][] pCellBgs, BaseCellSprite[][] pCellSprites, GemBoard pBoard, Entity pBoardSprite) {
        final int lightningCount = this.mPool.getUsedCount();
        final ArrayList<BoardCell> destroyCells = this.mDestroyCells;
        // With no bolts in use, leftover cells are dropped and no result is returned.
        if (lightningCount == 0) {
            destroyCells.clear();
            return null;
        }
        mEffectResult.reset();
        for (int i = 0; i < lightningCount; ++i) {
            final LightningSprite sprite = this.mPool.getUsedItem(i);
            // Sprites that are pooled but not yet struck, or have finished, are skipped.
            if (!sprite.isLightning()) {
                continue;
            }
            // Walking backwards keeps remove(j) from shifting cells that are still to be checked;
            // one bolt may clear several cells in one call.
            for (int j = destroyCells.size() - 1; j >= 0; --j) {
                final BoardCell cell = destroyCells.get(j);
                final BaseCellSprite cellSprite = pCellSprites[cell.getXIndex()][cell.getYIndex()];
                if (sprite.collidesWith(cellSprite)) {
                    cellSprite.getOut(sprite.getCenterX(), sprite.getCenterY(), 0);
                    mEffectResult.addCell(cell);
                    destroyCells.remove(j);
                    LogUtils.d(TAG, "Destroy Cell get out: [%1$s]", cell);
                }
            }
        }
        // Returned even when no cell was hit this call, whenever any bolt is in use.
        return mEffectResult;
    }

    private void addDestroyCells(ArrayList<BoardCell> pDestroyCells, GemBoard pBoard, int pXIndex, int pToYIdx) {
        // Cells missing from the board (null) are skipped; a column whose deepest row is 0 adds
        // only row 0.
        for (int y = 0; y <= pToYIdx; ++y) {
            final BoardCell cell = pBoard.getCell(pXIndex, y);
            if (cell != null) {
                pDestroyCells.add(cell);
                LogUtils.d(TAG, "Add Destroy Cell: [%1$s]", cell);
            }
        }
    }
}
