// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.modifier;

/** Only its Path (a list of points) is used by the project. */
public class PathModifier {
	public static class Path {
		private final float[] mCoordinatesX;
		private final float[] mCoordinatesY;
		private int mIndex;

		public Path(final int pLength) {
			mCoordinatesX = new float[pLength];
			mCoordinatesY = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			mCoordinatesX[mIndex] = pX;
			mCoordinatesY[mIndex] = pY;
			mIndex++;
			return this;
		}
	}
}
