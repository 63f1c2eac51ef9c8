/*
 * Robolectric tests of arcade mode, driven through Play. Each test opens the game from the main
 * menu at Easy, finds or misses pairs on the real board, and advances the main looper's clock so
 * that the countdown and delayed steps run. They cover the 4-, 8- and 16-card levels, the level-up
 * dialog between them, the time-up dialog and the saved high score.
 */
package com.ixsavan.memoryanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavan.memoryanimals.highscores.TabsViewPagerFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

	/**
	 * JUnit makes a new test instance per method, so every test gets its own game, already shown
	 * and idled by Play.start.
	 */
	private final ActivityController<ArcadeActivity> controller = Play.start(ArcadeActivity.class,
			R.id.bArcade, R.id.bEasy);
	private final ArcadeActivity game = controller.get();

	private TextView view(int id) {
		return (TextView) game.findViewById(id);
	}

	private int timer() {
		return Integer.parseInt(view(R.id.tvTimer).getText().toString());
	}

	/** Finds every pair of the level; the next level is laid out 700 ms later. */
	private void finishLevel() {
		// guessCounter counts found pairs, so the loop stops at picsQuantity / 2 pairs, for
		// example 2 on the 4-card level.
		while (game.guessCounter < game.picsQuantity / 2)
			Play.findPair(game);
		Play.idle(700);
	}

	@Test
	public void easyArcadeThroughItsLevelsSavesTheName() {
		// Opening and closing the options menu before any card is turned, then waiting 2 s, must
		// leave the countdown at its starting 30.
		game.btOptions.performClick();
		game.closeOptionsMenu();
		Play.idle(2000);
		assertEquals(30, timer());
		// Each of the first two levels ends with the level-up dialog, whose checkbox label carries
		// the level-up message; Yes lays out the next level.
		for (int cards : new int[] { 4, 8 }) {
			assertEquals(cards, game.picsQuantity);
			finishLevel();
			AlertDialog levelUp = Play.dialog();
			assertEquals(game.getString(R.string.arcade_levelup_message),
					((TextView) shadowOf(levelUp).getView().findViewById(R.id.tvDlgCheckbox)).getText().toString());
			Play.click(levelUp, AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals(16, game.picsQuantity);
		for (int pair = 0; pair < 8; pair++)
			Play.findPair(game);
		// The score is taken from the seconds left right after the last pair, so the timer is read
		// before waiting. With 20 shown, the expected score is 1400 + 10 * 20 = 1600.
		int shown = timer();
		Play.idle(800);
		AlertDialog name = Play.dialog();
		assertEquals(game.getString(R.string.all_guessed_highscore, 1400 + 10 * shown, 1),
				shadowOf(name).getMessage());
		// This time the name is sent with Enter
		EditText input = (EditText) shadowOf(name).getView();
		input.setText("Zed");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertFalse(name.isShowing());
		Play.assertStarted(TabsViewPagerFragmentActivity.class, game);
		// rows lists the ScoreArcade table as "name score," entries, so the new entry must come
		// first.
		assertTrue(Play.rows(game, "ScoreArcade").startsWith("Zed " + (1400 + 10 * shown) + ","));
	}

	@Test
	public void timeRunningOutEndsTheGameAndYesPlaysAgain() {
		// Before any card is turned, Back closes at once. resetIsFinishing clears the flag so the
		// same activity can go on being played.
		game.onBackPressed();
		assertTrue(game.isFinishing());
		shadowOf(game).resetIsFinishing();

		Play.tap(game, 0);
		// The countdown starts with the first tap: 19 s in, the timer is still black, and by 20 s
		// it has turned red.
		Play.idle(19000);
		assertEquals(Color.BLACK, view(R.id.tvTimer).getCurrentTextColor());
		Play.idle(1000);
		assertEquals(Color.RED, view(R.id.tvTimer).getCurrentTextColor());
		Play.idle(12000);
		AlertDialog again = Play.dialog();
		assertEquals(game.getString(R.string.arcade_time_up), shadowOf(again).getMessage());
		// Pausing and resuming while the time-up dialog is up must neither restart the countdown
		// nor raise a second dialog.
		controller.pause().resume();
		Play.idle(5000);
		assertEquals(again, Play.dialog());
		// Yes starts over at the 4-card level with score 0 and 30 seconds.
		Play.click(again, AlertDialog.BUTTON_POSITIVE);
		assertEquals(4, game.picsQuantity);
		assertEquals(game.getString(R.string.score, 0), view(R.id.tvPoints).getText().toString());
		assertEquals(30, timer());

		Play.tap(game, 0);
		Play.idle(32000);
		Play.click(Play.dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void timeLeftIsCarriedAndTheBoxTurnsTheLevelUpDialogOff() {
		// Two pairs finish the 4-card level.
		Play.findPair(game);
		Play.findPair(game);
		// The timer shows whole seconds left less one
		int secondsLeft = timer() + 1;
		Play.idle(700);
		AlertDialog levelUp = Play.dialog();
		((CheckBox) shadowOf(levelUp).getView().findViewById(R.id.cbDglCheckbox)).setChecked(true);
		Play.click(levelUp, AlertDialog.BUTTON_POSITIVE);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("arcade_lvl-up", true));
		// The seconds left are added to the next level's 30. With 25 left, the timer reads 55 and
		// holds there until a card is turned.
		assertEquals(30 + secondsLeft, timer());
		Play.idle(3000);
		assertEquals(30 + secondsLeft, timer());

		Play.tap(game, 0);
		// While paused the countdown stands still, and one second after resuming it is one lower.
		controller.pause();
		Play.idle(5000);
		assertEquals(30 + secondsLeft, timer());
		controller.resume();
		Play.idle(1000);
		assertEquals(29 + secondsLeft, timer());
		game.btOptions.performClick();
		// Menu item 1 opens a question that stops the countdown, and the neutral button lets it
		// run again.
		Play.menuItem(game, 1);
		Play.idle(3000);
		assertEquals(29 + secondsLeft, timer());
		Play.click(Play.dialog(), AlertDialog.BUTTON_NEUTRAL);
		Play.idle(1000);
		assertEquals(28 + secondsLeft, timer());

		// Clearing the latest dialog lets the null check below prove that no level-up dialog was
		// shown.
		ShadowAlertDialog.reset();
		// Card 0 is still face up from the tap above, so tapping its partner completes that pair.
		Play.tap(game, Play.partner(game, 0));
		finishLevel();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(16, game.picsQuantity);
	}
}
