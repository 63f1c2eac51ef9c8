/*
 * Single-player memory game screen built on GameActivity and scored against the clock. The score
 * starts at 0 each game. It gains 1000 per matched pair, loses 100 per miss and loses 20 on most
 * chronometer ticks, and updateScore is the one place that redraws the points label. The
 * chronometer is started by the first board click rather than by startNewGame, and onPause and
 * onResume shift its base so paused time is not counted. Once every pair is matched, the score is
 * checked against the high-score table, which leads either to a delayed name-entry dialog or to a
 * plain result dialog.
 */
package com.ixsavan.memoryanimals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavan.memoryanimals.highscores.HighScores;
import com.ixsavan.memoryanimals.highscores.TabsViewPagerFragmentActivity;

public class OnePlayerActivity extends GameActivity {

	private int score;
	private TextView tvPoints, tvTime;
	private Chronometer chrono;
	/**
	 * Non-positive offset of the chronometer base from elapsedRealtime, saved in onPause and added
	 * back in onResume.
	 */
	private long timeChronoStopped;
	/**
	 * True until the first counted click of a game; while it is true the timer has not run and
	 * onPause leaves everything alone.
	 */
	private boolean startChrono;
	// temp string for storing the string used for TextViews
	private String strPoints;
	// temp variable to store the level of Pic when a position not guessed (not
	// lost) once the two clicks had passed
	private final int NONEPIC = 0;

