// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's texture pack regions by id.
package org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.util.SparseArray;

import org.anddev.andengine.opengl.texture.region.MoaibotTextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * An id the pack does not hold gives null.
 */
public class MoaibotTextureRegionLibrary {
	private final SparseArray<MoaibotTextureRegion> mRegions = new SparseArray<MoaibotTextureRegion>();

	public void put(final int pID, final MoaibotTextureRegion pTextureRegion) {
		mRegions.put(pID, pTextureRegion);
	}

	public MoaibotTextureRegion get(final int pID) {
		return mRegions.get(pID);
	}

	/**
	 * The region pID cut into pColumns x pRows tiles.
	 */
	public TiledTextureRegion getTiled(final int pID, final int pColumns, final int pRows) {
		final MoaibotTextureRegion region = mRegions.get(pID);
		if (region == null) {
			return null;
		}
		return new TiledTextureRegion(region.getTexturePositionX(), region.getTexturePositionY(), region.getWidth(),
				region.getHeight(), pColumns, pRows);
	}
}
