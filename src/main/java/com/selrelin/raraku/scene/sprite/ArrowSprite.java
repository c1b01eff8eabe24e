package com.selrelin.raraku.scene.sprite;

import com.selrelin.raraku.RarakuUtils;
import com.selrelin.raraku.scene.TexturePool;

import org.anddev.andengine.entity.sprite.MoaibotAnimatedSprite;

/**
 * 箭头动画层
 * 
 * 绑定到一个格子背景的中心
 */
public class ArrowSprite extends MoaibotAnimatedSprite {
	private static final String TAG = ArrowSprite.class.getSimpleName();
	/**
	 * Read once when the class loads, so TexturePool.gemBg must already be loaded before this
	 * class is first used. Half the hexagon's height, the distance from its centre to each edge's
	 * midpoint.
	 */
	private static final float HEXAGEN_BORDER_WIDTH = TexturePool.gemBg.getTileHeight() * 0.5F;
	private float mHexagenCenterX;
	private float mHexagenCenterY;

	public ArrowSprite() {
		super(TexturePool.arrow.clone());
		// 设置旋转中心
		setRotationCenter(getHalfWidth(), getHalfHeight());
		setVisible(false);
	}
	
	/**
	 * 箭头绑定到格子背景的中心
	 */
	public void bindCellBg(float bgCenterX, float bgCenterY){
		mHexagenCenterX = bgCenterX;
		mHexagenCenterY = bgCenterY;
	}
	
	/**
	 * 箭头从某个方向过来
	 */
	public void arrowFrom(RarakuUtils.Direction from){
		// A null direction changes nothing: no move, no turn, no change in visibility.
		if (from != null){
			// 转移到相应方向的边上
			float[] borderCenter = RarakuUtils.getHexagenBorderCenter(mHexagenCenterX, mHexagenCenterY, from, HEXAGEN_BORDER_WIDTH);
			setCenterPosition(borderCenter[0], borderCenter[1]);
			// 旋转
			int rotation = RarakuUtils.getRotation(from);
			// Turned half a turn from the direction's own angle, so a direction at 60 gives 240.
			setRotation(rotation + 180);
			setVisible(true);
		}
	}
}
