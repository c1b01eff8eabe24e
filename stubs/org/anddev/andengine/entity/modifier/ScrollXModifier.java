// Stand-in for the game maker's AndEngine fork class ScrollXModifier, written from the project's callers.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.MoaibotSprite;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/** Changes the content scroll offset of a MoaibotSprite from one value to another. */
public class ScrollXModifier extends DurationEntityModifier {
	private final float mFromScrollX;
	private final float mToScrollX;

	public ScrollXModifier(final float pDuration, final float pFromScrollX, final float pToScrollX) {
		this(pDuration, pFromScrollX, pToScrollX, null, null);
	}

	public ScrollXModifier(final float pDuration, final float pFromScrollX, final float pToScrollX, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener, pEaseFunction);
		mFromScrollX = pFromScrollX;
		mToScrollX = pToScrollX;
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone) {
		((MoaibotSprite) pEntity).scrollX(interpolate(mFromScrollX, mToScrollX, pPercentageDone));
	}
}
