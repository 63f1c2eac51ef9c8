/*
 * Runs the timed arcade mode of the memory game on top of GameActivity. Each level is a card grid,
 * each matched pair adds 100 points, and clearing a grid moves play to a larger one until the
 * grid's picture count equals LevelSelectionActivity.arcadeLevels. Each level gets a 31-second
 * timerManager countdown plus whatever time was left from the level before. The shared flags
 * startTimer, isNewGame, gameIsPaused and gameIsFinished pass control between the methods: onClick
 * starts the countdown on a level's first click, pairIsGuessed either ends the run or schedules
 * the next level, and gameFinished runs when the last level is cleared or the countdown runs out.
 */
package com.ixsavan.memoryanimals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavan.memoryanimals.highscores.HighScores;
import com.ixsavan.memoryanimals.highscores.TabsViewPagerFragmentActivity;

public class ArcadeActivity extends GameActivity{
	
	/**
	 * Running total across all levels of one run; only startNewGame with isNewGame set resets it
	 * to 0.
	 */
	private int score;
	/**
	 * Picture count of the final level; clearing a grid of exactly this size ends the run with a
	 * time bonus.
	 */
	private int levelQtty;
	private String strPoints;
	
	private final int NONEPIC=0;
	/**
	 * Milliseconds saved from the last countdown, either carried into the next level (added to
	 * timerLapse) or kept to resume after a pause.
	 */
	private long timeLeft;
	/**
	 * True while the current level's countdown has not started yet; onClick clears it when it
	 * starts the timer.
	 */
	private boolean startTimer;
	private boolean showLevelUpDialog;
	private boolean gameIsFinished;

	/**
	 * One second above 30, so a fresh countdown displays 30 first, because the label shows millis
	 * / 1000 - 1.
	 */
	private final int timerLapse = 31000;
	private final int timerInterval = 1000;
	private timerManager timer;
	private TextView tvTimer;
	private TextView tvTimeLeft;
	private TextView tvPoints;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme is chosen before setContentView so that the layout is inflated with it.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        else
        	setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        
        setContentView(R.layout.game_play_arcade);
        
		// The arcade layout is already set when the base class's onCreate runs.
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = LevelSelectionActivity.metrics;
		
        // The integer division runs first, then the division by density, giving a size of about a
        // 25th of screen height; for example 1920 px at density 3 gives 76 / 3 = 25.3.
        float fontSize = (metrics.heightPixels / 25) / metrics.density;

        tvTimer = (TextView) findViewById(R.id.tvTimer);
		tvTimer.setTextSize(fontSize);
        
		tvTimeLeft = (TextView) findViewById(R.id.tvTimeLeft);
		tvTimeLeft.setTextSize(fontSize);
		
		tvPoints = (TextView) findViewById(R.id.tvPoints);
		strPoints = getString(R.string.score);
		tvPoints.setTextSize(fontSize);
        
        picToTurn = NONEPIC;

