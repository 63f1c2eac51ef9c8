/*
 * Shows the main menu of mode buttons and a dialog for choosing a level. The choices are stored in
 * static fields that the game activities read. Button sizes and text sizes are computed from the
 * display metrics, which are also kept statically for the game's grid layout. Choosing a level
 * starts the one-player, two-player or arcade activity and closes the dialog.
 */
package com.ixsavan.memoryanimals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixsavan.memoryanimals.highscores.TabsViewPagerFragmentActivity;

@SuppressWarnings("deprecation")
public class LevelSelectionActivity extends Activity
implements View.OnClickListener {
	
	private Button[] levelButtons;
	private Button[] optionsButtons;
	/**
	 * Read by GameActivity when it lays out cards; GameActivity refills it if the process was
	 * recreated without this menu.
	 */
	public static DisplayMetrics metrics;
	private Dialog levelSelectionDialog;
	private AdView adView;
	/**
	 * selectedLevel is the card count and selectedGame is ARCADE, ONE_PLAYER or TWO_PLAYERS.
	 */
	public static int selectedLevel, selectedGame;
	private final int ARCADE = 0, ONE_PLAYER = 1, TWO_PLAYERS = 2;
	public static int arcadeLevels;
	private boolean isLevelSelected;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        setOptionButtons();
        setLevelSelectionDialog();
        
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
	    LinearLayout adsLayout = (LinearLayout) findViewById(R.id.ads_layout);
	    adsLayout.addView(adView);
	    
	    // Start loading the ad.
	    AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
    }
	
	private void setOptionButtons() {
		
		// Integer division happens before the density is applied. For a 1920 px tall screen with
		// density 3, height = 240/3 = 80 and fontSize = 96/3 = 32, which setTextSize treats as sp.
		int height = (int) ((metrics.heightPixels / 8)/ metrics.density);
		int width = (int) ((metrics.widthPixels / 1.3f)/ metrics.density);
		int fontSize = ((int) ((metrics.heightPixels / 20)/ metrics.density));
		
		optionsButtons = new Button[5];
		
        optionsButtons[0] = (Button) findViewById(R.id.bOne_player);
        optionsButtons[1] = (Button) findViewById(R.id.bTwo_player);
        optionsButtons[2] = (Button) findViewById(R.id.bArcade);
        optionsButtons[3] = (Button) findViewById(R.id.bHighScores);
        optionsButtons[4] = (Button) findViewById(R.id.bPrefs);

    	for (int i=0; i<optionsButtons.length; i++) {
    		optionsButtons[i].setOnClickListener(this);

    		optionsButtons[i].setWidth(width);
        	optionsButtons[i].setHeight(height);
    		optionsButtons[i].setTextSize(fontSize);
    	}
		
	}
	
	private void setLevelSelectionDialog() {

		// The dialog buttons use a tenth of the height and width/1.7, so they come out smaller
		// than the menu buttons.
		int height = (int) ((metrics.heightPixels / 10)/ metrics.density);
		int width = (int) ((metrics.widthPixels / 1.7f)/ metrics.density);
		int fontSize = ((int) ((metrics.heightPixels / 20)/ metrics.density));
		
		levelSelectionDialog = new Dialog(this, R.style.EnterDialog);
		levelSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		levelSelectionDialog.setContentView(R.layout.select_game);
		
		levelButtons = new Button[3];
		
		levelButtons[0] = (Button) levelSelectionDialog.findViewById(R.id.bEasy);
		levelButtons[1] = (Button) levelSelectionDialog.findViewById(R.id.bMedium);
		levelButtons[2] = (Button) levelSelectionDialog.findViewById(R.id.bHard);

    	for (int i=0; i<levelButtons.length; i++) {
    		levelButtons[i].setOnClickListener(this);
    		
    		levelButtons[i].setWidth(width);
    		levelButtons[i].setHeight(height);
    		levelButtons[i].setTextSize(fontSize);

    	}
		
	}
	
	@Override
	public void onClick(View v) {

		// Cleared on every click, so only the three level buttons below lead to starting a game.
		isLevelSelected = false;
			
		switch (v.getId()) {
		// Mode buttons only record the mode and open the level dialog; the game starts from the
		// level choice.
		case R.id.bOne_player:
			selectedGame = ONE_PLAYER;
			levelSelectionDialog.show();
			break;
		case R.id.bTwo_player:
			selectedGame = TWO_PLAYERS;
			levelSelectionDialog.show();
			break;
		case R.id.bArcade:
			selectedLevel = 4;
			selectedGame = ARCADE;
			levelSelectionDialog.show();
			break;
		case R.id.bHighScores:
			Intent myIntent = new Intent(LevelSelectionActivity.this, TabsViewPagerFragmentActivity.class);
			startActivity(myIntent);
			break;
		case R.id.bPrefs:
			myIntent = new Intent(LevelSelectionActivity.this, Preferences.class);
			startActivity(myIntent);
			break;
		case R.id.bEasy:
			// Each level sets both values; arcadeLevels is 16, 30 or 52 for Easy, Medium and Hard.
			selectedLevel = 20;
			arcadeLevels = 16;
			isLevelSelected = true;
			break;
		case R.id.bMedium:
    		selectedLevel = 30;
    		arcadeLevels = 30;
    		isLevelSelected = true;
			break;
		case R.id.bHard:
    		selectedLevel = 42;
    		arcadeLevels = 52;
			isLevelSelected = true;
			break;
		}
		
    	// Any mode other than one or two players, including ARCADE, starts ArcadeActivity.
    	if (isLevelSelected) {
    		Intent myIntent;
    		if (selectedGame == ONE_PLAYER)
    			myIntent = new Intent(LevelSelectionActivity.this, OnePlayerActivity.class);
    		else if (selectedGame == TWO_PLAYERS)
    			myIntent = new Intent(LevelSelectionActivity.this, TwoPlayerActivity.class);
    		else
    			myIntent = new Intent(LevelSelectionActivity.this, ArcadeActivity.class);

    		startActivity(myIntent);
    		levelSelectionDialog.dismiss();
    		isLevelSelected = false;
    	}
		
	}
	
	@Override
	public void onDestroy() {

		if (adView != null)
			// Destroy the AdView.
			adView.destroy();

		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (levelSelectionDialog != null)
			levelSelectionDialog.dismiss();

		super.onDestroy();
	}

}
