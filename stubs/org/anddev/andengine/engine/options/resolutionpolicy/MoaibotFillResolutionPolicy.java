// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's fill-the-surface resolution policy.
package org.anddev.andengine.engine.options.resolutionpolicy;

import android.content.Context;

public class MoaibotFillResolutionPolicy implements IResolutionPolicy {

	public MoaibotFillResolutionPolicy(final Context pContext) {
	}
}
