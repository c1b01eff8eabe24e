// Stand-in for the game maker's AndEngine fork class MoaibotScene, written from the project's callers.
package org.anddev.andengine.entity.scene;

/** The fork's base scene; the project calls nothing beyond Scene on it. */
public class MoaibotScene extends Scene {
}
