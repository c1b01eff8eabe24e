/*
 * Earthquake effect that knocks loose board cells in a random column order. fire sets how many
 * cells to hit (four per special-gem connection) and shuffles the columns. The next trigger walks
 * the columns round-robin, picks one cell per step through getLuckyCell, shakes its sprite after a
 * random delay, and then shakes the whole board. A fire is used up by one trigger, and later
 * triggers return null until fire runs again.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.MoveByXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.util.modifier.ease.EaseCubicInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class EarthquakeEffect extends BaseEffect {
  /**
   * Cells hit per special-gem connection: 2 connections give 8 cells.
   */
  private final static int DESTROY_RATIO = 4;
  private final static float SHAKE_OFF_DISTANCE = 8;
  private final static float SHAKE_OFF_DURATION = 0.05f;

  private int mDestroyCount = 0;

  /**
   * fire sets this and trigger clears it, so each fire gives at most one earthquake.
   */
  private boolean mHasEarthquake = false;
  private int[] mRandomIdx;

  private final IEaseFunction mFunction = EaseCubicInOut.getInstance();
  private final float mShakeOffDistance;
  private final SequenceEntityModifier mBoardShakeOffModifier;

  public EarthquakeEffect(Context context) {
    super(context);

    mShakeOffDistance = RarakuUtils.dip2Px(context, SHAKE_OFF_DISTANCE);

    // This shake swings ±2 distances in 0.05 s steps and sums to zero, so the board returns to
    // where it started. Its length is 0.05 + 7 × 0.1 + 0.05 = 0.8 s.
    final MoveByXModifier[] shapeModifiers = new MoveByXModifier[9];
    shapeModifiers[0] = (new MoveByXModifier(SHAKE_OFF_DURATION, mShakeOffDistance, mFunction));
    shapeModifiers[1] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -2 * mShakeOffDistance, mFunction));
    shapeModifiers[2] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, 2 * mShakeOffDistance, mFunction));
    shapeModifiers[3] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -2 * mShakeOffDistance, mFunction));
    shapeModifiers[4] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, 2 * mShakeOffDistance, mFunction));
    shapeModifiers[5] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -2 * mShakeOffDistance, mFunction));
    shapeModifiers[6] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, 2 * mShakeOffDistance, mFunction));
    shapeModifiers[7] = (new MoveByXModifier(SHAKE_OFF_DURATION * 2, -2 * mShakeOffDistance, mFunction));
    shapeModifiers[8] = (new MoveByXModifier(SHAKE_OFF_DURATION, mShakeOffDistance, mFunction));

    mBoardShakeOffModifier = new SequenceEntityModifier(shapeModifiers);
  }

  @Override
  public void fire(ConnectResult connectResult, CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites, GemBoard gemBoard) {
    // Overwrites any count left from an earlier fire that was never triggered.
    mDestroyCount = connectResult.getSpecialGemConnectCount() * DESTROY_RATIO;
    // The array is built on the first fire as 0..xCount-1 and is then reshuffled in place on each
    // later fire.
    if (mRandomIdx == null) {
      mRandomIdx = new int[gemBoard.getXCount()];
      for (int i = 0; i < mRandomIdx.length; i++) {
        mRandomIdx[i] = i;
      }
    }

    // Each position is swapped with a random position anywhere in the array, which gives a random
    // column order.
    for (int i = 0; i < mRandomIdx.length; i++) {
      final int randomPosition = RANDOM.nextInt(mRandomIdx.length);
      final int temp = mRandomIdx[i];
      mRandomIdx[i] = mRandomIdx[randomPosition];
      mRandomIdx[randomPosition] = temp;
    }

    mHasEarthquake = true;
  }


  @Override
  public EffectResult trigger(CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites, GemBoard gemBoard, Entity boardSprite) {
    if (mHasEarthquake) {
      mHasEarthquake = false;
      mEffectResult.reset();

      int[] xIdxs = mRandomIdx;
      int idx = 0;
      int tailDistance = 0;

      // The first pass over the columns takes each tail cell, the next pass the first
      // non-destroyable gem above it, and so on. For example, 5 columns and 7 cells give 5 tails,
      // then depth-1 cells from the first two shuffled columns.
      while (mDestroyCount > 0) {
        int xIdx = xIdxs[idx];
        BoardCell luckyCell = getLuckyCell(gemBoard, xIdx, tailDistance);
        // A null cell ends the loop early, which logs the column and distance and leaves the rest
        // of the count.
        if (luckyCell == null) {
          LogUtils.e(TAG, "Cannot Find Earthquake Lucky Cell, X Index: %1$s, TailDistance: %2$s", xIdx, tailDistance);
          break;
        } else {
          // A random delay in [0, 1) seconds staggers the cell shakes.
          float delay = RANDOM.nextFloat();
          cellSprites[luckyCell.getXIndex()][luckyCell.getYIndex()].shakeOff(delay);
          // A column with fewer non-destroyable gems than tailDistance yields its tail again, so
          // the same cell can appear more than once in the result.
          mEffectResult.addCell(luckyCell);
        }

        idx++;
        if (idx >= xIdxs.length) {
          idx = 0;
          tailDistance++;
        }
        mDestroyCount--;
      }

      // The board shake starts at once, while the cell shakes are still running on their delays.
      mBoardShakeOffModifier.reset();
      boardSprite.registerEntityModifier(mBoardShakeOffModifier);

      return mEffectResult;
    } else {
      return null;
    }
  }



  /**
   * Distance 0 gives the column's tail cell. Otherwise this scans from the row above the tail
   * toward row 0, counting cells that hold a non-destroyable gem, and returns the tailDistance-th
   * one; if there are fewer, the tail cell is returned.
   */
  private BoardCell getLuckyCell(GemBoard board, int xIndex, int tailDistance) {
    BoardCell luckyCell = board.getTailCell(xIndex);
    if (tailDistance > 0) {
      int tailYIndex = luckyCell.getYIndex();
      int count = 0;
      for (int i = tailYIndex - 1; i >= 0; i--) {
        BoardCell cell = board.getCell(xIndex, i);
        if (cell != null) {
          BaseGem gem = board.getGem(xIndex, i);
          // Null gems and destroyable gems are skipped, so only non-destroyable gems count toward
          // tailDistance.
          if (gem != null && !gem.isDestroyable()) {
            count++;
            if (count == tailDistance) {
              luckyCell = cell;
              break;
            }
          }
        }
      }
      LogUtils.d(TAG, "Find Lucky Cell: [%1$s]", luckyCell);
      return luckyCell;
    } else {
      return luckyCell;
    }
  }
}
