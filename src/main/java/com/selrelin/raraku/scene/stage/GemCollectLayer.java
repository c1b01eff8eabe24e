/*
 * Shows a column of gem slots and animates a gem flying into its slot when collected. init picks
 * the attributes (all of them on XLARGE screens, otherwise three shuffled ones), stacks one pooled
 * Slot per attribute centred on the given point, and resets the collected count. collect then
 * moves the single shared flying sprite up and right and into the matching slot, and marks the
 * slot only when that animation ends. isFinish compares the count of marked slots with the slots
 * in use, so init must run before collect, unCollected or the slot queries.
 */
package com.selrelin.raraku.scene.stage;

import android.content.Context;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.AutoRecyclePool;
import com.selrelin.raraku.RecyclableIntf;
import com.selrelin.raraku.config.data.Setting;
import com.selrelin.raraku.config.gem.BaseNormalGem;
import com.selrelin.raraku.config.gem.GemAttribute;
import com.selrelin.raraku.scene.TexturePool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.anddev.andengine.engine.camera.CameraHelper;
import org.anddev.andengine.engine.camera.Resolution;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByXModifier;
import org.anddev.andengine.entity.modifier.MoveByYModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.entity.sprite.MoaibotTiledSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCircularIn;
import org.anddev.andengine.util.modifier.ease.EaseCircularOut;

//收集宝石的实际图层
public class GemCollectLayer extends Entity{
	private static final String TAG = GemCollectLayer.class.getSimpleName();
	private static final int PHONE_SLOT_COUNT = 3;// 手机下的宝石位置
	private static final int POOL_GROWTH = 10;
	private static final float FLY_IN_DURATION = 0.4f;
	private static final int FLY_OUT_Y_DISTANCE = -70;
	private static final int FLY_OUT_X_DISTANCE = 50;
	private static final float FLY_OUT_DURATION = 0.6f;
	
	/**
	 * Static and shared by every instance; getSlotCenter overwrites it on each call, so callers
	 * must copy the values before calling again.
	 */
	private static final float[] mTmpXY = new float[2];
	
	private final Context mContext;
	private final SlotPool mSlotPool;
	private final MoaibotTiledSprite mFlyingGem;
	/**
	 * One instance reused for every flight and reset in collect before each use.
	 */
	private final ParallelEntityModifier mFlyOutModifier;
	private int mCollectedCount = 0;
	
	/**
	 * Scratch array of three that init fills on non-XLARGE screens, reused so no array is
	 * allocated per init.
	 */
	private final GemAttribute[] mTmpAttrs = new GemAttribute[PHONE_SLOT_COUNT];
	private final List<GemAttribute> mTmpAttrList = new ArrayList<GemAttribute>();
	public GemCollectLayer(final Context context){
		mContext = context;
		mSlotPool = new SlotPool(Setting.GEM_ATTRS.length);
		// Registered so the pool receives the layer's per-frame updates.
		registerUpdateHandler(mSlotPool);
		
		mFlyingGem = new MoaibotTiledSprite(TexturePool.gem.clone());
		mFlyingGem.setVisible(false);
		// Set above the slots' default z-index; the sortChildren at the end of init puts slots
		// attached later beneath the flying gem.
		mFlyingGem.setZIndex(10);
		attachChild(mFlyingGem);

		MoveByXModifier moveX = new MoveByXModifier(FLY_OUT_DURATION, FLY_OUT_X_DISTANCE);
		// Both parts last 0.6s and run together, so the gem arcs 50 to the right and 70 upward.
		MoveByYModifier moveY = new MoveByYModifier(FLY_OUT_DURATION, FLY_OUT_Y_DISTANCE, EaseCircularOut.getInstance());
		mFlyOutModifier = new ParallelEntityModifier(moveX,moveY);

	}
	
