/*
 * Sends a tornado spiralling out from the last touched cell and clears the cells on its route as
 * it passes over them. fire walks a fixed spiral of neighbour steps from that cell, collecting up
 * to three cells per special gem and adding up the turn angle. It then starts the spiral movement
 * with that angle. Each later trigger call sends out the collected cells the tornado sprite
 * currently collides with and reports them. Once the movement ends and the sprite hides itself,
 * the cells it missed are dropped and the run ends.
 */
package com.selrelin.raraku.scene.sprite.effect;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.common.utils.StopWatchUtils;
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
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveSpiralOutModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * 飓风特效<br>
 * 使用MoveSpiralOutModifier作出回旋的轨迹，<br>
 * 依照旋转的速度，检查受影响的砖石是否需要脱离原先位置
 *
 */
public class TornadoEffect extends BaseEffect{
	// 每颗特殊宝石消去的方块数
	private static final float DESTROY_RATIO =3;
	
	/**
	 * 螺旋路线，分三段，每段绕半圈
	 */
	private static final Direction[][] SPIRAL =  new Direction[][] {
		{ Direction.RIGHT_BOTTOM, Direction.BOTTOM, Direction.LEFT_BOTTOM },
		{ Direction.LEFT_TOP, Direction.LEFT_TOP,Direction.TOP,Direction.TOP ,Direction.RIGHT_TOP, Direction.RIGHT_TOP},
		{ Direction.RIGHT_BOTTOM, Direction.RIGHT_BOTTOM, Direction.RIGHT_BOTTOM,
			Direction.BOTTOM, Direction.BOTTOM, Direction.BOTTOM,
			Direction.LEFT_BOTTOM, Direction.LEFT_BOTTOM ,Direction.LEFT_BOTTOM } };
	
	/**
	 * Cells chosen by fire and not yet hit; trigger removes each one as it is hit.
	 */
	private final ArrayList<BoardCell> mDestroyCells = new ArrayList<BoardCell>();
	
	private final TornadoSprite mTornadoSprite;
	
	/**
	 * Set only when fire found enough cells and started the spiral; cleared once the tornado
	 * disappears.
	 */
	private boolean mIsFire = false;
	
	public TornadoEffect(Context pContext){
		super(pContext);
		
		mTornadoSprite = new TornadoSprite();
		
		attachChild(mTornadoSprite);
		
	}

	@Override
	public void fire(final ConnectResult pConnectResult, final CellBgSprite[][] pCellBgs, final BaseCellSprite[][] pCells, final GemBoard pGemBoard) {

		// Example: two special gems give 6 cells. The spiral has 18 steps in all, so a larger
		// count can never be reached, and fire then returns without starting the spiral.
		int destroyCounts = (int) (pConnectResult.getSpecialGemConnectCount() * DESTROY_RATIO);

		final ArrayList<BoardCell> touchCells = pConnectResult.getTouchResult().getTouchCells();

		// 从最后位置开始飞
		BoardCell fromCell = touchCells.get(touchCells.size() - 1);

		// 螺旋处理的砖石
		ArrayList<BoardCell> destroyCells = mDestroyCells;
		destroyCells.clear();
		// 螺旋轨迹
		CellBgSprite bgSprite = pCellBgs[fromCell.getXIndex()][fromCell.getYIndex()];
		// Top-left position that centres the tornado on the start cell; it is also the start
		// handed to spiral.
		final float startCenterX = bgSprite.getCenterX() - mTornadoSprite.getHalfWidth();
		final float startCenterY = bgSprite.getCenterY() - mTornadoSprite.getHalfHeight();
		final PathModifier.Path path = new PathModifier.Path(destroyCounts +1);
		path.to(startCenterX, startCenterY);

		float degree = 0;
		Direction[] subSpiral;
		float subDegree;

		for (int i = 0; i < SPIRAL.length; i++) {
			subSpiral = SPIRAL[i];
			// Each segment adds up to 180 degrees, split evenly over its steps: 60 per step in the
			// first segment, 30 in the second and 20 in the third.
			subDegree = 180 / (float) subSpiral.length;

			for (int j = 0; j < subSpiral.length; j++) {
				// The angle grows even for steps skipped at the border, so the turn length follows
				// the position in the spiral, not the number of cells found.
				degree += subDegree;

				// 检查下一个Cell
				BoardCell nextCell = RarakuUtils.getNeighbor(fromCell, pGemBoard, subSpiral[j]);
				
				if(nextCell==null){
					// 边界问题，不能移动该方向
					continue;
				}
				
				// The walk advances only on a found neighbour, so after a skip the next direction
				// is tried from the same cell.
				fromCell = nextCell;				
				destroyCells.add(nextCell);
				
				// 更新Path
				bgSprite = pCellBgs[fromCell.getXIndex()][fromCell.getYIndex()];
				final float centerX = bgSprite.getCenterX() - mTornadoSprite.getHalfWidth();
				final float centerY = bgSprite.getCenterY() - mTornadoSprite.getHalfHeight();
				path.to(centerX, centerY);
				
				LogUtils.d(TAG, "Destroy Cell(%1$s/%2$s): [%3$s]",destroyCells.size(),destroyCounts,nextCell);
				
				// Example with a count of 6 and no skips: three first-segment steps give 180
				// degrees and three second-segment steps add 90, so the tornado turns 270 degrees
				// over 0.004 × 270 = 1.08 s.
				if (destroyCells.size() >= destroyCounts) {
					// 开始螺旋飞行
					mTornadoSprite.spiral(startCenterX,startCenterY,bgSprite.getWidth(),degree);
					
					LogUtils.d(TAG, "Destroy Count: %1$s, Degree: %2$s",destroyCounts, degree);
					mIsFire = true;
					return;
				} 
			}
		}
	}