        levelQtty = LevelSelectionActivity.arcadeLevels;
        startNewGame();
        
	}

	@Override
	public void startNewGame() {
		
		// A true isNewGame starts a run from scratch on a 4x1 grid. A false value, set only by the
		// level-up runnable, keeps score, grid and carried time and only re-arms the flag for the
		// next call.
		if(isNewGame){
			
			gameGridRow = 4;
			gameGridColumn = 1;
			picsQuantity = 4;
			timeLeft = 0;
			startTimer = true;
			setiViews();
			
			score = 0;
			tvPoints.setText(String.format(strPoints, score));
			
		}
		else{
			isNewGame = true;
		}
		
		gameIsPaused = false;
		guessCounter = 0;

		// Both arrays are rebuilt because picsQuantity grows from level to level.
		myPicsOrder = new int[picsQuantity];
		guessedPics = new int[picsQuantity];
		setRanPics();

		turnedPicIndex = 0;
		turnedPics = FIRST_TURNED;
		for(int i = 0; i < picsQuantity; i++){
			guessedPics[i] = 0;
			myIView[i].setClickable(true);
			myIView[i].setAlpha(255);
		}
		
		// Shows the seconds the next countdown will start from; with 12500 ms carried over it
		// shows (31000 + 12500) / 1000 - 1 = 42.
		tvTimer.setText(String.valueOf(((timerLapse + timeLeft) / 1000) - 1));
		
	}

	@Override
	public void onClick(View v) {
		
		// The countdown starts on the first click of a level, but clicks on the options button
		// don't start it.
		if(startTimer && v.getId() != R.id.btOptions){
			if(timer != null)
				timer.cancel();
			// The carried time extends the new countdown; the old timer is cancelled first so only
			// one timer ticks.
			timer = new timerManager(timerLapse + timeLeft, timerInterval);
			timer.start();
			startTimer = false;
			gameIsFinished = false;
		}
		
		super.onClick(v);
	}

	@Override
	public void pairIsGuessed(){
		
		guessCounter++;
		score += 100;
		tvPoints.setText(String.format(strPoints, score));
		
		// All pairs on the grid are found once the counter reaches half the picture count.
		if(guessCounter == picsQuantity/2){
			
			if(picsQuantity == levelQtty){ //Finished arcade
				// The bonus is the seconds shown on the label, so 12 displayed seconds add 120
				// points.
				int bonus = Integer.parseInt(tvTimer.getText().toString());
				score += bonus * 10;
				gameFinished();
			}
			else{
				
				// The grid size changes now, but picsQuantity is only recomputed inside the
				// delayed runnable.
				setPicsLayout();
				// Calling onPause directly saves timeLeft and stops the countdown between levels.
				onPause(); // Pause timer
				showLevelUpDialog = prefs.getBoolean("arcade_lvl-up", true);
				
				//Delay the level up
				r = new Runnable() {
					
					@Override
					public void run() {
						//Check if dialog should be shown
						if(showLevelUpDialog){
							AlertDialog.Builder ad = new AlertDialog.Builder(myContext);
							ad.setCancelable(false);
							
							View dialogView = LayoutInflater.from(myContext).inflate(R.layout.dialog_checkbox, null);
							ad.setView(dialogView);
							
							final CheckBox dontShowAgain = (CheckBox) dialogView.findViewById(R.id.cbDglCheckbox);
							
							TextView tvCheckbox = (TextView) dialogView.findViewById(R.id.tvDlgCheckbox);
							tvCheckbox.setText(R.string.arcade_levelup_message);

							ad.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(dontShowAgain.isChecked()){
										showLevelUpDialog = false;
										prefs.edit().putBoolean("arcade_lvl-up", false).commit();
									}
									dialog.dismiss();
								}
							});
							ad.create().show();
						}
						
						// A 6x9 grid gives 54, which is trimmed to 52 pictures.
						picsQuantity = gameGridRow * gameGridColumn;
						if(picsQuantity == 54)
							picsQuantity = 52;
						setiViews();
						// A false isNewGame makes startNewGame keep the score and carried time,
						// and a true startTimer lets the next click start a countdown from
						// timerLapse plus timeLeft.
						isNewGame = false;
						startTimer = true;
						startNewGame();
					}
				};
				
				// The 700 ms delay lets the last matched pair stay visible before the board is
				// rebuilt.
				handler.postDelayed(r,700);
			}
				
		}
		
	};
	
	/**
	 * Each case widens the columns or rows, tracing 4x1=4 to 4x2=8, 4x4=16, 4x6=24, 5x6=30, 6x7=42
	 * and 6x9=54, which the level-up runnable trims to 52. Any other count leaves the grid
	 * unchanged.
	 */
	private void setPicsLayout(){
		/* This method sets the game layout for the next level.
		 * Arcade Mode levels:
		 * 4, 8, 16, 24, 30, 42, 52. 
		 */
		switch(picsQuantity){
			case 4:
				gameGridColumn = 2;
				break;
			case 8:
				gameGridColumn = 4;
				break;
			case 16:
				gameGridColumn = 6;
				break;
			case 24:
				gameGridRow = 5;
				break;
			case 30:
				gameGridRow = 6;
				gameGridColumn = 7;
				break;
			case 42:
				gameGridColumn = 9;
				break;
			default:
				break;
		}
	}
	
	public void gameFinished () {
		/**
		 * This method checks if there is a valid (>0) score and if it would be a high score if so it will prompt the user to
		 * input a username. If the user submits a score the game will take him to the high scores activity. if not he will remain
		 * in this activity.
		 * If there is no high score to be submitted it will ask the user if he wants to start again. Upon saying no, the activity is finished.
		 * */
		
		timeLeft = timer.getTimeLeft();
		// gameIsFinished keeps onPause from saving or stopping a countdown that has already ended.
		timer.cancel();
		gameIsFinished = true;
		final HighScores highScores = new HighScores();
		final int position = highScores.checkIfHighScore(this, score);
		
		// Positions are zero-based, so values 0 to 9 are the ten table slots; position + 1 is
		// shown to the user.
		if(position < 10 && score !=0){ //Ask the user to add his name to the high scores
			
			r = new Runnable() {
				
				@Override
				public void run() {
					
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is forced open so the name can be typed straight away.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					String message = getString(R.string.all_guessed_highscore, score, position+1);

					// Set up input for username
					final EditText input = new EditText(myContext);
					//ok button is set in a OnShowListener so that when the keyboard is used or the button is pushed, the alert dialog doesn't get dismissed.
					final AlertDialog adScore = new AlertDialog.Builder(myContext)
							.setCancelable(false)
							.setTitle(getString(R.string.highscore_submit))
							.setMessage(message)
							.setView(input)
							.setPositiveButton(R.string.submit_highscore, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									//Hide keyboard when canceled
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}).create();
					
					adScore.setOnShowListener(new DialogInterface.OnShowListener() {
						
						@Override
						public void onShow(DialogInterface dialog) {
							Button okButton = adScore.getButton(AlertDialog.BUTTON_POSITIVE);
							okButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {

									// An empty name only shows a toast and leaves the dialog open,
									// since this listener replaces the button's default dismissal.
									if(input.getText().toString().equals("")){
										Toast.makeText(myContext, R.string.empty_username, Toast.LENGTH_SHORT).show();
									}
									else{
										//Hide keyboard
										imm.hideSoftInputFromWindow(input.getWindowToken(),
											0);
										
										adScore.dismiss();
										highScores.updateHighScores(myContext, score, input.getText().toString());
										//Go to high scores screen
										Intent hsIntent = new Intent(myContext, TabsViewPagerFragmentActivity.class);
										startActivity(hsIntent);
										// Finishing here means back navigation from the high
										// scores screen does not return to the finished run.
										finish();
									}
								}
							});
						}
					});
					
					// Pressing Enter does the same checks and submission as the OK button.
					input.setOnKeyListener(new View.OnKeyListener() {
						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							
							if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
									(keyCode == KeyEvent.KEYCODE_ENTER)) {
		
								if(input.getText().toString().equals("")){
									Toast.makeText(myContext, R.string.empty_username, Toast.LENGTH_SHORT).show();
								}
								else{
									imm.hideSoftInputFromWindow(input.getWindowToken(),
											0);
									adScore.dismiss();
									highScores.updateHighScores(myContext, score, input.getText().toString());
		
									Intent hsIntent = new Intent(myContext, TabsViewPagerFragmentActivity.class);
									startActivity(hsIntent);
									finish();
								}
								return true;
							}
							return false;
						}
					});
					

					// Show dialog with EditText input
					adScore.show();
		       }
			};
			
		}
		else{ // Ask the user if he wishes to play again
			
			r = new Runnable() {
				
				@Override
				public void run() {
					
					new AlertDialog.Builder(myContext)
					.setCancelable(false)
					.setMessage(getString(R.string.arcade_time_up))
					.setPositiveButton(getString(android.R.string.yes),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Resets the grid to 4x1 and clears the carried time, so that
							// startNewGame starts a fresh run from level one.
							timeLeft = 0;
							gameGridRow = 4;
							gameGridColumn = 1;
							picsQuantity = gameGridRow * gameGridColumn;
							setiViews();
							startNewGame();
							dialog.dismiss();
						}
					})
					.setNegativeButton(getString(android.R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).show();
				}
			};
		}
		
		// Whichever dialog was chosen is shown after 800 ms.
		handler.postDelayed(r, 800);
		
	} 
	
	@Override
	public void onPause() {
		
		// Only a running countdown is paused. Before the first click, startTimer is still true and
		// there is nothing to save, nor once the game is finished.
		if(!gameIsPaused && !gameIsFinished && timer != null && !startTimer){
			timeLeft = timer.getTimeLeft();
			timer.cancel();
			gameIsPaused = true;
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume(){
		
		if (gameIsPaused && timer != null && !startTimer) {
			// Restarts from the saved milliseconds, since a cancelled CountDownTimer cannot be
			// resumed.
			timer = new timerManager(timeLeft, timerInterval);
			timer.start();			
			gameIsPaused = false;
		}
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if(timer != null)
			timer.cancel();
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// With no points scored the activity closes directly, and otherwise the base class handles
		// the back press.
		if(score == 0)
			finish();
		else
			super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Until the first countdown exists, menu item 1 is consumed here and never reaches the
		// base handler.
		if(timer == null && item.getItemId() == 1){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Countdown timer
	 */
	private class timerManager extends CountDownTimer {
		
		private long timeLeft;
		/**
		 * Below 11000 ms the label reads under 10 seconds, so it turns red.
		 */
		private final int cautionTime = 11000;
		
		public timerManager(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
	     public void onFinish() {
			
			// A finish is ignored while the label still reads 30, and any other value ends the
			// run.
			if(!tvTimer.getText().toString().equals("30"))
				gameFinished();
			 
	     }

	     @Override
	     public void onTick(long millisUntilFinished) {
	    	 timeLeft = millisUntilFinished;
	    	 // The color changes only when the current color differs, so it is set once per
	    	 // crossing; a level that starts with enough carried time turns back to black.
	    	 if(millisUntilFinished < cautionTime && 
	    			 tvTimer.getCurrentTextColor() == Color.BLACK)
	    		tvTimer.setTextColor(Color.RED);
	    	 else if (millisUntilFinished >= cautionTime && 
	    			 tvTimer.getCurrentTextColor() == Color.RED)
	    		tvTimer.setTextColor(Color.BLACK);
	    	 tvTimer.setText(String.valueOf((millisUntilFinished / 1000) - 1));
	     }
		
		public long getTimeLeft(){
			return timeLeft;
		}
	}
	
}
