/*
 * Runs one round of a memory game on a grid of face-down animal cards, with 26 pictures and 26
 * animal sounds loaded once per activity. startNewGame deals shuffled pairs into myPicsOrder, and
 * setiViews lays out one ImageView per card. A tap goes through onTouch and onClick into
 * checkMatch, whose three-state turnedPics machine flips cards with applyRotation and either fades
 * a matched pair or turns an unmatched pair back after a delay. Each flip is two 120 ms
 * half-turns: DisplayNextView posts SwapViews, which changes the picture while the card is
 * edge-on. pairIsGuessed, pairNotGuessed and changeIviewNonePic are empty hooks for subclasses.
 */
package com.ixsavan.memoryanimals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

@SuppressWarnings("deprecation")
public class GameActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	
	/**
	 * One view per card; setiViews gives each view an id equal to its index, so the id lookups in
	 * onClick and onTouch find the array position.
	 */
	protected ImageView[] myIView;
	private Bitmap[] myPic;
	protected Bitmap[] nonePic;
	/**
	 * turnedPicIndex is the first card of the current attempt; turnedPicIndex2 holds the second
	 * card of the last attempt, and turnedPicIndex3 holds its first card.
	 */
	protected int turnedPics, turnedPicIndex, turnedPicIndex2;
	private int turnedPicIndex3;
	protected final int FIRST_TURNED = 0;
	private final int SECOND_TURNED = 1;
	private final int THIRD_TURNED = 2;
	private int pressedIView;
	/**
	 * myPicsOrder maps card index to picture and sound index 0..25. A guessedPics value of 1 marks
	 * a card that stays face up, including the first card of an attempt while it waits for its
	 * partner.
	 */
	protected int[] myPicsOrder, guessedPics;
	protected boolean gameIsPaused, optionSelected, isNewGame;
	private boolean isClickLocked;
	protected int guessCounter;
	protected int gameGridRow, gameGridColumn;
	protected Button btOptions;
	/**
	 * Static, so other classes can read which score key belongs to the current level.
	 */
	public static String gameLevel = "";
	protected Context myContext;
	protected SharedPreferences prefs;
	final protected Handler handler = new Handler();
	SoundManager mSoundManager;
	/**
	 * r is the pending turn-back of an unmatched pair and r2 is the pending fade of a matched
	 * pair; both run on handler.
	 */
	Runnable r;
	Runnable r2;
	private LinearLayout adsLayout;
	private AdView adView;
	protected int picToTurn, picsQuantity;
	/**
	 * isTurned tells the delayed turn-back whether a third tap has already flipped the pair back.
	 */
	private boolean isTurned, adsShown;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Recreated after the process was killed: the main menu's choices come back from the
		// saved state, and the metrics are read again.
		if (savedInstanceState != null && LevelSelectionActivity.metrics == null) {
			LevelSelectionActivity.metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(LevelSelectionActivity.metrics);
			LevelSelectionActivity.selectedLevel = savedInstanceState.getInt("selectedLevel");
			LevelSelectionActivity.selectedGame = savedInstanceState.getInt("selectedGame");
			LevelSelectionActivity.arcadeLevels = savedInstanceState.getInt("arcadeLevels");
		}
		
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
		// The level value is the card count: 20, 30 or 42 from the level dialog, or 4 for arcade.
		picsQuantity = LevelSelectionActivity.selectedLevel;
		myPic = new Bitmap[26];
		nonePic = new Bitmap[2];
		
		btOptions = (Button) findViewById(R.id.btOptions);
		if (btOptions.getVisibility() != View.GONE)
			btOptions.setOnClickListener(this);
		
		nonePic[0] = BitmapFactory.decodeResource(getResources(), R.drawable.nonepic);
		nonePic[1] = BitmapFactory.decodeResource(getResources(), R.drawable.nonepic_p2);
		
        myContext = this;

    	// Score key and grid size for the selected level
		if (LevelSelectionActivity.selectedGame == 0)
			gameLevel = "ScoreArcade";
		else {
	    	// Easy gives 4 x 5 = 20 positions, Medium 5 x 6 = 30 and Hard 6 x 7 = 42, so each card
	    	// has exactly one cell. In arcade mode the grid is not set here.
	    	if (picsQuantity == 20) {
	    		gameGridRow = 4;
	    		gameGridColumn = 5;	
	    		gameLevel = "ScoreEasy";
	    	}
	    	else if (picsQuantity == 30) {
	    		gameGridRow = 5;
	    		gameGridColumn = 6;	
	    		gameLevel = "ScoreMedium";
	    	}
	    	else if (picsQuantity == 42) {
	    		gameGridRow = 6;
	    		gameGridColumn = 7;	
	       		gameLevel = "ScoreHard";
	    	}
		}
		
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);

		adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
        adsLayout = (LinearLayout) findViewById(R.id.ads_layout);
        showAds();
        
		// Makes the first startNewGame allocate the card arrays.
		isNewGame = true;	    	
    	setPics();
        setSounds();
        
	}

	public void startNewGame() {
		
		gameIsPaused = false;
		
		isClickLocked = false;
		guessCounter = 0;
		
		// The arrays are sized once from picsQuantity and reused, so later games only overwrite
		// their contents.
		if (isNewGame) {
			myPicsOrder = new int[picsQuantity];
			guessedPics = new int[picsQuantity];
			
			isNewGame = false;
		}
		
		setRanPics();
		
		turnedPicIndex = 0;
		turnedPics = FIRST_TURNED;
		// Cards still marked as guessed are flipped face down, unlocked and made fully opaque
		// again, which undoes the fade from r2.
		for (int i=0; i<picsQuantity; ++i)
			if (guessedPics[i] == 1) {
				applyRotation(i, 180, 90, false);
				guessedPics[i] = 0;
				
				myIView[i].setClickable(true);
				myIView[i].setAlpha(255);
			}
		
	}
	
	private void showAds() {

        adsLayout.addView(adView);
		
        AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad.
        adView.loadAd(adRequest);
        
        adsShown = true;
	}
	
	/**
	 * Sound ids 0..25 equal the picture indexes, so SwapViews can play myPicsOrder[i] directly.
	 * This relies on the 26 animal sound resources having consecutive ids starting at animal_bear.
	 */
	public void setSounds() {
		mSoundManager = new SoundManager(this);
        mSoundManager.initSounds();
        
        for (int i=0; i<26; i++)
        	mSoundManager.addSound(i, R.raw.animal_bear + i);

        // Id 26 comes after every animal id, so it cannot collide with one.
        mSoundManager.addSound(26, R.raw.card_turn);
	}
	
	@Override
	public void onClick(View v) {

		// Each card tap disables all cards for 70 ms. Without this, two quick taps could both
		// reach checkMatch before the flip state settles.
		if (v.getId() != btOptions.getId()) {
			for (int i=0; i<picsQuantity; i++)
				myIView[i].setClickable(false);

			// Re-enable the cards that are not guessed yet shortly afterwards
			handler.postDelayed(new Runnable() {
				public void run() {
		    		for (int i=0; i<picsQuantity; ++i) {
		    			if (guessedPics[i] != 1)
			        		myIView[i].setClickable(true);
		    				
		    		}
				}
			}, 70);
			
			// If no card has a matching id, index stays 0.
			int index = 0;
	    	for (int i=0; i<picsQuantity; ++i)
	    		if (v.getId() == myIView[i].getId()) {
	    			index = i;
	    			break;
	    		}
			checkMatch(index);
		} else
			openOptionsMenu();
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
    	// Returning false at the end lets the click still be delivered to onClick.
    	int index = 0;
    	for (int i=0; i<picsQuantity; ++i)
    		if (v.getId() == myIView[i].getId()) {
    			index = i;
    			break;
    		}
    	
		if (guessedPics[index] != 1) {
			// While one card is held down the others are unclickable, and the lock clears only when
			// that same card is released or its press is cancelled.
			if (event.getAction() == MotionEvent.ACTION_DOWN && !isClickLocked) {
				for (int i=0; i<picsQuantity; ++i)
					if (i != index)
						myIView[i].setClickable(false);
				pressedIView = v.getId();
				isClickLocked = true;
			} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && pressedIView == v.getId()) {
	    		for (int i=0; i<picsQuantity; ++i) {
	    			if (guessedPics[i] != 1)
		        		myIView[i].setClickable(true);
	
	    		}
				isClickLocked = false;
			}
	    	
		}
    	
    	// false leaves the event unconsumed so normal click handling continues.
    	return false;
	}
	
	public void setiViews() {

		myIView = new ImageView[picsQuantity];
		
	    RelativeLayout rl = (RelativeLayout) findViewById(R.id.game_layout);
	    rl.removeAllViews();

		DisplayMetrics metrics = LevelSelectionActivity.metrics;
 	    int screenHeight = metrics.heightPixels;
 	    int screenWidth = metrics.widthPixels;
 	   
 	    // gameGridRow counts cards across the screen. For example, a width of 1080 with 4 across
 	    // reserves 1080/8 = 135 px for gaps, which gives imageSize (1080 - 135)/4 = 236 and margin
 	    // 135/5 = 27.
 	    int imageSize = (screenWidth - (screenWidth/(gameGridRow * 2)))/gameGridRow;
 	    int margin = screenWidth/(gameGridRow * 2)/(gameGridRow + 1);

 	    // The banner is removed when the cards, stacked gameGridColumn high, plus the ad and 30 px
 	    // would not fit. For example, 263 x 5 = 1315 plus the ad height is compared with the
 	    // screen height.
 	    if ((margin + imageSize) * gameGridColumn + adsLayout.getHeight() + 30 > screenHeight) {
 	    	adsLayout.removeAllViews();
 	    	adsShown = false;
 	    } else if (!adsShown)
 	    		showAds();
	    	
 	    // The 4-card layout is overridden after imageSize and the ad check have already used the
 	    // earlier grid values.
 	    if (picsQuantity == 4) {
 	    	gameGridColumn = 2;
 	    	gameGridRow = 4;
 	    }
 	    
    	// k advances once per cell and is undone for skipped cells, so views fill indexes
    	// 0..picsQuantity-1 with no gaps. The non-skipped cells must not outnumber picsQuantity.
    	// With 4 cards, the 4 x 2 grid skips horizontal slots 0 and 3, leaving 4 cards.
    	int k = 0;
    	for (int i=0; i<gameGridRow; ++i)
    		for (int j=0; j<gameGridColumn; ++j) {
    			// Grid positions that stay empty
    			if (j == 8 && (i == 0 || i == 5) || picsQuantity == 4 && (i == 0 || i == 3))
    				k--;
    			else { 
    				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
    				// i sets the horizontal position and j the vertical one.
    				params.leftMargin = (margin + imageSize) * i + margin; 
    				params.topMargin = (margin + imageSize) * j + margin;
    				myIView[k] = new ImageView(this);
    				myIView[k].setId(k);
    				// picToTurn selects which of the two back images is shown.
    				myIView[k].setImageBitmap(nonePic[picToTurn]);
    				myIView[k].setOnClickListener(this);
    				myIView[k].setOnTouchListener(this);
    				myIView[k].setSoundEffectsEnabled(false);
    				rl.addView(myIView[k], params);
    			}
    			k++;
    		}
    }
	    
	/**
	 * Uses the same consecutive-id layout as setSounds, so picture i matches sound i.
	 */
	private void setPics() {
		for (int i=0; i<26; ++i)
			myPic[i] = BitmapFactory.decodeResource(getResources(), R.drawable.animal_bear + i);
	}
	
    protected void setRanPics() {
	    	int[] animals = new int[26];
	        
	        for (int i=0; i<animals.length; ++i)
	        	animals[i] = i;
	        
	        //shuffling the obtained elements
	        Random rnd = new Random();
	        // Each position is swapped with a random position anywhere in the array.
	        for (int i=0; i<animals.length; ++i) {
	        	int tmp_rnd = rnd.nextInt(animals.length);
	        	int tmp_int = animals[tmp_rnd];
	        	animals[tmp_rnd] = animals[i];
	        	animals[i] = tmp_int;
	        }
	        
	        // Picks the first picsQuantity/2 animals and writes each one twice, half a deck apart.
	        // For 20 cards, slots 0..9 and 10..19 hold the same 10 animals. Hard needs 21 of the
	        // 26.
	        for(int i=0; i<picsQuantity/2; ++i) {
	        	myPicsOrder[i] = animals[i];
	        	myPicsOrder[picsQuantity/2 + i] = animals[i]; //creating duplicates
	        }
	        
	        // shuffling again
	        for (int i=0; i<myPicsOrder.length; ++i) {
	        	int tmp_rnd = rnd.nextInt(myPicsOrder.length);
	         	int tmp_int = myPicsOrder[tmp_rnd];
	         	myPicsOrder[tmp_rnd] = myPicsOrder[i];
	         	myPicsOrder[i] = tmp_int;
	        }
    }
    
    /**
     * The index is the card just tapped. Flips depend on the rotation listeners, so a card's face
     * changes about 120 ms after this call.
     */
    private void checkMatch(int index) {
        switch (turnedPics) {
        // A third tap while an unmatched pair is still showing cancels the delayed turn-back,
        // flips both cards down now, and then falls through so the tap starts a new attempt.
        case THIRD_TURNED:
        	turnedPics = FIRST_TURNED;
        	isTurned = true;
        	handler.removeCallbacks(r); // Drops the pending turn-back of the unmatched pair
        	applyRotation(turnedPicIndex2, 180, 90, false);
        	applyRotation(turnedPicIndex3, 180, 90, false);
        case FIRST_TURNED:
            turnedPicIndex = index;
            applyRotation(index, 0, 90, true);
            turnedPics = SECOND_TURNED;
        	myIView[index].setClickable(false);
            guessedPics[index] = 1;
            break;
        case SECOND_TURNED:
            // Keeps the first card's index in turnedPicIndex3, which r and a later third tap use.
            turnedPicIndex3 = turnedPicIndex;
            applyRotation(index, 0, 90, true);
            
            // Matching
            if (myPicsOrder[turnedPicIndex3] == myPicsOrder[index]) {
            	guessedPics[index] = 1;
            	myIView[turnedPicIndex3].setClickable(false);
            	myIView[index].setClickable(false);
            	
            	turnedPics = FIRST_TURNED;
            	
            	pairIsGuessed();
            	
                // The indexes are copied into fields so later taps cannot change which cards fade
                // to alpha 50 after 260 ms.
                r2 = new Runnable() {
                	int firstIndex = turnedPicIndex3;
                	int secondIndex = index;
                	
    				@Override
					public void run() {
                    	myIView[firstIndex].setAlpha(50);
                    	myIView[secondIndex].setAlpha(50);
					}
                };
                
                handler.postDelayed(r2, 260);
            
            } else {
            	// Only the first card is unmarked here; the second card was never marked as
            	// guessed.
            	myIView[turnedPicIndex3].setClickable(true);
                turnedPics = THIRD_TURNED;
                guessedPics[turnedPicIndex3] = 0;
                
                isTurned = false;
                
                pairNotGuessed();
                
                final int index1, index2;
                index1 = index;
                index2 = turnedPicIndex3;

                // After 500 ms the pair turns back unless a third tap already did it. Either way
                // isTurned is reset to false for the next miss.
                r = new Runnable() {
					@Override
					public void run() {
						// turn the unmatched pair back unless that was already done
						if (!isTurned) {
							turnedPics = FIRST_TURNED;
				        	applyRotation(index1, 180, 90, false);
				        	applyRotation(index2, 180, 90, false);
						}
				        isTurned = false;
					}
                };
                handler.postDelayed(r, 500);
            } 
            // Recorded on both branches, but only a miss leads to THIRD_TURNED, where it is read.
            turnedPicIndex2 = index;
            break;
        }
    }
    
    public void pairIsGuessed() {
    	// Hook for subclasses
    }
	
    public void pairNotGuessed() {
    	// Hook for subclasses
    }
    
	 @Override
	 public void onBackPressed() {
	    // Pauses directly; the dialog cannot be cancelled, so the game resumes only through the No
	    // button.
	    onPause();
	    String str_question = getString(R.string.quitting_new_game_header);
	    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    alertbox.setCancelable(false);
	    alertbox.setTitle(str_question);
	    alertbox.setMessage(getString(R.string.exit_question));
	    alertbox.setPositiveButton(getString(android.R.string.yes),
	        new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					gameIsPaused = false;
					finish();
				}
	        });
	    alertbox.setNegativeButton(getString(android.R.string.no),
	      new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					onResume();
				}
	    });
	    alertbox.show();
	 }
  	
	 @Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt and the game paused each time it opens. optionSelected is cleared so
		// that closing the menu without a choice resumes play.
		menu.clear();
		optionSelected = false;
		onPause();
		menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST, getString(R.string.menu_new_game));
	    menu.add(Menu.FIRST, Menu.FIRST + 2, Menu.FIRST + 1, getString(R.string.preferences));
	    menu.add(Menu.FIRST, Menu.FIRST + 3, Menu.FIRST + 2, getString(R.string.menu_exit));
		  
		return true;
	 }
	
	 @Override
	 public void onOptionsMenuClosed(Menu menu) {
		 if (!optionSelected)
			 onResume();
		 super.onOptionsMenuClosed(menu);
	 }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case Menu.FIRST + 1:
	    	// Confirmation is asked only while pairs remain. On Easy, once guessCounter reaches
	    	// 20/2 = 10, a new game starts at once.
	    	if (guessCounter < picsQuantity/2) {
	    		String str_question = getString(R.string.quitting_new_game_header);
			    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			    alertbox.setTitle(str_question);
			    alertbox.setMessage(getString(R.string.new_game_question));
			    alertbox.setPositiveButton(getString(android.R.string.yes),
			        new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							gameIsPaused = false;
							startNewGame();
						}
			        });
			    alertbox.setNeutralButton(getString(android.R.string.no),
			        new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							onResume();
						}
			        });
			    alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							onResume();
						}
			        });
			    alertbox.show();
	    	}
	    	else
	    		startNewGame();
	        break;
	    case Menu.FIRST + 2:
	      Intent intent = new Intent(this, Preferences.class);
		  startActivity(intent);
	      break;
	    case Menu.FIRST + 3:
	        onBackPressed();
		  	break;
		}
		// Set after any choice, so onOptionsMenuClosed does not resume a game that the chosen
		// action now handles.
		optionSelected = true;
		return super.onOptionsItemSelected(item);
	}

	public void changeIviewNonePic() {
		// Hook for subclasses
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are the ones onCreate reads back when the static values were lost with the
		// process.
		outState.putInt("selectedLevel", LevelSelectionActivity.selectedLevel);
		outState.putInt("selectedGame", LevelSelectionActivity.selectedGame);
		outState.putInt("arcadeLevels", LevelSelectionActivity.arcadeLevels);
	}
	
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		adView.destroy();
		super.onDestroy();
	
	}


	/**
	 * A card turns face up with start 0 and end 90, then 90 to 180 in SwapViews. It turns face
	 * down with 180 to 90, then 90 to 0.
	 */
	protected void applyRotation(int position, float start, float end, boolean isFirst) {
	
	    // Find the center of image
	    final float centerX = myIView[position].getWidth() / 2.0f;
	    final float centerY = myIView[position].getHeight() / 2.0f;

	    // Create a new 3D rotation with the supplied parameter
	    // The animation listener is used to trigger the next animation
	    final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0f, true);
	    rotation.setDuration(120);
	    // Keeps the edge-on pose after the first half ends, so the card does not flash back before
	    // SwapViews starts the second half.
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    rotation.setAnimationListener(new DisplayNextView(position, isFirst));

	    myIView[position].startAnimation(rotation);
	}
	
	private final class DisplayNextView implements Animation.AnimationListener {
	    private final int mPosition;
	    private final boolean mIsFirst;
	
	    private DisplayNextView(int position, boolean isFirst) {
	        mPosition = position;
	        mIsFirst = isFirst;
	    }
	
	    public void onAnimationStart(Animation animation) { }
	
	    public void onAnimationEnd(Animation animation) {
	    	
	       // Posted rather than run here, so the picture swap and the next animation start after
	       // this callback returns.
	       myIView[mPosition].post(new SwapViews(mPosition, mIsFirst));
	    }
	
	    public void onAnimationRepeat(Animation animation) { }
	}
	
	private final class SwapViews implements Runnable {
	    private final int mPosition;
	    private final boolean mIsFirst;
	
	    public SwapViews(int position, boolean isFirst) {
	        mPosition = position;
	        mIsFirst = isFirst;
	    }
	
	    public void run() {
	        final float centerX = myIView[mPosition].getWidth() / 2.0f;
	        final float centerY = myIView[mPosition].getHeight() / 2.0f;
	        Rotate3dAnimation rotation;
	        
	        if (mIsFirst) {
	        	// Plays the animal's sound and shows its picture at the edge-on moment, so the
	        	// change is not visible.
	        	mSoundManager.playSound(myPicsOrder[mPosition]);
	        	myIView[mPosition].setImageBitmap(myPic[myPicsOrder[mPosition]]);
		        myIView[mPosition].requestFocus();
	            rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 0.0f, false);
	        }
	        else {
	        	myIView[mPosition].setImageBitmap(nonePic[picToTurn]);
	        	myIView[mPosition].requestFocus();
	        	rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f, false);
	        	
	        	// Subclasses are notified after each card turns face down.
	        	changeIviewNonePic();
	        }
	        
	        rotation.setDuration(120);
	        rotation.setFillAfter(true);
	        rotation.setInterpolator(new DecelerateInterpolator());
	
	        myIView[mPosition].startAnimation(rotation);
	    }
	}

}
