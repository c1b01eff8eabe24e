/*
 * Element effect that bombs, one at a time, normal gems whose attribute was collected. fire stores
 * the element-gem connection count and the collected attributes. Each trigger, at most every 400
 * ms, scans the board for matching normal gems, picks one at random, plays a pooled bomb at its
 * background cell and sends its sprite out. The count drops by one per bomb and is cleared when
 * nothing matches, after which trigger returns null.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;
import android.os.SystemClock;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.config.gem.BaseGem;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.BombSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;

public class ElementEffect extends BaseEffect {

  /**
   * Minimum gap between bombs, in milliseconds, checked against SystemClock.elapsedRealtime.
   */
  private static final long FALLDOWN_PERIOD = 400L;
  /**
   * Set back to zero when the count runs out, so the first bomb of the next round is not held
   * back.
   */
  private long mLastFalldownTime = 0L;

  private int mDestroyCount = 0;

  private final ArrayList<BoardCell> mDestroyLineUpList = new ArrayList<BoardCell>();
  private final ArrayList<GemAttribute> mGemAttrList = new ArrayList<GemAttribute>();

  private final BombPool mBombPool;

  /**
   * Each new bomb sprite is attached as a child of this effect, so it is drawn with the effect.
   */
  private class BombPool extends AutoRecyclePool<BombSprite> {
    public BombPool(int pInitialSize) {
      super(pInitialSize, 1);
    }

    @Override
    protected BombSprite onAllocatePoolItem() {
      final BombSprite sprite = new BombSprite();
      ElementEffect.this.attachChild(sprite);
      return sprite;
    }
  }

  public ElementEffect(Context context) {
    super(context);
    mBombPool = new BombPool(3);
    registerUpdateHandler(mBombPool);
  }

  @Override
  public void fire(ConnectResult connectResult, CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites, GemBoard gemBoard) {
    mDestroyCount = connectResult.getElementGemConnectCount();
    mGemAttrList.clear();
    // Copying the attributes into this list keeps later changes to the result's list out of this
    // round.
    mGemAttrList.addAll(connectResult.getCollectGemAttrs());
  }

  @Override
  public void reset() {
    // Clearing the count as well means triggers do nothing after a reset.
    super.reset();
    mDestroyCount = 0;
    mGemAttrList.clear();
  }

  @Override
  public EffectResult trigger(CellBgSprite[][] cellBgSprites, BaseCellSprite[][] cellSprites, GemBoard gemBoard, Entity boardSprite) {
    if (mDestroyCount <= 0) {
      mLastFalldownTime = 0L;
      return null;
    }
    long curTime = SystemClock.elapsedRealtime();
    // If this call comes too soon after the last bomb, it does nothing but keeps the count.
    if (curTime - mLastFalldownTime < FALLDOWN_PERIOD) {
      return null;
    } else {
      mLastFalldownTime = curTime;
      mEffectResult.reset();
      final ArrayList<BoardCell> destroyLineUpList = mDestroyLineUpList;
      destroyLineUpList.clear();

      final int xCount = gemBoard.getXCount();
      final int yCount = gemBoard.getYCount();
      // The candidate list is rebuilt from the current board before every bomb.
      for (int i = 0; i < xCount; i++) {
        for (int j = 0; j < yCount; j++) {
          BaseGem gem = gemBoard.getGem(i, j);
          if (gem != null) {
            int gemType = gem.getGemType();
            // Only normal gems carry an attribute
            if (gemType == BaseGem.GEM_TYPE_NORMAL) {
              GemAttribute attr = ((BaseNormalGem) gem).getGemAttribute();
              if (mGemAttrList.contains(attr)) {
                destroyLineUpList.add(gemBoard.getCell(i, j));
              }
            }
          }
        }
      }
      LogUtils.d(TAG, "Destroy LineUp List: %1$s", destroyLineUpList.size());
      if (destroyLineUpList.isEmpty()) {
        // When no matching gems are left, the rest of the count is dropped, so later triggers
        // return null.
        mDestroyCount = 0;
      } else {
        mDestroyCount--;
        // A uniform pick: with 6 candidates, nextInt(6) gives an index from 0 to 5.
        int idx = RANDOM.nextInt(destroyLineUpList.size());
        BoardCell bombCell = destroyLineUpList.get(idx);
        mEffectResult.addCell(bombCell);

        int gemXIdx = bombCell.getXIndex();
        int gemYIdx = bombCell.getYIndex();

        // Gem: Bomb
        CellBgSprite cellBgSprite = cellBgSprites[gemXIdx][gemYIdx];
        BombSprite bombSprite = mBombPool.obtainPoolItem();
        bombSprite.bomb(cellBgSprite.getCenterX(), cellBgSprite.getCenterY());

        // Gem: FallOut
        BaseCellSprite cellSprite = cellSprites[gemXIdx][gemYIdx];
        cellSprite.getOut(cellBgSprite.getCenterX(), cellBgSprite.getCenterY(), 0);
        // Re-sorts the board's children after the sprite starts leaving, so draw order follows
        // their z-index.
        boardSprite.sortChildren();
      }

      return mEffectResult;
    }
  }



}