	@Override
	public EffectResult trigger(CellBgSprite[][] pCellBgs, BaseCellSprite[][] pCells, GemBoard pGemBoard, Entity pBoardSprite) {
		
		if(!mIsFire){
			return null;
		}
		
		// The result holds only the cells hit during this call.
		mEffectResult.reset();
		
		ArrayList<BoardCell> destroyCells = mDestroyCells;
		
		final StopWatchUtils s = StopWatchUtils.init("Tornado");
		s.start("Collides("+destroyCells.size()+")");
		// 检查碰撞
		final TornadoSprite tornado = mTornadoSprite;
		BoardCell cell;
		CellBgSprite cellBgSprite;
		BaseCellSprite cellSprite;
		// Walks backwards so remove(i) does not shift entries not yet checked.
		for(int i=destroyCells.size()-1;i>=0;i--){
			cell = destroyCells.get(i);
			
			cellBgSprite = pCellBgs[cell.getXIndex()][cell.getYIndex()];
			if(tornado.collidesWith(cellBgSprite)){
				cellSprite = pCells[cell.getXIndex()][cell.getYIndex()];
				// The hit cell leaves toward the tornado's current centre with 0 as its getOut
				// timing.
				cellSprite.getOut(tornado.getCenterX(), tornado.getCenterY(), 0);
				LogUtils.d(TAG, "GetOut Cell: [%1$s]",cell);
				
				destroyCells.remove(i);
				mEffectResult.addCell(cell);
			}
		}
		s.stopAndPrint(TAG);
		
		//飞到尽头，还是没轰到的砖石，放弃,表示特效结束
		if(!mTornadoSprite.isVisible()){
			if(LogUtils.isDebug()){
				LogUtils.d(TAG, "%1$s Cells doesn't destroy", destroyCells.size());
				for(int i=0;i<destroyCells.size();i++){
					cell = destroyCells.get(i);
					LogUtils.d(TAG, "Cell [%1$s]",cell );
				}
			}
			
			destroyCells.clear();
			mIsFire = false;
		}
		
		// Returned on every call while firing, even when no cell was hit this time.
		return mEffectResult;
	}
	
	private static class TornadoSprite extends MoaibotAnimatedSprite{
		
		/**
		 * 每移动1度的时间
		 */
		private static final float DEGREE_DURATION = 0.004f;
		
		/**
		 * Four animation frames of 50 ms each.
		 */
		private static final long[] ANI = new long[]{50,50,50, 50};
		
		private final FinishListener mListener;
		
		public TornadoSprite(){
			// Uses a clone of the pooled tornado texture rather than the shared instance.
			super(TexturePool.tornado.clone());
			
			mListener = new FinishListener();
			setVisible(false);
		}
		
		public void spiral(float pX,float pY,float pRadiusRate,float pDegree){
			// pX, pY are already the top-left corner that centres the tornado on the cell.
			setPosition(pX, pY);
			
			// 0.004 s per degree; a 180-degree turn takes 0.72 s.
			final float duration = DEGREE_DURATION * pDegree;
			
			final MoveSpiralOutModifier s = new MoveSpiralOutModifier(duration, pDegree, pRadiusRate,getWidth(),getHeight(),mListener);
			registerEntityModifier(s);
			
			setVisible(true);
			
			animate(ANI);
		}
		private class FinishListener implements IEntityModifier.IEntityModifierListener{

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Hiding the sprite is what lets trigger end the run; stopping the animation halts
				// the frames started in spiral.
				pItem.setVisible(false);
				stopAnimation();
				LogUtils.d(BaseEffect.TAG, "Sprial Finish");
			}

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
		}
	}
}
