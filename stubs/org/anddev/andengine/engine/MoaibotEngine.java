// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the fork's engine class.
package org.anddev.andengine.engine;

import android.content.Context;

import org.anddev.andengine.engine.options.EngineOptions;

public class MoaibotEngine extends Engine {

	public MoaibotEngine(final Context pContext, final EngineOptions pEngineOptions) {
		super(pEngineOptions);
	}
}
