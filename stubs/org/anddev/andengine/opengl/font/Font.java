// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a font, measured with android.graphics.Paint.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

/**
 * This stub ignores pTexture and pColor; AndEngine's Font renders glyphs with them.
 */
public class Font {
	private final Paint mPaint = new Paint();
	private final int mLineHeight;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		final Paint.FontMetrics metrics = mPaint.getFontMetrics();
		mLineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
	}

	public int getLineHeight() {
		return mLineHeight;
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(mPaint.measureText(pText));
	}
}
