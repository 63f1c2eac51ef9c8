/*
 * Two-player memory game screen built on GameActivity, with the players taking turns. picToTurn
 * holds whose turn it is (0 for player 1, 1 for player 2) and also indexes nonePic, so face-down
 * cards are drawn with the current player's back. A match scores a point and keeps the turn; a
 * miss passes it. pairIsGuessed ends the game when one player passes a quarter of the pictures or
 * both hold exactly a quarter, and gameFinished then offers a rematch.
 */
package com.ixsavan.memoryanimals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

public class TwoPlayerActivity extends GameActivity {

	private int scoreP1, scoreP2;
	private String strPointsP1, strPointsP2;
	private TextView tvPointsP1, tvPointsP2, tvArrowLeft,tvArrowRight;
	// temp variables to store the level of Pic when a position not guessed (not
	// lost) once the two clicks had passed (one for each player)
	private final int NONEPICP1 = 0, NONEPICP2 = 1;

	public void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		}
		setContentView(R.layout.game_play_2p);
		// The layout is set before super.onCreate so its views exist when GameActivity's onCreate
		// runs.
		super.onCreate(savedInstanceState);
		float fontSize;
		DisplayMetrics metrics = LevelSelectionActivity.metrics;
		fontSize = (metrics.heightPixels / 25) / metrics.density;
		strPointsP1 = getString(R.string.twop_player1);
		tvPointsP1 = (TextView) findViewById(R.id.tvPointsP1);
		// Player 1 starts, so their label is bold and only the left arrow shows.
		tvPointsP1.setTypeface(null, Typeface.BOLD);
		tvPointsP1.setTextColor(Color.RED);
		tvPointsP1.setTextSize(fontSize);
		strPointsP2 = getString(R.string.twop_player2);
		tvPointsP2 = (TextView) findViewById(R.id.tvPointsP2);
		tvPointsP2.setTextColor(Color.BLUE);
		tvPointsP2.setTextSize(fontSize);
		
		tvArrowLeft= (TextView) findViewById(R.id.tvArrowLeft);
		tvArrowLeft.setTextSize(fontSize);
		tvArrowLeft.setTextColor(Color.RED);
		tvArrowRight= (TextView) findViewById(R.id.tvArrowRight);
		tvArrowRight.setTextSize(fontSize);
		tvArrowRight.setTextColor(Color.BLUE);
		tvArrowRight.setVisibility(View.INVISIBLE);
		picToTurn = NONEPICP1;
		setiViews();
		startNewGame();
	}

	@Override
	public void startNewGame() {
		super.startNewGame();
		scoreP1 = 0;
		scoreP2 = 0;
		// Each new game starts with player 1, and changeIviewNonePic repaints the card backs and
		// turn markers to match.
		picToTurn = NONEPICP1;
		changeIviewNonePic();
		String str = String.format(strPointsP1, scoreP1);
		tvPointsP1.setText(str);
		str = String.format(strPointsP2, scoreP2);
		tvPointsP2.setText(str);
	}

	@Override
	public void pairIsGuessed() {

		// The current player scores, and the turn does not change on a match.
		if (picToTurn == NONEPICP1) {
			scoreP1++;
			String str = String.format(strPointsP1, scoreP1);
			tvPointsP1.setText(str);
		}

		else {
			scoreP2++;
			String str = String.format(strPointsP2, scoreP2);
			tvPointsP2.setText(str);
		}

		// With 16 pictures (8 pairs) the quarter is 4: a fifth pair wins, and 4 each is a draw.
		if (scoreP1 > picsQuantity / 4 || scoreP2 > picsQuantity / 4
				|| scoreP1 == picsQuantity / 4 && scoreP2 == picsQuantity / 4)
			gameFinished();
	}

	@Override
	public void pairNotGuessed() {

		// A miss hands the turn to the other player.
		if (picToTurn == NONEPICP1) {
			picToTurn = NONEPICP2;
		} else {
			picToTurn = NONEPICP1;
		}
	}

	public void gameFinished() {

		// Player 1 at exactly a quarter is taken as the draw; e.g. with 16 pictures, player 1 at 4
		// at the end means player 2 is also at 4. Otherwise the winner is the player still holding
		// the turn, shown as picToTurn + 1.
		String str;
		// If it ends in draw
		if (scoreP1 == picsQuantity / 4)
			str = getString(R.string.twop_game_finished_draw);
		else
			str = String.format(getString(R.string.twop_game_finished),
					picToTurn + 1);

		final AlertDialog ad;
		ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false);
		ad.setMessage(str);
		ad.setTitle(getString(R.string.twop_game_finished_title));
		// Yes starts a new game with both scores reset; No closes the screen.
		ad.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(android.R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startNewGame();
					}
				});
		ad.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(android.R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();

					}
				});

		ad.show();

	}

	/**
	 * Cards already matched or currently face up keep their image, and every other card gets the
	 * current player's back. The current player's label is then bolded and the arrow on their side
	 * shown.
	 */
	@Override
	public void changeIviewNonePic() {
		// Put the nonePic
		for (int i = 0; i < picsQuantity; i++) {
			if (guessedPics[i] != 1 && i != turnedPicIndex
					&& i != turnedPicIndex2)
				myIView[i].setImageBitmap(nonePic[picToTurn]);

		}
		// bold the text for the player guessing
		if (picToTurn == NONEPICP1){
			tvPointsP1.setTypeface(null, Typeface.BOLD);
			tvPointsP2.setTypeface(null, Typeface.NORMAL);
			tvArrowRight.setVisibility(View.INVISIBLE);
			tvArrowLeft.setVisibility(View.VISIBLE);
		}
		else {
			tvPointsP2.setTypeface(null, Typeface.BOLD);
			tvPointsP1.setTypeface(null, Typeface.NORMAL);
			tvArrowRight.setVisibility(View.VISIBLE);
			tvArrowLeft.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		// With no pair scored yet the screen closes at once; otherwise GameActivity's back
		// handling runs.
		if (scoreP1 == 0 && scoreP2 == 0)
			finish();
		else
			super.onBackPressed();
	}

}
