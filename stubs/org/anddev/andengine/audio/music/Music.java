// Stand-in for the game maker's AndEngine (GLES1 fork) engine: a music track (state only, nothing is played).
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
}
