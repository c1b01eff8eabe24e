/*
 * Sends one fireball in a straight line from the last cell of a drag and removes gems as the
 * sprite flies over them. fire() takes the direction of the drag's final step and walks three
 * parallel lines from the end cell: the main line and one beside it on each side. It stores cells
 * holding destroyable gems in mDestroyCells, then starts a move of the fireball across the main
 * line. trigger() reads that same list and takes out, per call, one cell the fireball currently
 * overlaps. It returns null when nothing was hit.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.MathUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.RarakuUtils.Direction;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class FireballEffect extends BaseEffect {
    private static final long[] ANIMATE = {100L, 100L};
    private static final float FLY_SPEED = 200;
    private static final String TAG = FireballEffect.class.getSimpleName();

    /**
     * Filled by fire() and emptied one cell at a time by trigger(); cells on all three lines share
     * this one list.
     */
    private final List<BoardCell> mDestroyCells = new ArrayList<BoardCell>();
    private final float mFlySpeed;
    private final MoaibotAnimatedSprite mFireball;

    public FireballEffect(Context pContext) {
        super(pContext);

        // Pixels per second; fire() divides the flight distance by it to get the move duration.
        mFlySpeed = RarakuUtils.dip2Px(pContext, FLY_SPEED);
        mFireball = new MoaibotAnimatedSprite(TexturePool.fireball.clone());
        // Centring the rotation pivot lets setRotation() turn the fireball in place, so it faces
        // its flight direction.
        mFireball.setRotationCenter(mFireball.getHalfWidth(), mFireball.getHalfHeight());
        attachChild(mFireball);
        // The whole effect stays hidden until fire() starts a flight.
        setVisible(false);
    }

    @Override
    public void fire(ConnectResult pConnectResult, CellBgSprite[][] pCellBgs, BaseCellSprite[][] pCellSprites, GemBoard pBoard) {
        // All three lines use this same count: with 3, each line walks up to 3 cells past its
        // starting cell.
        final int destroyCount = pConnectResult.getSpecialGemConnectCount();
        int avgCount = destroyCount;
        int mainCount = destroyCount;

        final ArrayList<BoardCell> touchCells = pConnectResult.getTouchResult().getTouchCells();
        // Needs at least two touch cells; the fire direction is the step from the second-to-last
        // cell to the last one.
        final BoardCell lastCell = touchCells.get(touchCells.size() - 1);
        final BoardCell lastTwoCell = touchCells.get(touchCells.size() - 2);

        final Direction direction = RarakuUtils.isNeighbor(lastTwoCell, lastCell);
        // Returning here skips the clear below, so mDestroyCells keeps whatever the previous shot
        // left.
        if (direction == null) {
            LogUtils.d(TAG, "Cannot find Direction bwtween [%1$s] <-> [%2$s]", lastCell, lastTwoCell);
            return;
        }

        {
            // A new shot drops the cells the previous one left unhit.
            mDestroyCells.clear();
            // The walk starts past lastCell, so the touched cell itself is never collected;
            // lastDestroy is the farthest on-board cell reached, or lastCell when the first step
            // already leaves the board.
            final BoardCell lastDestroy = destory(lastCell, direction, pBoard, mainCount);
            LogUtils.d(TAG, "Destroy Main Line from [%1$s] -> %2$s, Count: %3$s/%4$s", lastCell, direction.name(), mainCount, destroyCount);

            // Side lines start from the neighbour beside lastCell and walk in the fire direction,
            // so they run parallel to the main line; a null neighbour off the board collects
            // nothing.
            final BoardCell leftNeighbor = getLeftNeighbor(lastCell, direction, pBoard);
            destory(leftNeighbor, direction, pBoard, avgCount);
            LogUtils.d(TAG, "Destroy Left Line from [%1$s] -> %2$s, Count: %3$s/%4$s", leftNeighbor, direction.name(), avgCount, destroyCount);

            final BoardCell rightNeighbor = getRightNeighbor(lastCell, direction, pBoard);
            destory(rightNeighbor, direction, pBoard, avgCount);
            LogUtils.d(TAG, "Destroy Right Line from [%1$s] -> %2$s, Count: %3$s/%4$s", rightNeighbor, direction.name(), avgCount, destroyCount);


            final BoardCell fromCell = lastCell;
            final BoardCell toCell = lastDestroy;

            final float fballHalfWidth = mFireball.getHalfWidth();
            final float fballHalfHeight = mFireball.getHalfHeight();

            float fromX, fromY, toX, toY;

            CellBgSprite cell = pCellBgs[fromCell.getXIndex()][fromCell.getYIndex()];
            // Subtracting the half size turns a cell centre into the fireball's top-left position,
            // so the sprite sits centred on the cell.
            fromX = cell.getCenterX() - fballHalfWidth;
            fromY = cell.getCenterY() - fballHalfHeight;

            // With no cell to fly to, the target is mirrored away from the previous cell at twice
            // its distance: fromX 100 and prevX 60 give toX = 100 - (60 - 100) * 2 = 180.
            if (fromCell.equals(toCell)) {
                // nothing to fly to: shoot past the start cell, away from the previous touch cell
                cell = pCellBgs[lastTwoCell.getXIndex()][lastTwoCell.getYIndex()];
                final float prevX = cell.getCenterX() - fballHalfWidth;
                final float prevY = cell.getCenterY() - fballHalfHeight;

                toX = fromX - (prevX - fromX) * 2;
                toY = fromY - (prevY - fromY) * 2;
            } else {
                cell = pCellBgs[toCell.getXIndex()][toCell.getYIndex()];
                toX = cell.getCenterX() - fballHalfWidth;
                toY = cell.getCenterY() - fballHalfHeight;
            }

            // The angle from start to target, turned into degrees, points the fireball along its
            // path.
            final double radian = MathUtils.radian(fromX, fromY, toX, toY);
            final float rotation = (float) Math.toDegrees(radian);
            mFireball.setRotation(rotation);

            LogUtils.d(TAG, "FireBall, Cell: %1$s @ [%2$s,%3$s] -> Cell: %4$s @ [%5$s,%6$s], Rotation: %7$s", fromCell, fromX, fromY, toCell, toX, toY,
                    mFireball.getRotation());
            final float dist = (float) Math.hypot(fromX - toX, fromY - toY);

            // A 300-pixel flight at an mFlySpeed of 600 lasts 0.5 seconds.
            final float duration = dist / mFlySpeed;
            final MoveModifier m = new MoveModifier(duration, fromX, toX, fromY, toY, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    // Hides the whole effect entity, not just the fireball, once the move ends.
                    setVisible(false);
                    mFireball.stopAnimation();
                }
            });

            mFireball.setPosition(fromX, fromY);

            setVisible(true);
            mFireball.animate(ANIMATE);
            mFireball.registerEntityModifier(m);

        }
    }

    @Override
    public EffectResult trigger(CellBgSprite[][] pCellBgs, BaseCellSprite[][] pCellSprites, GemBoard pBoard, Entity pBoardSprite) {
        // Returns null when no cells are left, so callers get a result only for a real hit.
        final List<BoardCell> destroyCells = mDestroyCells;
        if (destroyCells.isEmpty()) {
            return null;
        }
        mEffectResult.reset();
        final MoaibotAnimatedSprite fball = mFireball;

        final int size = destroyCells.size();
        // Walking backwards checks side-line cells before main-line ones. Because the loop returns
        // right after removing a cell, at most one cell comes out per call.
        for (int i = size - 1; i >= 0; --i) {
            final BoardCell cell = destroyCells.get(i);
            final BaseCellSprite sprite = pCellSprites[cell.getXIndex()][cell.getYIndex()];

            if (fball.collidesWith(sprite)) {
                // The cell sprite gets the fireball's centre, so it leaves relative to the
                // fireball.
                sprite.getOut(fball.getCenterX(), fball.getCenterY(), 0);
                destroyCells.remove(i);
                mEffectResult.set(cell, 0);
                return mEffectResult;
            }
        }
        return null;
    }

    /**
     * Returns null when the start cell or direction is null.
     */
    private BoardCell destory(BoardCell pStartCell, Direction pDirection, GemBoard pBoard, int pCount) {
        BoardCell lastDestroy = null;
        if (pStartCell != null && pDirection != null) {
            lastDestroy = pStartCell;
            int[] n = {pStartCell.getXIndex(), pStartCell.getYIndex()};

            // Steps keep going past cells off the board (null from getCell), so a line may leave
            // and re-enter the board within pCount steps.
            for (int i = 0; i < pCount; ++i) {
                n = RarakuUtils.getNeighbor(n[0], n[1], pDirection);

                final BoardCell neighbor = pBoard.getCell(n[0], n[1]);
                if (neighbor != null) {
                    lastDestroy = neighbor;
                    final int xIndex = neighbor.getXIndex();
                    final int yIndex = neighbor.getYIndex();

                    final BaseGem gem = pBoard.getGem(xIndex, yIndex);
                    if (gem != null) {
                        // Cells with non-destroyable gems are walked past but not collected; they
                        // still count as the farthest cell reached.
                        if (gem.isDestroyable()) {
                            mDestroyCells.add(neighbor);
                        }
                        LogUtils.d(TAG, "Fireball Destroy [%1$s]", neighbor);
                    }
                }
            }
        }
        return lastDestroy;
    }

    private BoardCell getLeftNeighbor(BoardCell pHost, Direction pFireDirection, GemBoard pBoard) {
        // Adding length - 1 before the modulo picks the previous Direction constant without going
        // negative: ordinal 0 wraps to the last constant.
        int left = pFireDirection.ordinal() + Direction.values().length - 1;
        left %= Direction.values().length;
        return RarakuUtils.getNeighbor(pHost, pBoard, Direction.values()[left]);
    }

    private BoardCell getRightNeighbor(BoardCell pHost, Direction pFireDirection, GemBoard pBoard) {
        // Picks the next Direction constant, and the last one wraps round to ordinal 0.
        int r = pFireDirection.ordinal() + 1;
        r %= Direction.values().length;
        return RarakuUtils.getNeighbor(pHost, pBoard, Direction.values()[r]);
    }
}
