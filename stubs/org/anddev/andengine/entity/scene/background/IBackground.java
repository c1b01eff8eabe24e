// Stand-in for the AndEngine (GLES1 fork) engine class of the same name, written from the project's callers.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** A scene background; it is updated with its scene and draws nothing here. */
public interface IBackground extends IUpdateHandler {
}
