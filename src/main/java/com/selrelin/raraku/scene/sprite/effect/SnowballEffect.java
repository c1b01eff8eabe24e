/*
 * Drops a giant snowball onto the last cell of a touch chain and clears cells outward from it in
 * rings. fire only records the target cell and a destroy budget of three per special gem. The next
 * trigger call spends that budget on the target, then its six neighbours, then twelve cells two
 * steps away, stopping as soon as the budget reaches zero. trigger also starts the fall-and-stay
 * animation, shakes the board and reports the cleared cells. It then clears the target, so each
 * fire yields a single hit.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.RarakuUtils.Direction;
import com.selrelin.raraku.scene.BoardCell;
import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.board.ConnectResult;
import com.selrelin.raraku.scene.board.GemBoard;
import com.selrelin.raraku.scene.sprite.BaseCellSprite;
import com.selrelin.raraku.scene.sprite.CellBgSprite;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseExponentialIn;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * 巨大雪球特效<br>
 * 从命中的方块开始，依序向外围两圈消去方块。
 * 
 */
public class SnowballEffect extends BaseEffect {
	/**
	 * 每颗特殊宝石可消去的方块数
	 */
	private static final int DESTROY_RATIO = 3;

	/**
	 * Fall time in seconds; it also sets the shake length, the reported effect duration and the
	 * base of each cleared cell's getOut timing.
	 */
	public static final float FALLDOWN_DURATION = 1.0f;

	/**
	 * Seconds the snowball stays on the board after landing before the sequence listener hides it,
	 * so it is visible about two seconds per hit.
	 */
	private static final float FALLDOWN_STAY_DURAION = 1.0f;

	/**
	 * Exponential ease-in makes the fall start slowly and speed up into the impact.
	 */
	protected static final IEaseFunction FALLDOWN_FUNCTION = EaseExponentialIn.getInstance();

	/**
	 * 第一圈：下->右下->右上->上->左上->左下
	 */
	private static final Direction[] FIRST_ROUND = { Direction.BOTTOM, Direction.RIGHT_BOTTOM, Direction.RIGHT_TOP, Direction.TOP, Direction.LEFT_TOP,
			Direction.LEFT_BOTTOM };

	/**
	 * 第二圈：相隔两格的方向组合
	 */
	private static final Direction[][] SECOND_ROUND = { { Direction.BOTTOM, Direction.BOTTOM }, { Direction.BOTTOM, Direction.RIGHT_BOTTOM },
			{ Direction.RIGHT_BOTTOM, Direction.RIGHT_BOTTOM }, { Direction.RIGHT_BOTTOM, Direction.RIGHT_TOP },
			{ Direction.RIGHT_TOP, Direction.RIGHT_TOP }, { Direction.TOP, Direction.RIGHT_TOP }, { Direction.TOP, Direction.TOP },
			{ Direction.TOP, Direction.LEFT_TOP }, { Direction.LEFT_TOP, Direction.LEFT_TOP }, { Direction.LEFT_BOTTOM, Direction.LEFT_TOP },
			{ Direction.LEFT_BOTTOM, Direction.LEFT_BOTTOM }, { Direction.BOTTOM, Direction.LEFT_BOTTOM } };

	/**
	 * 直接命中的方块
	 */
	private BoardCell mTargetCell = null;

	/**
	 * 待消去次数
	 */
	private int mDestroyCount = 0;

	private final MoaibotAnimatedSprite mSnowball;

	/**
	 * A single delay modifier is reused for every hit, which is why trigger resets it before
	 * queueing it again.
	 */
	private final DelayModifier mDelayModifier;

	private final FinishListener mFinishListener;

	public SnowballEffect(Context pContext) {
		super(pContext);

		mSnowball = new MoaibotAnimatedSprite(TexturePool.snowball);
		mDelayModifier = new DelayModifier(FALLDOWN_STAY_DURAION);
		mFinishListener = new FinishListener();

		attachChild(mSnowball);
		mSnowball.setVisible(false);
	}

	@Override
	public void fire(final ConnectResult pConnectResult, final CellBgSprite[][] pCellBgs, final BaseCellSprite[][] pCells, final GemBoard pGemBoard) {
		final ArrayList<BoardCell> touchCells = pConnectResult.getTouchResult().getTouchCells();

		// The last touched cell is the impact point; an empty touch list would throw here, so fire
		// expects at least one touched cell.
		mTargetCell = touchCells.get(touchCells.size() - 1);
		// Budget example: two special gems give 6, enough for the target plus five of the six
		// first-ring cells; target and rings hold at most 19 cells, so budget above that goes
		// unspent.
		mDestroyCount = pConnectResult.getSpecialGemConnectCount() * DESTROY_RATIO;

	}

