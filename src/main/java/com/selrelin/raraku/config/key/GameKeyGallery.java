/*
 * Holds an array of game keys, with no methods over it.
 */
package com.selrelin.raraku.config.key;

public class GameKeyGallery {

	private GameKey[] mKeys;

}
