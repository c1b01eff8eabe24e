/*
 * Builds a layer holding one dock sprite with debris pieces over it, and moves the whole layer
 * along spiral paths. The constructor runs the init hook, then creates the dock, then asks the
 * subclass for the debris array. All size and center queries read the dock sprite, so the dock
 * defines the layer's bounds. Debris are lit or dimmed through showDebris and the bulk helpers.
 * The spiral methods that return a value return the modifier's duration so callers can time later
 * steps.
 */
package com.selrelin.raraku.scene.dock;

import android.content.Context;

import com.selrelin.raraku.scene.TexturePool;
import com.selrelin.raraku.scene.stage.CompleteDialog;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.MoveSpiralInModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;

/**
 * 背景里包含木船和碎片的图
 * 
 */
public abstract class BaseDockLayer extends Entity {
	protected final Context mContext;
	private final Camera mCamera;
	private final DockDebrisSprite[] mDebrisSprites;
	private final MoaibotSprite mDockSprite;
	
	/** 碎片的列数 */
	protected abstract int getTileXCount();
	/** 碎片的行数 */
	protected abstract int getTileYCount();
	
	/** 添加碎片 */
	protected abstract DockDebrisSprite[] createDebrisSprite();

	public BaseDockLayer(Context context, Camera camera) {
		this.mContext = context;
		this.mCamera = camera;
		// Runs before either sprite exists so a subclass can prepare values createDebrisSprite
		// reads. A subclass field set here keeps its value only if it has no initializer, because
		// initializers run after this constructor and would overwrite it.
		init();
		
		// Must come before the debris, since getWidth and the other size methods read this sprite.
		mDockSprite = createDockSprite();
		
		mDebrisSprites = createDebrisSprite();
	}
	
	protected void init() {
		
	}
	
	@Override
	public void onAttached() {
		setVisible(true);
	}
	
	protected MoaibotSprite createDockSprite() {
		MoaibotSprite dock = new MoaibotSprite(TexturePool.treasureDock.clone());
		attachChild(dock);
		return dock;
	}
	
	/** 获取木船 */
	protected MoaibotSprite getDockSprite() {
		return mDockSprite;
	}
	
	/** 获取碎片 */
	protected DockDebrisSprite[] getDebrisSprite() {
		return mDebrisSprites;
	}
	
	public void showDebris(final int tileIndex, float delayTime) {
		// A piece that is already lit is left alone, so repeated calls do not stack timers. An
		// out-of-range tileIndex throws ArrayIndexOutOfBoundsException.
		if (mDebrisSprites[tileIndex].isEnable()) {
			
		} else if (delayTime <= 0) {
			mDebrisSprites[tileIndex].setEnable(true);
		} else {
			registerUpdateHandler(new TimerHandler(
					delayTime, new ITimerCallback() {
						
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// Removes itself so the callback runs once.
							unregisterUpdateHandler(pTimerHandler);
							mDebrisSprites[tileIndex].setEnable(true);
						}
					}));
		}
	}
	
	public void showAllDebris() {
        for (int i = 0; i < mDebrisSprites.length; i++) {
        	mDebrisSprites[i].setEnable(true);
        }
    }
	
	public void showAllDebrisElseLast() {
        for (int i = 0; i < mDebrisSprites.length; i++) {
        	// Leaves only the last piece dimmed. With an empty array nothing happens.
        	if (i == mDebrisSprites.length-1) {
        		mDebrisSprites[i].setEnable(false);
        	} else {
        		mDebrisSprites[i].setEnable(true);
        	}
        }
    }
	
	protected void hideAllDebris() {
        for (int i = 0; i < mDebrisSprites.length; i++) {
        	mDebrisSprites[i].setEnable(false);
        }
    }
	
	public void spiralIn(float toCenterX, float toCenterY) {
		float x = getX()+getWidth()*0.5f;
        float y = getY()+getHeight()*0.5f;
		MoveSpiralInModifier m = new MoveSpiralInModifier(3f, x, y,
				toCenterX, toCenterY,
				getWidth(), getHeight(), 2,
				CompleteDialog.SPIRAL_IN_FUNCTION);
		registerEntityModifier(m);
	}
	
	public float spiralOut() {
		float x = getX()+getWidth()*0.5f;
        float y = getY()+getHeight()*0.5f;
        // Aims just past the camera's top-right. For example, a camera max X of 480 and a width of
        // 200 give a center X of 580, so the layer's left edge ends on the camera edge.
        float centerX = mCamera.getMaxX()+getWidth()*0.5f;
		float centerY = mCamera.getMinY()-getHeight()*0.5f;
		MoveSpiralInModifier m = new MoveSpiralInModifier(3f, x, y, centerX, centerY,
				getWidth(), getHeight(), 1,
				CompleteDialog.SPIRAL_OUT_FUNCTION);
		registerEntityModifier(m);
		return m.getDuration();
	}
	
	public float spiralTo(float toCenterX, float toCenterY) {
		// Starts from the scene center rather than from position plus half size, and passes no
		// easing function.
		float[] topCenterXY = getSceneCenterCoordinates();
		MoveSpiralInModifier m = new MoveSpiralInModifier(3f, topCenterXY[0], topCenterXY[1],
				toCenterX, toCenterY,
				getWidth(), getHeight(), 2);
		registerEntityModifier(m);
		
		return m.getDuration();
	}
	
	public float getWidth() {
		return mDockSprite.getWidth();
	}
	public float getHeight() {
		return mDockSprite.getHeight();
	}
	public float getHalfWidth() {
		return mDockSprite.getWidth()/2;
	}
	public float getHalfHeight() {
		return mDockSprite.getHeight()/2;
	}
	public float getTileCenterX(int tileIdx) {
		return mDebrisSprites[tileIdx].getCenterX();
	}
	public float getTileCenterY(int tileIdx) {
		return mDebrisSprites[tileIdx].getCenterY();
	}
	
	/** 获取中心点XY */
	public float getCenterX() {
		// Layer position plus half the dock size. setCenterPosition is the inverse: a center of
		// 240 with a width of 200 puts x at 140.
		return getX()+mDockSprite.getHalfWidth();
	}
	public float getCenterY() {
		return getY()+mDockSprite.getHalfHeight();
	}
	public void setCenterPosition(float centerX, float centerY) {
		setPosition(centerX-getHalfWidth(), centerY-getHalfHeight());
	}
	

}
