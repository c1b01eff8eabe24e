// Stand-in for the game maker's AndEngine (GLES1 fork) engine: the engine's music manager.
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioManager;

public class MusicManager extends BaseAudioManager<Music> {
}
