/*
 * Drops meteors along diagonal lines of the gem board and reports which cells they hit. fire()
 * keeps one starting cell per diagonal from the touched cells. It extends each starting cell into
 * the run of cells reached by stepping to the right-top neighbour until leaving the board. It then
 * launches one pooled MeteorSprite per diagonal from a point off the top or right of the camera.
 * trigger() is called repeatedly afterwards; it tests every in-use meteor against the cells still
 * pending, sends each hit cell's sprite out and collects the cell in the shared effect result,
 * which is returned only once every pending cell has been hit.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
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

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseSineIn;

public class MeteorEffect extends BaseEffect {
    /**
     * Pool of meteor sprites; each new sprite starts hidden and is attached as a child of this
     * effect, so it only shows once falldown or its listener makes it visible.
     */
    private class SpritePool extends AutoRecyclePool<MeteorSprite> {

        public SpritePool(int pInitialSize) {
            super(pInitialSize, 1);
        }

        @Override
        protected MeteorSprite onAllocatePoolItem() {
            MeteorSprite sprite = new MeteorSprite();
            sprite.setVisible(false);
            attachChild(sprite);
            return sprite;
        }

    }

    /**
     * Animated meteor moved by an entity modifier from a start centre to a target centre; mState
     * goes from READY to WAIT_RECYCLE when the move ends and back to READY in recycled().
     */
    private static class MeteorSprite extends MoaibotAnimatedSprite implements RecyclableIntf {
        private static final int STATE_READY = 0;
        private static final int STATE_WAIT_RECYCLE = 1;

        private static final float FALLDOWN_DURATION = 1.2f;

        private int mState = STATE_READY;

        private final ShowListener mShowListener;
        private final FinishListener mFinishListener;

        public MeteorSprite() {
            super(TexturePool.meteor.clone());

            // Rotating 150 degrees about the centre tilts the meteor, and collidesWith measures
            // from a rotated local point, so this angle also decides where the hit point lies.
            setRotationCenter(getHalfWidth(), getHalfHeight());
            setRotation(150);

            mFinishListener = new FinishListener();
            mShowListener = new ShowListener();
        }

        /**
         * Fall down to target position.
         * 
         * @param fromCenterX  {@code fromCenterX} The X axis center position to show Meteor when start falldown.
         * @param fromCenterY  {@code fromCenterY} The Y axis center position to show Meteor when start falldown.
         * 
         * @param toCenterX    {@code toCenterX}   The X axis center position to end Meteor on falldown.
         * @param toCenterY    {@code toCenterY}   The Y axis center position to end Meteor on falldown.
         * 
         * @param delay        The waiting time Meteor hide before falldown.
         * @return             The duration of fall down. (include the delay)
         */
        public float falldown(float fromCenterX, float fromCenterY, float toCenterX, float toCenterY, float delay) {
            IEntityModifier falldownModifier;
            // With no delay the meteor shows at once and the single move carries the finish
            // listener, so the returned duration is 1.2.
            if (delay <= 0) {
                // The move target is the top-left corner, target centre minus half the size, so
                // the sprite's centre ends on the target centre.
                falldownModifier = new MoveToModifier(FALLDOWN_DURATION,
                        toCenterX - getHalfWidth(), toCenterY - getHalfHeight(), mFinishListener,
                        EaseSineIn.getInstance());
                setVisible(true);
            } else {
                // With a delay the sprite stays hidden through the DelayModifier and ShowListener
                // reveals it when the move starts; the finish listener fires after both, so a
                // delay of 0.4 returns 1.6.
                MoveToModifier moveToModifier = new MoveToModifier(FALLDOWN_DURATION,
                        toCenterX - getHalfWidth(), toCenterY - getHalfHeight(),
                        EaseSineIn.getInstance());
                DelayModifier delayModifier = new DelayModifier(delay);
                falldownModifier = new SequenceEntityModifier(mShowListener, mFinishListener,
                        delayModifier, moveToModifier);
            }

            float duration = falldownModifier.getDuration();

            registerEntityModifier(falldownModifier);
            // Places the sprite at its start centre; a recycled meteor would otherwise still sit
            // where its last fall ended.
            setCenterPosition(fromCenterX, fromCenterY);

            return duration;
        }

        /**
         * Detect Meteor Sprite collides with current sprite.
         * The collides depend on current sprite distance to Meteor center point.
         * 
         * @See target sprite's width is represent as the diameter of circle,
         *      and Meteor bottom point represent as Circle's center point. 
         * 
         * @param cellSprite Target sprite.
         * @return Return true on collision, otherwise return false.
         */
        public boolean collidesWith(MoaibotAnimatedSprite cellSprite) {
            // The collision point is the local point at x 0 and half height, mapped through the
            // sprite's rotation into scene coordinates and compared with the cell sprite's scene
            // centre.
            float[] localCenter = convertLocalToSceneCoordinates(0, getHalfHeight());
            float centerX = localCenter[0];
            float centerY = localCenter[1];

            float[] cellSceneCenter = cellSprite.getSceneCenterCoordinates();
            float cellSceneCenterX = cellSceneCenter[0];
            float cellSceneCenterY = cellSceneCenter[1];

            float distance = MathUtils.distance(
                    centerX, centerY, cellSceneCenterX, cellSceneCenterY);

            // A hit is a point inside the circle whose diameter is the cell sprite's width; a cell
            // 60 wide is hit within 30 units of its centre.
            return distance <= cellSprite.getHalfWidth();
        }

        @Override
        public boolean isWaitRecycle() {
            // True only between the end of the fall and the next recycled() call.
            return mState == STATE_WAIT_RECYCLE;
        }

        @Override
        public void recycled() {
            // Back to READY and hidden, so the sprite can be handed out again by obtainPoolItem.
            mState = STATE_READY;
            setVisible(false);

            LogUtils.d(TAG, "Meteor Recycled");
        }

        private class FinishListener implements IEntityModifier.IEntityModifierListener {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The fall has ended: mark the sprite for recycling, then hide it and stop its
                // animation while it waits.
                mState = STATE_WAIT_RECYCLE;
                setVisible(false);
                stopAnimation();
            }
        }

        private class ShowListener implements SequenceEntityModifier.ISubSequenceShapeModifierListener {

            @Override
            public void onSubSequenceStarted(IModifier<IEntity> pModifier, IEntity pItem, int pIndex) {
                LogUtils.d(TAG, "onSubSequenceFinished: %1$s, Class: %2$s",
                        pIndex, pModifier.getClass().getSimpleName());

                // Index 1 is the MoveToModifier that follows the delay, so the meteor appears only
                // when it starts moving.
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
     * Starting cells, one per diagonal, gathered by fire() and emptied again before fire()
     * returns.
     */
    private final ArrayList<BoardCell> mTargetCells = new ArrayList<BoardCell>();
    /**
     * Cells still waiting to be hit; fire() fills it and collidesWith() drains it one hit at a
     * time, and it being empty ends the effect.
     */
    private final ArrayList<BoardCell> mDestroyCells = new ArrayList<BoardCell>();

    private final SpritePool mPool;
    /**
     * Y of the start line, one meteor tile height above the camera's top.
     */
    private final float mMeteorStartTop;
    /**
     * X of the start line, one meteor tile width beyond the camera's right edge; no start point
     * lies further right.
     */
    private final float mMeteorStartLeft;

    /**
     * Buffer that findStartPos returns; each call overwrites it, so callers must read it before
     * the next call.
     */
    private final float[] mTmpPos = new float[2];

    /**
     * Set by fire() and cleared by trigger() once every pending cell has been hit.
     */
    private boolean mHasMeteor = false;

    public MeteorEffect(Context context, Camera camera) {
        super(context);

        mMeteorStartTop = camera.getMinY() - TexturePool.meteor.getTileHeight();
        mMeteorStartLeft = camera.getMaxX() + TexturePool.meteor.getTileWidth();

        mPool = new SpritePool(10);
        registerUpdateHandler(mPool);
    }

    @Override
    public void fire(ConnectResult connectResult, CellBgSprite[][] cellBgSprites,
            BaseCellSprite[][] cellSprites, GemBoard gameBoard) {
        // The stopwatch only times and logs each stage; it does not affect the result.
        StopWatchUtils stopWatch = StopWatchUtils.init("Meteor");

        stopWatch.start("Clear");
        final ArrayList<BoardCell> targetCells = mTargetCells;
        targetCells.clear();

        stopWatch.start("Find");
        ArrayList<BoardCell> touchCells = connectResult.getTouchResult().getTouchCells();

        int i;
        BoardCell cell, targetCell;
        // Keep only the leftmost touched cell on each diagonal.
        for (i = 0; i < touchCells.size(); i++) {
            cell = touchCells.get(i);
            addTargetCell(cell);
        }

        stopWatch.start("Destroy");
        final ArrayList<BoardCell> destroyCells = mDestroyCells;
        destroyCells.clear();
        // Extend each starting cell into its whole run up to the board edge; these are the cells
        // meteors must hit.
        for (i = 0; i < targetCells.size(); i++) {
            targetCell = targetCells.get(i);

            addDestroCell(targetCell, gameBoard);
        }

        stopWatch.start("Fire");
        // One meteor per starting cell, aimed at the centre of that cell's background sprite.
        for (i = 0; i < targetCells.size(); i++) {
            targetCell = targetCells.get(i);

            CellBgSprite cellBgSprite = cellBgSprites[targetCell.getXIndex()][targetCell.getYIndex()];

            float toCenterX = cellBgSprite.getCenterX();
            float toCenterY = cellBgSprite.getCenterY();

            // findStartPos returns the shared mTmpPos, so both coordinates are copied out before
            // the next iteration.
            float[] startPos = findStartPos(toCenterX, toCenterY);
            float fromCenterX = startPos[0];
            float fromCenterY = startPos[1];

            // A random delay in [0, 1) seconds staggers the meteors; a delay of exactly 0 takes
            // the show-at-once branch.
            float delay = RANDOM.nextFloat();

            MeteorSprite meteorSprite = mPool.obtainPoolItem();
            meteorSprite.falldown(fromCenterX, fromCenterY, toCenterX, toCenterY, delay);
        }

        stopWatch.start("Clear");
        // targetCells is needed only while firing; mDestroyCells carries the state on to
        // trigger().
        targetCells.clear();
        stopWatch.stopAndPrint(TAG);

        mHasMeteor = true;
    }

    @Override
    public EffectResult trigger(CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites,
            GemBoard gameBoard, Entity backgroundGroup) {

        EffectResult result = null;

        // Nothing in flight: the shared result is reset here, so the next fire starts collecting
        // from empty.
        if (!mHasMeteor) {
            mEffectResult.reset();
            return result;
        }
        
        SpritePool pool = mPool;

        int size = pool.getUsedCount();
        // Each meteor can claim at most one pending cell per call, and hits pile up in
        // mEffectResult across calls.
        for (int i = 0; i < size; i++) {
            MeteorSprite meteorSprite = pool.getUsedItem(i);

            BoardCell collidesCell = collidesWith(cellSprites, meteorSprite);
            if (collidesCell != null) {
                mEffectResult.addCell(collidesCell);
            }
        }

        // Callers get null until every pending cell is hit; then the accumulated result is
        // returned and the meteor flag is cleared.
        if (mDestroyCells.isEmpty()) {
            mHasMeteor = false;
            result = mEffectResult;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Finds the first pending cell whose sprite the meteor touches, sends that sprite out from the
     * meteor's centre with no delay and removes the cell so it cannot be hit twice; returns null
     * if no cell is hit.
     */
    private BoardCell collidesWith(BaseCellSprite[][] cellSprites, MeteorSprite meteorSprite) {
        ArrayList<BoardCell> destroyCells = mDestroyCells;

        BoardCell collisionCell = null;
        BoardCell destroyCell;

        for (int i = 0; i < destroyCells.size(); i++) {
            destroyCell = destroyCells.get(i);

            BaseCellSprite cellSprite = cellSprites[destroyCell.getXIndex()][destroyCell.getYIndex()];

            if (meteorSprite.collidesWith(cellSprite)) {
                cellSprite.getOut(meteorSprite.getCenterX(), meteorSprite.getCenterY(), 0);

                collisionCell = destroyCell;
                // Removing inside the loop is fine because the loop breaks right after.
                destroyCells.remove(i);
                break;
            }
        }

        return collisionCell;
    }

    /**
     * Fire direction: 60 (degree)
     * Ground direction: 30 (degree)
     * 
     * @param toCenterX  Target position X axis.
     * @param toCenterY  Target position Y axis.
     * @return           The start position, or null if none is found.
     */
    private float[] findStartPos(float toCenterX, float toCenterY) {
        float[] startPos = null;

        // The path runs at 60 degrees from vertical, so a rise of delta gives a horizontal shift
        // of delta times tan 60; first try the top line. With start top -50 and target (100, 300):
        // delta is 350, giving x = 100 + 350 × 1.732 = 706.2.
        float delta = toCenterY - mMeteorStartTop;
        float tan = (float) (delta * Math.tan(Math.toRadians(60)));

        float startLeftX = toCenterX + tan;
        if (startLeftX <= mMeteorStartLeft) {
            mTmpPos[0] = startLeftX;
            mTmpPos[1] = mMeteorStartTop;
            startPos = mTmpPos;

            return startPos;
        }

        // Otherwise start on the right line with the same slope. With start left 560 the rise is
        // 460 × 0.577 = 265.6, so y = 300 - 265.6 = 34.4, which is not above the top line, giving
        // a start of (560, 34.4).
        delta = (float) ((mMeteorStartLeft - toCenterX) * Math.tan(Math.toRadians(30)));
        float startRightY = toCenterY - delta;
        if (startRightY >= mMeteorStartTop) {
            mTmpPos[0] = mMeteorStartLeft;
            mTmpPos[1] = startRightY;
            startPos = mTmpPos;

            LogUtils.d(TAG, "Meteor from left [%1$s] to [%2$s,%3$s]",
                    Arrays.toString(mTmpPos),
                    toCenterX, toCenterY);
        }

        // Null when neither line yields a start point.
        return startPos;
    }

    /**
     * Keeps at most one target per diagonal. The first target on the same line is replaced if the
     * new cell lies left of it; otherwise the new cell is dropped. A cell on a new line is
     * appended.
     */
    private void addTargetCell(BoardCell cell) {
        BoardCell targetCell;

        final ArrayList<BoardCell> targetCells = mTargetCells;
        for (int i = 0; i < targetCells.size(); i++) {
            targetCell = targetCells.get(i);

            if (!isSameLine(targetCell, cell)) {
                continue;
            }

            boolean leftFlag = cell.leftOf(targetCell);
            if (leftFlag) {
                targetCells.set(i, cell);

                LogUtils.d(TAG, "Update Target Cell, Index: %1$s, Cell: [%2$s] -> [%3$s]",
                        i, targetCell, cell);
            } else {
                LogUtils.d(TAG, "Cell not at Left: [%1$s], [%2$s]", cell, targetCell);
            }

            return;
        }

        targetCells.add(cell);

        LogUtils.d(TAG, "Add Target Cell: %1$s", cell);
    }

    /**
     * Adds the cell, then walks right-top neighbours. Each pass checks the current index, steps,
     * then adds the cell found there if any, and the walk stops once the stepped index is off the
     * board.
     */
    private void addDestroCell(BoardCell cell, GemBoard gameBoard) {
        final ArrayList<BoardCell> destroyCells = mDestroyCells;

        destroyCells.add(cell);

        int xIdx = cell.getXIndex();
        int yIdx = cell.getYIndex();

        while (!gameBoard.isOutOfBoard(xIdx, yIdx)) {
            int[] rightTopNbs = RarakuUtils.getNeighbor(xIdx, yIdx,
                    RarakuUtils.Direction.RIGHT_TOP);

            xIdx = rightTopNbs[0];
            yIdx = rightTopNbs[1];

            BoardCell destroyedCell = gameBoard.getCell(xIdx, yIdx);
            if (destroyedCell != null) {
                destroyCells.add(destroyedCell);
            }
        }
    }

    /**
     * Tests whether two cells lie on one diagonal of a column-offset grid; the parity of the first
     * cell's column decides how half the column distance is rounded.
     */
    private boolean isSameLine(BoardCell firstCell, BoardCell secondCell) {
        boolean isSameLine = true;

        int xIdx1 = firstCell.getXIndex();
        int yIdx1 = firstCell.getYIndex();

        int xIdx2 = secondCell.getXIndex();
        int yIdx2 = secondCell.getYIndex();

        float n = (xIdx2 - xIdx1) / 2.0f;

        // From even (2,5), columns 3 and 4 both need row 4, since the ceiling of 0.5 and of 1 is
        // 1. From odd (3,4), column 4 needs row 4 (floor of 0.5 is 0) and column 5 needs row 3.
        if (xIdx1 % 2 == 0) {
            if (Math.ceil(n) != yIdx1 - yIdx2) {
                isSameLine = false;
            }
        } else if (Math.floor(n) != yIdx1 - yIdx2) {
            isSameLine = false;
        }

        return isSameLine;
    }
}
