/*
 * Runs a board effect that sends an animated wave sprite along each row touched by a connection,
 * from the left on even rows and from the right on odd rows. fire() feeds the touched cells into
 * Target, which keeps the outermost touched column per row, queues the board cells the wave will
 * cross and launches a pooled sprite toward that row. trigger(), called repeatedly, checks each
 * active sprite against the queue, sends colliding cells out and reports them in the shared effect
 * result. Sprites flag themselves as waiting for recycling when their move ends, for the pool
 * registered as an update handler.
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

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveToXModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class TsunamiEffect extends BaseEffect {
	private static final int TSUNAMI_SPEED = 400;
	
	/**
	 * Shared by fire() and trigger(): fire() fills it and trigger() removes each cell as a wave
	 * hits it.
	 */
	private final ArrayList<BoardCell> mDestroyCells = new ArrayList<BoardCell>();
	
	private final Target mTarget;
	private final float mTsunamiSpeed;
	private final float mMinX, mMaxX;
	
	private final SpritePool mPool;

	public TsunamiEffect(Context context, Camera camera) {
		super(context);
		
		int yMax = RarakuUtils.getCellYCount(context);
		mTarget = new Target(yMax);
		// The speed of 400 dip per second is converted to pixels, so wave duration is distance
		// over speed; 800 px at 400 px/s gives 2 seconds.
		mTsunamiSpeed = RarakuUtils.dip2Px(context, TSUNAMI_SPEED);
		mMinX = camera.getMinX();
		mMaxX = camera.getMaxX();
		// The initial pool size is the row count, one sprite for each row that can hold a wave.
		mPool = new SpritePool(yMax);
		registerUpdateHandler(mPool);
	}
	
	@Override
	public void fire(ConnectResult connectResult,
			CellBgSprite[][] cellBgSpriteArray,
			BaseCellSprite[][] cellSpriteArray, GemBoard board) {
		mDestroyCells.clear();
		// Clears the per-row minimum and maximum left by the previous fire(), which would
		// otherwise win the comparisons in addTarget().
		mTarget.reset();
		
		ArrayList<BoardCell> touchCells = connectResult.getTouchResult().getTouchCells();
		for (int i = 0; i < touchCells.size(); i++) {
			BoardCell cell = touchCells.get(i);
			mTarget.addTarget(cell.getXIndex(), cell.getYIndex());
		}
		
		ArrayList<Integer> rows = mTarget.getRows();
		for (int i = 0; i < rows.size(); i++) {
			int yIndex = rows.get(i);
			int xIndex = mTarget.getTargetX(yIndex);
			
			addDestroyCells(mDestroyCells, board, xIndex, yIndex);
			
			CellBgSprite bg = cellBgSpriteArray[xIndex][yIndex];
			float toCenterX = bg.getCenterX();
			float toCenterY = bg.getCenterY();
			boolean isFromLeft = isFromLeft(yIndex);
			// The wave stops one cell width before the target cell, on the side it comes from.
			if (isFromLeft) toCenterX -= bg.getWidth();
			else toCenterX += bg.getWidth();
			// Even columns shift the stop point up by a quarter of the cell height, odd columns
			// shift it down.
			if (xIndex % 2 == 0) toCenterY -= bg.getHalfHeight() * 0.5f;
			else toCenterY += bg.getHalfHeight() * 0.5f;
			
			TsunamiSprite sprite = mPool.obtainPoolItem();
			sprite.go(toCenterX, toCenterY, isFromLeft);
		}
		
		mTarget.reset();
	}
	
	@Override
	public EffectResult trigger(CellBgSprite[][] cellBgSpriteArray,
			BaseCellSprite[][] cellSpriteArray, GemBoard board, Entity boardSprite) {
		int processCount = mPool.getUsedCount();
		final ArrayList<BoardCell> destroyCells = mDestroyCells;
		
		// With no sprite in use, queued cells that no wave reached are dropped and null is
		// returned.
		if (processCount == 0) {
			destroyCells.clear();
			return null;
		}
		
		mEffectResult.reset();
		for (int i = 0; i < processCount; i++) {
			TsunamiSprite tsunamiSprite = mPool.getUsedItem(i);
			
			BaseCellSprite cellSprite;
			// Iterating backwards lets remove(j) run without skipping the next cell, and a removed
			// cell is never reported twice when two waves overlap it.
			for (int j = destroyCells.size() - 1; j >= 0; j--) {
				BoardCell cell = destroyCells.get(j);
				cellSprite = cellSpriteArray[cell.getXIndex()][cell.getYIndex()];
				
				if (tsunamiSprite.collidesWith(cellSprite)) {
					cellSprite.getOut(tsunamiSprite.getCenterX(), tsunamiSprite.getCenterY(), 0);
					
					mEffectResult.addCell(cell);
					destroyCells.remove(j);
				}
			}
		}
		
		return mEffectResult;
	}
	
	private void addDestroyCells(ArrayList<BoardCell> destroyCells,
			GemBoard board, int targetXIndex, int targetYIndex) {
		boolean isFromLeft = isFromLeft(targetYIndex);
		
		BoardCell cell;
		if (isFromLeft) {
			// Walks outward from just left of the target toward column 0, skipping empty (null)
			// cells.
			for (int i = targetXIndex - 1; i >= 0; i--) {
				cell = board.getCell(i, targetYIndex);
				if (cell != null) {
					destroyCells.add(cell);
				}
			}
		}
		else {
			// Mirror of the left case: every column right of the target up to getXCount() - 1.
			for (int i = targetXIndex + 1; i < board.getXCount(); i++) {
				cell = board.getCell(i, targetYIndex);
				if (cell != null) {
					destroyCells.add(cell);
				}
			}
		}
	}
	
	private boolean isFromLeft(int yIndex) {
		// This parity rule must match the one in Target.addTarget() and getTargetX(), or the wave
		// side and the kept column disagree.
		return yIndex % 2 == 0;
	}
	
	private class TsunamiSprite extends MoaibotAnimatedSprite implements RecyclableIntf {
		private final static int STATE_READY 		= 0;
		private final static int STATE_WAIT_RECYCLE = 1;
		private int mState = STATE_READY;
			
		private final FinishListener mFinishListener = new FinishListener();
		private final long[] ANIMATE;
			
		public TsunamiSprite() {
			super(TexturePool.tsunami.clone());
			int tileCount = TexturePool.tsunami.getTileCount();
			ANIMATE = new long[tileCount];
			// Every animation frame is shown for 100 ms.
			Arrays.fill(ANIMATE, 100);
		}

		public void go(float toCenterX, float toCenterY, boolean isFromLeft) {
			float fromX, toX, y;
			if (isFromLeft) {
				getTextureRegion().setFlippedHorizontal(false);
				// Starts fully off the camera's left edge; from the right it starts at the
				// camera's right edge.
				fromX = mMinX - getWidth();
			}
			else {
				getTextureRegion().setFlippedHorizontal(true);
				fromX = mMaxX;
			}
			// setPosition() takes the top-left corner, so the half size is subtracted from the
			// target center.
			toX = toCenterX - getHalfWidth();
			y = toCenterY - getHalfHeight();

			LogUtils.d(BaseEffect.TAG, "Tsunami MoveX: %1$s -> %2$s, Y: %3$s", fromX, toX, y);
			
			setPosition(fromX, y);
			float duration = Math.abs(toX - fromX) / mTsunamiSpeed;
			MoveToXModifier m = new MoveToXModifier(duration, toX, mFinishListener);
			registerEntityModifier(m);
			
			setVisible(true);
			animate(ANIMATE);
		}
		
		@Override
		public boolean isWaitRecycle() {
			return mState == STATE_WAIT_RECYCLE;
		}

		@Override
		public void recycled() {
			mState = STATE_READY;
			setVisible(false);
			
			LogUtils.d(BaseEffect.TAG, "Tsunami Recycled");
		}
		
		private class FinishListener implements IEntityModifier.IEntityModifierListener {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// The sprite stays visible here; only recycled() hides it and returns it to
				// STATE_READY.
				mState = STATE_WAIT_RECYCLE;
			} 
		}
	}

	private class SpritePool extends AutoRecyclePool<TsunamiSprite> {
		public SpritePool(int pInitialSize) {
			super(pInitialSize, 1);
		}
		
		@Override
		protected TsunamiSprite onAllocatePoolItem() {
			TsunamiSprite sprite = new TsunamiSprite();
			sprite.setVisible(false);
			// Pooled sprites are children of this effect and stay hidden until go() shows them.
			attachChild(sprite);
			
			return sprite;
		}
	}

	/**
	 * Records which rows were touched, in first-touch order, and for each row the column the wave
	 * reaches: the smallest x on even rows, the largest on odd rows.
	 */
	private static class Target {
		private final ArrayList<Integer> mHasTsunamiRow;
		private final int[] mMinXIndex, mMaxXIndex;
		
		public Target(int maxTarget) {
			mHasTsunamiRow = new ArrayList<Integer>(maxTarget);
			mMaxXIndex = new int[maxTarget];
			mMinXIndex = new int[maxTarget];
			
			reset();
		}
		
		public void addTarget(int xIndex, int yIndex) {
			// contains() compares boxed values with equals, so a row touched several times is
			// listed once.
			if (!mHasTsunamiRow.contains(yIndex)) {
				mHasTsunamiRow.add(yIndex);
			}
			
			// Example: even row 2 touched at x 3 and 5 keeps 3; odd row 1 touched at x 3 and 5
			// keeps 5.
			if (yIndex % 2 == 0) {
				if (xIndex < mMinXIndex[yIndex]) {
					mMinXIndex[yIndex] = xIndex;
				}
			}
			else {
				if (mMaxXIndex[yIndex] < xIndex) {
					mMaxXIndex[yIndex] = xIndex;
				}
			}
		}
		
		public ArrayList<Integer> getRows() {
			return mHasTsunamiRow;
		}
		
		public int getTargetX(int yIndex) {
			if (!mHasTsunamiRow.contains(yIndex)) {
				// Asking for a row never passed to addTarget() since the last reset() is rejected.
				throw new IllegalArgumentException("Y index is not in target cells");
			}
			
			return yIndex % 2 == 0 ? mMinXIndex[yIndex] : mMaxXIndex[yIndex];
		}
		
		public void reset() {
			mHasTsunamiRow.clear();
			// The extreme sentinels make the first x added to a row always replace them; yIndex
			// must stay below the row count given to the constructor.
			Arrays.fill(mMaxXIndex, Integer.MIN_VALUE);
			Arrays.fill(mMinXIndex, Integer.MAX_VALUE);
		}
	}
}
