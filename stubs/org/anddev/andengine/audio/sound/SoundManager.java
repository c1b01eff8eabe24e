// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the engine's sound manager.
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioManager;

public class SoundManager extends BaseAudioManager<Sound> {
}
