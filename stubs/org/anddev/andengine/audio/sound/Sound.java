// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a sound effect (state only, nothing is played).
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
}