	@Override
	public EffectResult trigger(final CellBgSprite[][] pCellBgs, final BaseCellSprite[][] pCells, final GemBoard pGemBoard, final Entity pBoardSprite) {
		// No fire since the last hit means there is nothing to do; null tells the caller no effect
		// ran.
		if (mTargetCell == null) {
			return null;
		}

		final BoardCell targetCell = mTargetCell;
		LogUtils.d(TAG, "SnowBall Target Cell 1: %1$s", targetCell);
		final int x = targetCell.getXIndex();
		final int y = targetCell.getYIndex();

		final CellBgSprite targetBg = pCellBgs[x][y];

		final float targetCenterX = targetBg.getCenterX();
		final float targetCenterY = targetBg.getCenterY();
		// The snowball's top starts one full height above the board's top edge; the next lines
		// place its centre at that same height over the target column, so the fall begins without
		// a jump.
		final float from_Y = pBoardSprite.getY() - mSnowball.getHeight();
		final float to_X = targetCenterX;
		final float to_Y = pBoardSprite.getY() - mSnowball.getHalfHeight();
		mSnowball.setCenterPosition(to_X, to_Y);

		mDelayModifier.reset();
		// Falls to the Y that centres the snowball on the target cell's background.
		final MoveYModifier m = new MoveYModifier(FALLDOWN_DURATION, from_Y, targetCenterY - mSnowball.getHalfHeight(), FALLDOWN_FUNCTION);
		// The listener belongs to the whole sequence, so the snowball is hidden only after both
		// the fall and the stay have ended.
		final SequenceEntityModifier s = new SequenceEntityModifier(mFinishListener, m, mDelayModifier);
		mSnowball.registerEntityModifier(s);
		mSnowball.setVisible(true);

		// Drops the previous hit's cells before this hit's cells are added.
		mEffectResult.reset();

		// 依序轰掉
		destroyCell(targetCell, pCells, targetCenterX, targetCenterY);
		LogUtils.d(TAG, "SnowBall Target Cell 2: %1$s", targetCell);
		// Ring order matters: the target uses budget first, and first-ring cells are always chosen
		// before any second-ring cell.
		destroyFirstRound(targetCell, pCells, targetCenterX, targetCenterY, pGemBoard);
		LogUtils.d(TAG, "SnowBall Target Cell 3: %1$s", targetCell);
		destroySecondRound(targetCell, pCells, targetCenterX, targetCenterY, pGemBoard);
		LogUtils.d(TAG, "SnowBall Target Cell 4: %1$s", targetCell);

		// 晃动画面
		shakeBoard(pBoardSprite, FALLDOWN_DURATION);

		mEffectResult.setDuration(FALLDOWN_DURATION);

		// Clearing the target makes later trigger calls return null until fire runs again.
		mTargetCell = null;

		return mEffectResult;
	}

	/**
	 * Spends one unit of budget per cell; once the budget is gone the call does nothing, which is
	 * what caps the rings.
	 */
	private void destroyCell(final BoardCell pCell, final BaseCellSprite[][] pSprites, final float pXCenter, final float pYCenter) {
		if (mDestroyCount > 0) {

			final BaseCellSprite sprite = pSprites[pCell.getXIndex()][pCell.getYIndex()];
			// Each cell gets FALLDOWN_DURATION plus a random fraction in [0,1) as its getOut
			// timing, so the values are scattered between 1 and 2.
			final float delay = RANDOM.nextFloat();
			sprite.getOut(pXCenter, pYCenter, FALLDOWN_DURATION + delay);
			mEffectResult.addCell(pCell);

			mDestroyCount--;
		}
	}

	private void destroyFirstRound(final BoardCell pOriginCell, final BaseCellSprite[][] pSprites, final float pXCenter, final float pYCenter,
			final GemBoard pGemBoard) {
		final Direction[] firstRound = FIRST_ROUND;
		for (int i = 0; i < firstRound.length && mDestroyCount > 0; ++i) {
			// Neighbours off the board come back null and are skipped without using budget.
			final BoardCell nCell = RarakuUtils.getNeighbor(pOriginCell, pGemBoard, firstRound[i]);
			if (nCell != null) {
				destroyCell(nCell, pSprites, pXCenter, pYCenter);
			}
		}
	}

	private void destroySecondRound(final BoardCell pOriginCell, final BaseCellSprite[][] pSprites, final float pXCenter, final float pYCenter,
			final GemBoard pGemBoard) {
		final Direction[][] second = SECOND_ROUND;
		for (int i = 0; i < second.length && mDestroyCount > 0; ++i) {
			// Each entry is a pair of steps, so this lookup gets two directions and yields a cell
			// two rings out, or null off the board.
			final BoardCell nCell = RarakuUtils.getNeighbor(pOriginCell, pGemBoard, second[i]);
			if (nCell != null) {
				destroyCell(nCell, pSprites, pXCenter, pYCenter);

			}
		}

	}

	private class FinishListener implements IEntityModifier.IEntityModifierListener {

		@Override
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
			// Hides the snowball once fall and stay finish; it stays attached for the next hit.
			mSnowball.setVisible(false);
		}

		@Override
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

		}

	}

}
