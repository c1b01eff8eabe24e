// Stand-in for the game maker's AndEngine (GLES1 fork) engine: resolution policy type (nothing is rendered).
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
