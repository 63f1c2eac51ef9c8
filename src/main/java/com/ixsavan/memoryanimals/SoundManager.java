/*
 * Loads game sounds into a SoundPool and plays them according to the "sound" preference.
 * initSounds must run before addSound or playSound, since it creates the pool, the index-to-sample
 * map and the audio manager they use.
 */
package com.ixsavan.memoryanimals;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class SoundManager {

	private Context mContext;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private SharedPreferences prefs;
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;

	public SoundManager(Context context) {

		mContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

	}

	public void initSounds() {
		// Up to 4 sounds can play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int Index, int SoundID) {
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void playSound(int index) {
		// "none" stays silent, "letters" (the default) plays the sample at index, and "fx" plays
		// the one stored under key size - 1, which is the last index when indices run 0, 1, 2 and
		// so on.
		String soundStr = prefs.getString("sound", "letters");
		if (!(soundStr.equals("none"))) {
			float streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume follows the music stream as a 0 to 1 fraction; e.g. level 7 of 15 gives about
			// 0.47.
			streamVolume = streamVolume
					/ mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (soundStr.equals("letters"))
				mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
						streamVolume, 1, 0, 1f);
			else if (soundStr.equals("fx"))
				mSoundPool.play(mSoundPoolMap.get(mSoundPoolMap.size() - 1),
						streamVolume, streamVolume, 1, 0, 1f);
		}
	}

}
