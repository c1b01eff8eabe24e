// Stand-in for the game maker's AndEngine fork class BlinkText, written from the project's callers.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;

/** Text that blinks: its alpha switches between 1 and 0 every pBlinkDuration seconds (drawing only). */
public class BlinkText extends ChangeableText {
	private final float mBlinkDuration;
	private float mBlinkElapsed;

	public BlinkText(final float pX, final float pY, final Font pFont, final String pText, final float pBlinkDuration) {
		super(pX, pY, pFont, pText);
		mBlinkDuration = pBlinkDuration;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mBlinkDuration > 0) {
			mBlinkElapsed += pSecondsElapsed;
			while (mBlinkElapsed >= mBlinkDuration) {
				mBlinkElapsed -= mBlinkDuration;
				setAlpha(getAlpha() > 0 ? 0 : 1);
			}
		}
	}
}