	public void onCreate(Bundle savedInstanceState) {

		// The theme is set before setContentView so the views are inflated with it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		else
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		// The layout goes in before super.onCreate, so its views already exist when GameActivity's
		// onCreate runs.
		setContentView(R.layout.game_play_1p);
		super.onCreate(savedInstanceState);

		float fontSize;

		DisplayMetrics metrics = LevelSelectionActivity.metrics;

		// The integer division happens first, then dividing by density turns the pixel value into
		// the sp units setTextSize expects; e.g. a 1920-pixel-high screen at density 3.0 gives
		// 1920/25 = 76, then 76/3.0 ≈ 25.3.
		fontSize = (metrics.heightPixels / 25) / metrics.density;

		strPoints = getString(R.string.score);
		tvPoints = (TextView) findViewById(R.id.tvPoints);
		tvPoints.setTextSize(fontSize);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTime.setTextSize(fontSize);
		chrono = (Chronometer) findViewById(R.id.chronometer1);
		chrono.setTextSize(fontSize);
		chrono.setOnChronometerTickListener(new OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Since an integer % 1 is always 0, the test only checks that the
				// seconds-within-minute value is nonzero: 61,500 ms gives 61 % 60 = 1 and costs 20
				// points, while 120,200 ms gives 0 and costs nothing.
				long elapsed = SystemClock.elapsedRealtime()
						- chrono.getBase();
				if (elapsed / 1000 % 60 % 1 == 0 && elapsed / 1000 % 60 != 0)
					updateScore(-20);
			}
		});

		// The one-player game always draws card backs with index 0.
		picToTurn = NONEPIC;

		setiViews();

		startNewGame();

	}

	@Override
	public void startNewGame() {

		super.startNewGame();

		score = 0;

		startChrono = true;

		tvPoints.setText(String.format(strPoints, score));
		chrono.setText("00:00");

		// Adding zero re-applies the colour rule, so a label left red by a negative score from the
		// previous game turns black again.
		updateScore(0);

	}

	@Override
	public void onClick(View v) {

		// The first click of a game on anything but the options button starts the timer from zero;
		// later clicks skip this block.
		if (startChrono && v.getId() != R.id.btOptions) {

			chrono.setBase(SystemClock.elapsedRealtime());
			chrono.start();
			startChrono = false;
		}

		super.onClick(v);
	}

	@Override
	public void pairIsGuessed() {
		// guessCounter counts matched pairs out of picsQuantity / 2.
		guessCounter++;
		updateScore(1000);

		// With 16 pictures there are 8 pairs, so the toast appears after the 6th match and the end
		// branch runs after the 8th.
		if (guessCounter == picsQuantity / 2 - 2)
			Toast.makeText(this, R.string.toast_two_to_go, Toast.LENGTH_SHORT)
					.show();

		else if (guessCounter == picsQuantity / 2) {

			chrono.stop();

			final HighScores highScores = new HighScores();
			// A returned position below 10 means the score earns a table place; gameFinished shows
			// it to the player as position + 1.
			final int position = highScores.checkIfHighScore(this, score);

			final AlertDialog ad;

			ad = new AlertDialog.Builder(this).create();
			ad.setCancelable(false);

			// gameFinished stops the chronometer and checks the table again itself before running
			// the name-entry path.
			if (position < 10) {
				gameFinished();
			}

			else {
				String str = getString(R.string.all_guessed_no_highscore, score);
				ad.setMessage(str);
				ad.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				ad.show();
			}

		}

	}

	@Override
	public void pairNotGuessed() {
		super.pairNotGuessed();
		updateScore(-100);
	}

	public void gameFinished() {
		chrono.stop();
		final HighScores highScores = new HighScores();
		final int position = highScores.checkIfHighScore(this, score);
		final AlertDialog ad;
		ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false);
		// The name dialog runs from a Runnable posted one second later through GameActivity's
		// handler and r fields.
		if (position < 10) {
			r = new Runnable() {
				@Override
				public void run() {
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is forced open so the name can be typed straight away;
					// each path that closes the dialog hides it again.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					String str = getString(R.string.all_guessed_highscore,
							score, position + 1);
					final EditText input = new EditText(myContext);
					final AlertDialog adScore = new AlertDialog.Builder(
							myContext)
							.setCancelable(false)
							.setTitle(
									getString(R.string.highscore_submit))
							.setMessage(str)
							.setView(input)
							// we don't add click listener for the positive
							// button here, because otherwise
							// we can't prevent button click from closing dialog
							.setPositiveButton(R.string.submit_highscore,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											imm.hideSoftInputFromWindow(
													input.getWindowToken(), 0);
										}
									}).create();
					adScore.setOnShowListener(new OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {

							// The real listener is attached here because getButton returns the
							// button only once the dialog is shown; setting it on the View lets an
							// empty-name click leave the dialog open.
							Button b = adScore
									.getButton(DialogInterface.BUTTON_POSITIVE);
							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Check if the username is correctly typed
									if (input.getText().toString().equals("")) {
										// An empty name keeps the dialog open with a toast so the
										// player can retry.
										Toast.makeText(myContext,
												R.string.empty_username,
												Toast.LENGTH_SHORT).show();
									} else {
										imm.hideSoftInputFromWindow(
												input.getWindowToken(), 0);
										// With a non-empty name, the dialog closes, the score is
										// saved under that name, the high-score screen opens and
										// this activity finishes.
										adScore.dismiss();
										// update score
										highScores.updateHighScores(myContext,
												score, input.getText()
														.toString());
										// starting Top-Scores Activity
										Intent hsIntent = new Intent(myContext,
												TabsViewPagerFragmentActivity.class);
										startActivity(hsIntent);
										finish();
									}
								}
							});
						}
					});

					// Enter in the text field runs the same check and steps as the submit button.
					input.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							// If the event is a key-down event on the "enter"
							// button
							if ((event.getAction() == KeyEvent.ACTION_DOWN)
									&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
								// Check if the username is correctly typed
								if (input.getText().toString().equals("")) {
									Toast.makeText(myContext,
											R.string.empty_username,
											Toast.LENGTH_SHORT).show();
								} else {
									imm.hideSoftInputFromWindow(
											input.getWindowToken(), 0);
									adScore.dismiss();
									// update score
									highScores.updateHighScores(myContext,
											score, input.getText().toString());
									// starting Top-Scores Activity
									Intent hsIntent = new Intent(myContext,
											TabsViewPagerFragmentActivity.class);
									startActivity(hsIntent);
									finish();
								}
								// Returning true consumes the Enter key-down; other keys return
								// false and reach the EditText as usual.
								return true;
							}
							return false;
						}
					});

					adScore.show();
				}
			};
			handler.postDelayed(r, 1000);
		}

		else {
			String str = getString(R.string.all_guessed_no_highscore, score);
			ad.setMessage(str);
			ad.setButton(AlertDialog.BUTTON_POSITIVE,
					getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			ad.show();
		}

	}

	/**
	 * Adds value, which may be negative, and redraws the label: red below zero, black at zero or
	 * above.
	 */
	public void updateScore(int value) {

		score += value;
		tvPoints.setText(String.format(strPoints, score));
		if (score < 0)
			tvPoints.setTextColor(Color.RED);
		else
			tvPoints.setTextColor(Color.BLACK);

	}

	@Override
	public void onPause() {

		// Only a running game is paused: the timer must have started and the game must not already
		// be paused.
		if (!gameIsPaused && !startChrono) {
			// store the difference between the elapsed time and the chrono
			// clock
			// will be negative, and when time is resumed, we will add back the
			// negative amount to the base
			timeChronoStopped = chrono.getBase() - SystemClock.elapsedRealtime();

			// Pausing adds 20 and resuming adds another 20; the label shows the new total only at
			// the next updateScore call.
			score += 20;
			chrono.stop();

			gameIsPaused = true;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resumes only while pairs remain and the game was paused, so a finished game keeps its
		// stopped timer.
		if (guessCounter < picsQuantity / 2 && gameIsPaused) {

			if (!startChrono) {
				// Adding the saved negative offset puts the base as far behind now as it was at
				// pause; e.g. 30 s elapsed gives an offset of -30,000, so the timer resumes at 30
				// s.
				chrono.setBase(SystemClock.elapsedRealtime() + timeChronoStopped);
				score += 20;
				chrono.start();
				gameIsPaused = false;
			}
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// While the timer text still reads "00:00", as before the first click, or once all pairs
		// are matched, the activity just finishes instead of going through GameActivity's back
		// handling.
		if (guessCounter != picsQuantity / 2
				&& !chrono.getText().equals("00:00"))
			super.onBackPressed();
		else
			finish();
	}

}
