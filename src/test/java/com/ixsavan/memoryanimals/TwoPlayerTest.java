/*
 * Robolectric tests of the two-player game at Easy. A found pair scores one point and keeps the
 * turn, while a miss passes the turn. The current player is marked by their card backs, bold score
 * and arrow. The game ends with a dialog naming the winner or a draw; Yes starts over and No
 * closes.
 */
package com.ixsavan.memoryanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {

	private final TwoPlayerActivity game = Play.start(TwoPlayerActivity.class, R.id.bTwo_player,
			R.id.bEasy).get();

	private TextView view(int id) {
		return (TextView) game.findViewById(id);
	}

	/** Every face-down card shows the player's back, and the player's score and arrow are marked. */
	private void assertTurn(int player) {
		for (int i = 0; i < 20; i++)
			assertTrue(game.guessedPics[i] == 1 || Play.showsBack(game, i, player));
		TextView points = view(player == 0 ? R.id.tvPointsP1 : R.id.tvPointsP2);
		assertEquals(Typeface.BOLD, points.getTypeface().getStyle());
		assertEquals(View.VISIBLE, view(player == 0 ? R.id.tvArrowLeft : R.id.tvArrowRight).getVisibility());
		assertEquals(View.INVISIBLE, view(player == 0 ? R.id.tvArrowRight : R.id.tvArrowLeft).getVisibility());
	}

	private void assertScores(int p1, int p2) {
		assertEquals(game.getString(R.string.twop_player1, p1), view(R.id.tvPointsP1).getText().toString());
		assertEquals(game.getString(R.string.twop_player2, p2), view(R.id.tvPointsP2).getText().toString());
	}

	@Test
	public void aMissPassesTheTurnUntilAPlayerWins() {
		assertTurn(0);
		Play.findPair(game);
		assertScores(1, 0);
		assertTurn(0);
		game.onBackPressed();
		Play.click(Play.dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		// A miss passes the turn to player 2.
		Play.miss(game);
		assertTurn(1);
		// With 6 of the 10 pairs, player 2 holds more than half. The end dialog then appears after
		// only 7 pairs are found and names player 2.
		for (int pair = 0; pair < 6; pair++)
			Play.findPair(game);
		assertScores(1, 6);

		AlertDialog end = Play.dialog();
		assertEquals(game.getString(R.string.twop_game_finished, 2), shadowOf(end).getMessage());
		Play.click(end, AlertDialog.BUTTON_POSITIVE);
		// After 300 ms, Yes has reset both scores and given the turn back to player 1.
		Play.idle(300);
		assertScores(0, 0);
		assertTurn(0);
	}

	@Test
	public void bothWithAQuarterIsADrawAndNoCloses() {
		// Before any card is turned, Back closes at once; the flag is reset to keep playing.
		game.onBackPressed();
		assertTrue(game.isFinishing());
		shadowOf(game).resetIsFinishing();
		for (int pair = 0; pair < 5; pair++)
			Play.findPair(game);
		// Three misses pass the turn three times, leaving player 2 to find the last 5 pairs.
		Play.miss(game);
		Play.miss(game);
		assertTurn(0);
		Play.miss(game);
		for (int pair = 0; pair < 5; pair++)
			Play.findPair(game);
		// Five pairs each, a quarter of the 20 cards, make a draw.
		assertScores(5, 5);

		AlertDialog end = Play.dialog();
		assertEquals(game.getString(R.string.twop_game_finished_draw), shadowOf(end).getMessage());
		Play.click(end, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}
}
