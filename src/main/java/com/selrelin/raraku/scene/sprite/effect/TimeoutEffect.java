/*
 * Plays the out-of-time finale: after fire, trigger runs at most one step per 200 ms. The first
 * ten steps each blow up one random occupied cell, and the next step blows up every remaining cell
 * and starts a board shake. Bomb sprites come from a pool sized to the whole board and attached to
 * this entity; the shake is an update handler that removes itself. trigger returns null on every
 * path, so no cells are reported through an effect result.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;
import android.os.SystemClock;

import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.BombSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;

/**
 * 时间用完时的轰炸特效：先随机轰炸数个方块，再炸掉全部方块并晃动画面
 * 
 */
public class TimeoutEffect extends BaseEffect {

	/**
	 * Number of random single-cell blasts before the full-board blast.
	 */
	private static final int DEFAULT_BOMB_COUNT = 10;

	/**
	 * Minimum milliseconds between steps; ten random bombs plus the final blast take about 2.2 s.
	 */
	private static final int BOMB_PERIOD = 200;

	private final int mXCount;

	private final int mYCount;

	private final BombPool mBombPool;

	private boolean mIsFire = false;

	private int mBombCount = DEFAULT_BOMB_COUNT;

	private long mLastBombTime = 0;

	public TimeoutEffect(final Context pContext) {
		super(pContext);

		mXCount = RarakuUtils.getCellXCount(pContext);
		mYCount = RarakuUtils.getCellYCount(pContext);

		// One bomb per board cell, the most the final blast can need at once.
		final int count = mXCount * mYCount;
		mBombPool = new BombPool(count);

		registerUpdateHandler(mBombPool);
	}

	@Override
	public void reset() {
		super.reset();

		// Clearing the flag stops a run in progress at the next trigger call.
		mIsFire = false;
	}

	@Override
	public void fire(final ConnectResult pConnectResult, final CellBgSprite[][] pCellBgs, final BaseCellSprite[][] pCells, final GemBoard pGemBoard) {
		mBombCount = DEFAULT_BOMB_COUNT;
		mIsFire = true;
	}

	@Override
	public EffectResult trigger(final CellBgSprite[][] pCellBgs, final BaseCellSprite[][] pCells, final GemBoard pGemBoard, final Entity pBoardSprite) {
		if (!mIsFire) {
			return null;
		}

		final long current = SystemClock.elapsedRealtime();
		// Set only while zero and cleared by neither fire nor reset. On the first run the first
		// bomb therefore comes 200 ms after the first trigger, and on later runs the wait is
		// measured from the last step of the earlier run.
		if (mLastBombTime == 0) {
			mLastBombTime = current;
		}

		if ((current - mLastBombTime) < BOMB_PERIOD) {
			return null;
		}

		mLastBombTime = current;
		// Count exhausted: this step is the full-board blast and ends the run.
		if (mBombCount <= 0) {
			mIsFire = false;
			// 爆炸所有的砖石
			for (int x = 0; x < pCells.length; x++) {
				final BaseCellSprite[] cellCol = pCells[x];
				for (int y = 0; y < cellCol.length; y++) {
					final BaseCellSprite cellSprite = cellCol[y];
					// Empty slots are skipped; only occupied cells get a bomb and are sent out.
					if (cellSprite == null) {
						continue;
					}
					final CellBgSprite bgSprite = pCellBgs[x][y];

					// 爆炸
					final BombSprite bombSprite = mBombPool.obtainPoolItem();
					bombSprite.bomb(bgSprite.getCenterX(), bgSprite.getCenterY());

					// 砖石消失
					cellSprite.getOut(bgSprite.getCenterX(), bgSprite.getCenterY(), 0);
				}
			}

			// 画面晃动
			registerUpdateHandler(new BoardShakeHandler(pBoardSprite, 5, 5f, 0.5f));

		} else {

			// 随机选择方块爆炸
			int x, y;
			BaseCellSprite cellSprite = null;
			// Retries random coordinates until an occupied slot turns up, so this loop needs at
			// least one non-null sprite to end.
			do {
				x = RANDOM.nextInt(mXCount);
				y = RANDOM.nextInt(mYCount);
				cellSprite = pCells[x][y];
			} while (cellSprite == null);

			CellBgSprite bgSprite = pCellBgs[x][y];

			// 爆炸
			BombSprite bombSprite = mBombPool.obtainPoolItem();
			bombSprite.bomb(bgSprite.getCenterX(), bgSprite.getCenterY());

			// 砖石消失
			cellSprite.getOut(bgSprite.getCenterX(), bgSprite.getCenterY(), 0);

			mBombCount--;
		}

		return null;
	}

	private class BombPool extends AutoRecyclePool<BombSprite> {

		public BombPool(int pInitialSize) {
			super(pInitialSize, 1);
		}

		@Override
		protected BombSprite onAllocatePoolItem() {
			final BombSprite sprite = new BombSprite();
			// Each new bomb becomes a child of this effect so it is drawn with it.
			TimeoutEffect.this.attachChild(sprite);

			return sprite;
		}

	}

	/**
	 * Moves the board sideways around the X it had when this handler was created, one move per
	 * period, then puts it back and removes itself.
	 */
	private class BoardShakeHandler implements IUpdateHandler {

		private boolean mDirection = false;

		private Entity mBoardSprite = null;

		private final float mInitX;

		private final int mTimes;

		private final float mShakeX;

		/**
		 * 晃动时间 (单位:s)
		 */
		private final float mShakeDuration;

		/**
		 * 每次晃动持续时间 (单位:ms)
		 */
		private final float mMovePeriod;

		private int mShakeTimes = 0;

		private long mLastMoveTime = 0;

		/**
		 * Board Shake.
		 * 
		 * @param pBoardSprite
		 *            board
		 * @param pTimes
		 *            晃动次数
		 * @param pShakeX
		 *            晃动幅度
		 * @param pSeconds
		 *            晃动时间 (单位:s)
		 */
		public BoardShakeHandler(final Entity pBoardSprite, final int pTimes, final float pShakeX, final float pSeconds) {
			mBoardSprite = pBoardSprite;
			mInitX = mBoardSprite.getX();
			// Each swing is two moves, one to each side.
			mTimes = pTimes * 2;
			mShakeX = pShakeX;
			mShakeDuration = pSeconds;

			// Period in ms; for 5 swings over 0.5 s there are 10 moves, so 500 / 10 = 50 ms each.
			mMovePeriod = mShakeDuration * 1000f / (mTimes);
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {
			if (mShakeTimes >= mTimes) {
				reset();
				// unregisterUpdateHandler belongs to the enclosing effect, which is where this
				// handler was registered.
				unregisterUpdateHandler(this);

				return;
			}

			final long current = SystemClock.elapsedRealtime();
			if (mLastMoveTime == 0) {
				mLastMoveTime = current;
			}

			if ((current - mLastMoveTime) < mMovePeriod) {
				return;
			}

			mLastMoveTime = current;

			// Alternates between mInitX - mShakeX and mInitX + mShakeX, starting on the left
			// because mDirection starts false.
			final float x = mInitX + (mDirection ? mShakeX : -mShakeX);
			mBoardSprite.setPosition(x, mBoardSprite.getY());
			mDirection = !mDirection;

			mShakeTimes++;
		}

		@Override
		public void reset() {
			// Puts the board back at its starting X and lets the move count start over.
			mBoardSprite.setPosition(mInitX, mBoardSprite.getY());
			mShakeTimes = 0;
		}
	}

}
