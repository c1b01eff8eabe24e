// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a binary-tree ("black pawn") atlas packer.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlas.TextureAtlasSourceWithWithLocationCallback;

/**
 * Places the sources, largest first, into free rectangles split off the atlas, keeping pSpacing
 * pixels between them; then adds each to the atlas and runs its callback. (The type parameter
 * only names the sources it is meant for.)
 */
public class BlackPawnTextureBuilder<T extends IBitmapTextureAtlasSource> implements ITextureBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> {
	private final int mSpacing;

	public BlackPawnTextureBuilder(final int pSpacing) {
		mSpacing = pSpacing;
	}

	@Override
	public void pack(final BitmapTextureAtlas pTextureAtlas,
			final ArrayList<TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>> pTextureAtlasSourcesWithLocationCallback)
			throws TextureAtlasSourcePackingException {
		final ArrayList<TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>> sorted = new ArrayList<TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>>(
				pTextureAtlasSourcesWithLocationCallback);
		// This stub orders the sources by area, largest first, while AndEngine's builder orders
		// them by width and then by height, widest first.
		Collections.sort(sorted, new Comparator<TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource>>() {
			@Override
			public int compare(final TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource> a, final TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource> b) {
				final IBitmapTextureAtlasSource sa = a.getTextureAtlasSource();
				final IBitmapTextureAtlasSource sb = b.getTextureAtlasSource();
				return sb.getWidth() * sb.getHeight() - sa.getWidth() * sa.getHeight();
			}
		});
		final Node root = new Node(0, 0, pTextureAtlas.getWidth() + mSpacing, pTextureAtlas.getHeight() + mSpacing);
		for (final TextureAtlasSourceWithWithLocationCallback<IBitmapTextureAtlasSource> entry : sorted) {
			final IBitmapTextureAtlasSource source = entry.getTextureAtlasSource();
			final Node node = root.insert(source.getWidth() + mSpacing, source.getHeight() + mSpacing);
			if (node == null) {
				throw new TextureAtlasSourcePackingException("Could not place " + source + " in the atlas.");
			}
			pTextureAtlas.addTextureAtlasSource(source, node.mX, node.mY);
			entry.getCallback().onCallback(source);
		}
	}

	private static class Node {
		private final int mX;
		private final int mY;
		private final int mWidth;
		private final int mHeight;
		private Node mChildA;
		private Node mChildB;
		private boolean mUsed;

		private Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			mX = pX;
			mY = pY;
			mWidth = pWidth;
			mHeight = pHeight;
		}

		private Node insert(final int pWidth, final int pHeight) {
			if (mChildA != null) {
				final Node node = mChildA.insert(pWidth, pHeight);
				return node != null ? node : mChildB.insert(pWidth, pHeight);
			}
			if (mUsed || pWidth > mWidth || pHeight > mHeight) {
				return null;
			}
			if (pWidth == mWidth && pHeight == mHeight) {
				mUsed = true;
				return this;
			}
			if (mWidth - pWidth > mHeight - pHeight) {
				mChildA = new Node(mX, mY, pWidth, mHeight);
				mChildB = new Node(mX + pWidth, mY, mWidth - pWidth, mHeight);
			} else {
				mChildA = new Node(mX, mY, mWidth, pHeight);
				mChildB = new Node(mX, mY + pHeight, mWidth, mHeight - pHeight);
			}
			return mChildA.insert(pWidth, pHeight);
		}
	}
}
