// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a generic callback.
package org.anddev.andengine.util;

public interface Callback<T> {
	public void onCallback(T pCallbackValue);
}
