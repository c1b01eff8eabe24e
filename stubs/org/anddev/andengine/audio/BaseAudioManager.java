// Stand-in for the game maker's AndEngine (GLES1 fork) engine: keeps the audio entities made from it.
package org.anddev.andengine.audio;

import java.util.ArrayList;

public abstract class BaseAudioManager<T extends BaseAudioEntity> {
	private final ArrayList<T> mAudioEntities = new ArrayList<T>();

	public void add(final T pAudioEntity) {
		mAudioEntities.add(pAudioEntity);
	}

	public void releaseAll() {
		for (final T audioEntity : mAudioEntities) {
			audioEntity.release();
		}
		mAudioEntities.clear();
	}
}
