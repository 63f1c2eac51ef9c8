/*
 * Robolectric tests of the one-player game, started from the main menu at Easy with 20 cards. They
 * cover a whole game with its name dialog and saved score, the score and flip-back timing of a
 * miss, and the clock that starts with the first card and stops when paused. They also cover the
 * options menu, Back, and recreation after the process is gone. Time passes only when a test idles
 * the main looper through Play.
 */
package com.ixsavan.memoryanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsavan.memoryanimals.highscores.TabsViewPagerFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnePlayerTest {

	private final ActivityController<OnePlayerActivity> controller = Play.start(
			OnePlayerActivity.class, R.id.bOne_player, R.id.bEasy);
	private final OnePlayerActivity game = controller.get();

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private String score(int points) {
		return game.getString(R.string.score, points);
	}

	@Test
	public void wholeEasyGameSavesTheName() {
		// The two-to-go toast first appears once 8 of the 10 pairs are found, that is from pair
		// index 7 on, and showedToast keeps reporting it after that.
		for (int pair = 0; pair < 10; pair++) {
			Play.findPair(game);
			assertEquals(pair >= 7, ShadowToast.showedToast(game.getString(R.string.toast_two_to_go)));
		}
		// Found cards are drawn at alpha 50.
		assertEquals(50, game.myIView[Play.partner(game, 0)].getImageAlpha());
		// The clock stops with the last pair, so a further second leaves its text unchanged.
		String clock = text(R.id.chronometer1);
		Play.idle(1000);
		assertEquals(clock, text(R.id.chronometer1));

		AlertDialog name = Play.dialog();
		// An empty name only raises a toast, and the dialog stays open for another try.
		Play.submit(name, "");
		assertEquals(game.getString(R.string.empty_username), ShadowToast.getTextOfLatestToast());
		assertTrue(name.isShowing());
		Play.submit(name, "Ann");
		assertFalse(name.isShowing());
		assertTrue(game.isFinishing());
		Play.assertStarted(TabsViewPagerFragmentActivity.class, game);

		// A row such as "Ann 9500," splits into the name and the score.
		String[] top = Play.rows(game, "ScoreEasy").split("[ ,]");
		assertEquals("Ann", top[0]);
		assertEquals(text(R.id.tvPoints), score(Integer.parseInt(top[1])));
		assertTrue(Integer.parseInt(top[1]) > 9000);
	}

	@Test
	public void aMissCostsAndTurnsBackAndAThirdTapTurnsItBackAtOnce() {
		// b is the first card whose picture differs from a's, so tapping a then b is a miss.
		int a = Play.faceDown(game), b = 0;
		while (game.myPicsOrder[b] == game.myPicsOrder[a])
			b++;
		Play.tap(game, a);
		// The second card is clicked without idling, so the score and colour are read the moment
		// the miss happens.
		game.myIView[b].performClick();
		assertEquals(score(-100), text(R.id.tvPoints));
		assertEquals(Color.RED, ((TextView) game.findViewById(R.id.tvPoints)).getCurrentTextColor());
		// 250 ms after the miss the cards have not yet turned back; by 750 ms both have.
		Play.idle(250);
		assertFalse(Play.showsBack(game, a, 0));
		Play.idle(500);
		assertTrue(Play.showsBack(game, a, 0) && Play.showsBack(game, b, 0));

		Play.tap(game, a);
		game.myIView[b].performClick();
		Play.idle(100);
		int c = Play.partner(game, a);
		// A third card tapped 100 ms after a miss turns the two missed cards back at once, within
		// 260 ms, and stays face up itself.
		game.myIView[c].performClick();
		Play.idle(260);
		assertTrue(Play.showsBack(game, a, 0) && Play.showsBack(game, b, 0));
		assertFalse(Play.showsBack(game, c, 0));
		// c, a's partner, is up, so tapping a finds the first pair.
		Play.tap(game, a);
		assertEquals(1, game.guessCounter);
	}

	@Test
	public void clockStartsOnTheFirstCardAndStopsWhilePaused() {
		// Opening and closing the menu before the first card must not start the clock.
		game.btOptions.performClick();
		game.closeOptionsMenu();
		Play.idle(2000);
		assertEquals("00:00", text(R.id.chronometer1));

		game.myIView[0].performClick();
		Play.idle(2050);
		assertEquals("00:02", text(R.id.chronometer1));
		// Only time has passed, yet the score has dropped to -40 after 2 s.
		assertEquals(score(-40), text(R.id.tvPoints));
		controller.pause();
		Play.idle(5000);
		assertEquals("00:02", text(R.id.chronometer1));
		controller.resume();
		Play.idle(1000);
		assertEquals("00:03", text(R.id.chronometer1));
	}

	@Test
	public void optionsMenuNewGamePreferencesAndExit() {
		// The 3 s spent with the new-game question up are not counted: after dismissing it and
		// waiting 1 s more, the clock reads 00:02.
		Play.findPair(game);
		Play.idle(1000);
		game.btOptions.performClick();
		Play.menuItem(game, 1);
		Play.idle(3000);
		Play.click(Play.dialog(), AlertDialog.BUTTON_NEUTRAL);
		Play.idle(1000);
		assertEquals("00:02", text(R.id.chronometer1));
		game.btOptions.performClick();
		Play.menuItem(game, 1);
		// Back on the question; its cancel is posted
		Play.dialog().onBackPressed();
		// This idle runs the posted cancel, so the following second is the only one the clock
		// counts.
		Play.idle(0);
		Play.idle(1000);
		assertEquals("00:03", text(R.id.chronometer1));
		game.btOptions.performClick();
		Play.menuItem(game, 1);
		AlertDialog ask = Play.dialog();
		assertEquals(game.getString(R.string.new_game_question), shadowOf(ask).getMessage());
		// Yes lays out a new game: after 300 ms the score and clock are zero and every card is
		// face down and unfound.
		Play.click(ask, AlertDialog.BUTTON_POSITIVE);
		Play.idle(300);
		assertEquals(score(0), text(R.id.tvPoints));
		assertEquals("00:00", text(R.id.chronometer1));
		for (int i = 0; i < 20; i++)
			assertTrue(Play.showsBack(game, i, 0) && game.guessedPics[i] == 0);
		Play.tap(game, 0);
		Play.idle(1000);
		assertEquals("00:01", text(R.id.chronometer1));

		// Menu item 2 opens Preferences, and item 3 asks before exiting.
		Play.menuItem(game, 2);
		Play.assertStarted(Preferences.class, game);
		Play.menuItem(game, 3);
		assertEquals(game.getString(R.string.exit_question), shadowOf(Play.dialog()).getMessage());
	}

	@Test
	public void recreatedAfterTheProcessDiedPlaysTheSameLevel() {
		Bundle saved = new Bundle();
		// Only the saved bundle survives the nulled statics below, so the level must be restored
		// from it.
		controller.saveInstanceState(saved);
		// A killed process loses what the main menu set
		LevelSelectionActivity.metrics = null;
		LevelSelectionActivity.selectedLevel = LevelSelectionActivity.selectedGame = 0;
		OnePlayerActivity again = Robolectric.buildActivity(OnePlayerActivity.class).setup(saved).get();
		// Easy again means 20 cards and the ScoreEasy table.
		assertEquals(20, again.picsQuantity);
		assertEquals("ScoreEasy", GameActivity.gameLevel);
	}

	@Test
	public void backAsksMidGameAndClosesAtOnceBeforeTheFirstTap() {
		Play.tap(game, 0);
		Play.idle(1000);
		// Mid-game, Back asks first and stops the clock while asking; No resumes the clock and
		// keeps the game open.
		game.onBackPressed();
		AlertDialog ask = Play.dialog();
		assertEquals(game.getString(R.string.exit_question), shadowOf(ask).getMessage());
		String clock = text(R.id.chronometer1);
		Play.idle(3000);
		assertEquals(clock, text(R.id.chronometer1));
		Play.click(ask, AlertDialog.BUTTON_NEGATIVE);
		Play.idle(1000);
		assertFalse(clock.equals(text(R.id.chronometer1)));
		assertFalse(game.isFinishing());
		game.onBackPressed();
		Play.click(Play.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());

		// A fresh game with no card turned closes on Back without asking.
		OnePlayerActivity fresh = Play.start(OnePlayerActivity.class, R.id.bOne_player, R.id.bEasy)
				.get();
		fresh.onBackPressed();
		assertTrue(fresh.isFinishing());
	}
}