	public void init(final float x, final float y, final GemAttribute[] showGemAttrs){
		final Resolution res = CameraHelper.findVirtualResolution(mContext);
		GemAttribute[] attrs;
		// XLARGE shows every given attribute; other screens need showGemAttrs.length of at least
		// three, or attrList.get throws. For example, five attributes give three chosen at random.
		if(res == Resolution.XLARGE){
			attrs = showGemAttrs;
		}else{
			attrs = mTmpAttrs;
			// From Large List
			final List<GemAttribute> attrList = mTmpAttrList;
			attrList.clear();
			for(int i=0;i<showGemAttrs.length;i++){
				attrList.add(showGemAttrs[i]);
			}
			Collections.shuffle(attrList);
			for(int i=0;i<attrs.length;i++){
				attrs[i] = attrList.get(i);
			}
		}
		
		mCollectedCount = 0;
		final float bgHeight = TexturePool.gemBg.getTileHeight();
		// Centres the column on y: with three slots, tile height 40 and y=300, top is 240 and
		// slots sit at 240, 280 and 320.
		float top = y - attrs.length * bgHeight * 0.5f;
		final float bgX = x - getWidth()/2;
		
		final SlotPool slotPool = mSlotPool;
		// Returns every slot from the last init to the pool, which hides and detaches it, before
		// new ones are obtained.
		slotPool.recycle();
		for(int i=0;i<attrs.length;i++){
			Slot slot = slotPool.obtainPoolItem();
			GemAttribute gemAttr = attrs[i];
			slot.mAttr = gemAttr;
			slot.init(gemAttr,bgX, top);
			top += bgHeight;
		}
		sortChildren();
	}
	
