/*
 * Opens the preferences from the main menu and checks their defaults. Then, for every sound
 * choice, it starts a fresh easy game, turns the first card, and asks the shadow of the
 * SoundManager's private SoundPool which raw resources were played.
 */
package com.ixsavan.memoryanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void theSoundChoiceDecidesWhatATurnedCardPlays() throws Exception {
		Preferences screen = Play.start(Preferences.class, R.id.bPrefs, 0).get();
		ListPreference sound = (ListPreference) screen.findPreference("sound");
		assertEquals("letters", sound.getValue());
		assertTrue(((CheckBoxPreference) screen.findPreference("arcade_lvl-up")).isChecked());

		// The pool is private, so reflection reaches it.
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		for (CharSequence choice : sound.getEntryValues()) {
			sound.setValue(choice.toString());
			// Each choice gets its own game, so each check sees only that game's pool.
			OnePlayerActivity game = Play.start(OnePlayerActivity.class, R.id.bOne_player,
					R.id.bEasy).get();
			Play.tap(game, 0);
			ShadowSoundPool played = shadowOf((SoundPool) pool.get(game.mSoundManager));
			// letters plays the animal sound at R.raw.animal_bear plus the card's picture index;
			// fx plays card_turn; any other choice plays neither.
			assertEquals("letters".contentEquals(choice),
					played.wasResourcePlayed(R.raw.animal_bear + game.myPicsOrder[0]));
			assertEquals("fx".contentEquals(choice), played.wasResourcePlayed(R.raw.card_turn));
		}
	}
}
