/*
 * Keeps the game's sounds and background music in static fields, loaded from the sound/ assets by
 * loadMusic and cleared by unloadMusic. The music and sound switches are read from default shared
 * preferences at load time and written back by the setters. Every play, pause and resume call
 * checks them. PLAYING_MUSIC records the chosen track, so switching tracks pauses the old one.
 * Playback errors are logged, not thrown.
 */
package com.selrelin.raraku.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selrelin.common.utils.LogUtils;
import com.selrelin.raraku.RarakuConsts;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class AudioPool {
	
	private static final String TAG = AudioPool.class.getSimpleName();
	
	/**
	 * This can stay set while music is switched off, so a later resume can pick the track up
	 * again.
	 */
	private static Music PLAYING_MUSIC = null;
	/**
	 * Both switches are false until loadMusic reads the preferences, so nothing plays before
	 * loading.
	 */
	private static boolean isNeedMusic = false;
	private static boolean isNeedSound = false;
	
	public static Sound SOUND_BOMB = null;
	public static Sound SOUND_CLICK = null;
	public static Sound SOUND_DEBRIS_APPEAR = null;
	public static Sound SOUND_PUZZLE_DOCK = null;
	public static Sound SOUND_GEM_CLICK = null;
	public static Sound SOUND_LINK = null;
	public static Sound SOUND_TIME_BACK = null;
	public static Sound SOUND_TIMEOUT = null;
	public static Sound SOUND_WALKING = null;
	
	public static Music MUSIC_BG_MENU = null;
	public static Music MUSIC_BG_GAME = null;
	
	/**
	 * If any asset fails to load, the rest of the try block is skipped and the later fields stay
	 * null, but the preferences are still read.
	 */
	public static synchronized void loadMusic(final BaseGameActivity activity) {
		try {
			// 音效
			SoundFactory.setAssetBasePath("sound/");
			SOUND_BOMB = SoundFactory.createSoundFromAsset(activity.getEngine()
					.getSoundManager(), activity, "bomb.mp3");
			SOUND_CLICK = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity, "click.mp3");
			SOUND_DEBRIS_APPEAR = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity,
					"debris_appear.mp3");
			SOUND_PUZZLE_DOCK = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity, "dock.mp3");
			SOUND_GEM_CLICK = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity,
					"gem_click2.mp3");
			SOUND_LINK = SoundFactory.createSoundFromAsset(activity.getEngine()
					.getSoundManager(), activity, "link.ogg");
			SOUND_TIME_BACK = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity, "time_back.mp3");
			SOUND_TIMEOUT = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity, "timeout.mp3");
			SOUND_WALKING = SoundFactory.createSoundFromAsset(activity
					.getEngine().getSoundManager(), activity, "walking.mp3");

			// 音樂
			MusicFactory.setAssetBasePath("sound/");
			MUSIC_BG_MENU = MusicFactory.createMusicFromAsset(activity
					.getEngine().getMusicManager(), activity, "bg_menu.mp3");
			MUSIC_BG_MENU.setLooping(true);
			// Math.random() lies in [0,1), so this picks 0 or 1; for example, 0.73 * 2 = 1.46
			// truncates to 1 and loads bg_game_1.mp3.
			int musicIndex = (int)(Math.random() * 2);
			MUSIC_BG_GAME = MusicFactory.createMusicFromAsset(activity
					.getEngine().getMusicManager(), activity, "bg_game_"+musicIndex+".mp3");
			MUSIC_BG_GAME.setLooping(true);
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		isNeedMusic = pref.getBoolean(RarakuConsts.PREF_MUSIC, true);
		isNeedSound = pref.getBoolean(RarakuConsts.PREF_SOUND, true);
	}

	/**
	 * The previous track is paused only when a different one is chosen. The new track is recorded
	 * even while music is off, but play is called only when music is on. Passing null just stops
	 * tracking.
	 */
	public static void playMusic(Music music){
		if(PLAYING_MUSIC != null && PLAYING_MUSIC != music){
			try {
				if(PLAYING_MUSIC.isPlaying()){
					PLAYING_MUSIC.pause();
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
		
		PLAYING_MUSIC = music;
		if(isNeedMusic && PLAYING_MUSIC != null){
			try{
				PLAYING_MUSIC.play();
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}
	
	public static void setNeedMusic(Context context, boolean isNeed){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes the preference synchronously before the in-memory switch changes.
		pref.edit().putBoolean(RarakuConsts.PREF_MUSIC, isNeed).commit();
		isNeedMusic = isNeed;
		
		// Turning music on resumes the recorded track where it paused rather than starting it
		// over.
		if(isNeedMusic){
			musicResume();
		}else{
			musicPause();
		}
	}
	
	public static void setNeedSound(Context context, boolean isNeed){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean(RarakuConsts.PREF_SOUND, isNeed).commit();
		isNeedSound = isNeed;
	}
	
	public static boolean isNeedMusic(){
		return isNeedMusic;
	}
	
	public static boolean isNeedSound(){
		return isNeedSound;
	}
	
	/**
	 * Null sounds, such as after a failed load or after unloadMusic, are ignored.
	 */
	public static void playSound(Sound sound){
		if(sound != null && isNeedSound){
			try{
				sound.play();
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}
	
	public static void musicResume(){
		if(isNeedMusic && PLAYING_MUSIC != null){
			try{
				PLAYING_MUSIC.resume();
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}
	
	public static void musicPause(){
		if(PLAYING_MUSIC != null){
			try{
				PLAYING_MUSIC.pause();
			} catch (Exception e) {
				LogUtils.e(TAG, "", e);
			}
		}
	}
	
	/**
	 * Clears PLAYING_MUSIC too, so pause and resume do nothing until playMusic is called again;
	 * the two switches keep their values.
	 */
	public static void unloadMusic() {
		SOUND_BOMB = null;
		SOUND_CLICK = null;
		SOUND_DEBRIS_APPEAR = null;
		SOUND_PUZZLE_DOCK = null;
		SOUND_GEM_CLICK = null;
		SOUND_LINK = null;
		SOUND_TIME_BACK = null;
		SOUND_TIMEOUT = null;
		SOUND_WALKING = null;
		
		MUSIC_BG_MENU = null;
		MUSIC_BG_GAME = null;
		PLAYING_MUSIC = null;
	}
}