	public boolean collect(final GemAttribute gemAttr,final float flyStartX, final float flyStartY){
		boolean status = false;
		Slot slot = findSlot(gemAttr);
		if(slot != null && !slot.isCollected()){
			status = true;
			
			LogUtils.d(TAG, "Slot Collect, Gem Attribute: %1$s", slot.mAttr.getId());
			// Setting.GEMS is indexed by attribute id, so the flying sprite takes the collected
			// gem's own look.
			BaseNormalGem gem = Setting.GEMS[slot.mAttr.getId()];
			gem.initCellSprite(mFlyingGem);
			
			// Equals the point where the fly-out leg ends, so the second leg starts where the
			// first stops.
			final float fromX = flyStartX + FLY_OUT_X_DISTANCE;
			final float fromY = flyStartY + FLY_OUT_Y_DISTANCE;
			// The target is the slot's inner gem in layer coordinates: the slot's position plus
			// the gem's offset within the slot.
			final float toX = slot.mGem.getX() + slot.getX();
			final float toY = slot.mGem.getY()+ slot.getY();
			
			mFlyOutModifier.reset();
			MoveModifier m = new MoveModifier(FLY_IN_DURATION, fromX,toX,fromY,toY,EaseCircularIn.getInstance());
			SequenceEntityModifier p = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					pItem.setVisible(false);
					// Counting here, not when collect is called, makes isFinish true only after
					// the last animation ends. A second flight into the same slot counts no more.
					if (!slot.isCollected()) {
						slot.collected();
						mCollectedCount ++;
					}
				}
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
				}
			}, mFlyOutModifier ,m);
			mFlyingGem.registerEntityModifier(p);
			mFlyingGem.setPosition(flyStartX, flyStartY);
			mFlyingGem.setVisible(true);
		}
		return status;
	}
	
	public void unCollected(){
		final SlotPool slotPool = mSlotPool;
		final int count = slotPool.getUsedCount(); 
		for(int i=0;i<count;i++){
			Slot slot = slotPool.getUsedItem(i);
			slot.unCollected();
		}
		mCollectedCount = 0;
	}
	
	public boolean isFinish(){
		// With no slots in use this is true at once.
		return mCollectedCount == mSlotPool.getUsedCount();
	}
	
	public float[] getSlotCenter(final int idx){
		mTmpXY[0] = mSlotPool.getUsedItem(idx).getCenterX();
		mTmpXY[1] = mSlotPool.getUsedItem(idx).getCenterY();
		return mTmpXY;
	}
	
	public GemAttribute getSlotGemAttribute(final int idx){
		return mSlotPool.getUsedItem(idx).mAttr;
	}
	
	public int getSlotCount(){
		return mSlotPool.getUsedCount();
	}
	
	/**
	 * Matches by reference, so collect must get the same GemAttribute instances that were passed
	 * to init.
	 */
	private Slot findSlot(final GemAttribute attr){
		Slot result = null;
		final SlotPool slotPool = mSlotPool;
		final int count = slotPool.getUsedCount();
		LogUtils.d(TAG, "Slot Used Count: %1$s", count);
		for(int i=0;i<count;i++){
			Slot usedItem = slotPool.getUsedItem(i);
			LogUtils.d(TAG, "Slot Attr: %1$s, Find: %2$s", usedItem.mAttr.getId(), attr.getId());
			if(usedItem.mAttr == attr){
				result = usedItem;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Uses the gemBg tile width; init subtracts half of it from x to centre the column.
	 */
	public float getWidth(){
		return TexturePool.gemBg.getTileWidth();
	}
	
	// =======================Pool==============================
	private class SlotPool extends AutoRecyclePool<Slot>{

		public SlotPool(int pInitialSize) {
			super(pInitialSize, POOL_GROWTH);
		}

		@Override
		protected Slot onAllocatePoolItem() {
			return new Slot();
		}
		
		@Override
		protected void onHandleObtainItem(Slot pItem) {
			super.onHandleObtainItem(pItem);
			// Obtained slots are attached to the layer and shown; recycled ones are hidden,
			// stripped of running modifiers and detached.
			pItem.setVisible(true);
			GemCollectLayer.this.attachChild(pItem);
		}

		@Override
		protected void onHandleRecycleItem(Slot pItem) {
			super.onHandleRecycleItem(pItem);
			pItem.setVisible(false);
			pItem.clearEntityModifiers();
			GemCollectLayer.this.detachChild(pItem);
		}
	}
	
	//======================================Slot=====================================
	private class Slot extends MoaibotSprite implements RecyclableIntf{
		private static final int STATE_READY 				= 0x00;
		private static final int STATE_WAIT_RECYCLE = 0x01;
		private static final int STATE_COLLECTED = 0x02;
		
		private int mState = STATE_READY;
		private final MoaibotTiledSprite mGem;
		private GemAttribute mAttr;
		
		public Slot(){
			super(TexturePool.collectBg.clone());
			setVisible(false);
			
			mGem = new MoaibotTiledSprite(TexturePool.gem.clone());
			attachChild(mGem);
		}
		
		public void init(final GemAttribute gemAttr, final float x, final float y){
			// Set before unCollected, which looks up the gem by mAttr.
			mAttr = gemAttr;
			setPosition(x, y);
			unCollected();
			mGem.setCenterPosition(getHalfWidth(), getHalfHeight());
			mState = STATE_READY;
		}
		
		public void unCollected(){
			BaseNormalGem gem = Setting.GEMS[mAttr.getId()];
			final int tileIdx = gem.getTileIndex();
			// Shows the gem tile from the uncollected row and dims the background to half
			// brightness; collected restores the gem's normal look and full colour.
			mGem.setCurrentTileIndex(tileIdx, TexturePool.UNCOLLECT_GEN_ROW_INDEX);
			setColor(0.5f, 0.5f, 0.5f);
			mState = STATE_READY;
		}
		
		public void collected(){
			BaseNormalGem gem = Setting.GEMS[mAttr.getId()];
			gem.initCellSprite(mGem);
			setColor(1,1,1);
			mState = STATE_COLLECTED;
		}
		
		public boolean isCollected(){
			return mState == STATE_COLLECTED;
		}
		
		@Override
		public boolean isWaitRecycle() {
			return mState == STATE_WAIT_RECYCLE;
		}

		@Override
		public void recycled() {
			mState = STATE_READY;
		}
		
	}
}
