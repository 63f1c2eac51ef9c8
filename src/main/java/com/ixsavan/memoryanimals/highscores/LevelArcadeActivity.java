/*
 * Builds the arcade high-score screen: inflates the shared layout, then lists and lets the player
 * clear the arcade scores.
 */
package com.ixsavan.memoryanimals.highscores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.memoryanimals.R;

public class LevelArcadeActivity extends HighScores {
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Parent setup picks the ScoreArcade database, since this class matches none of the level
		// checks.
		super.onCreate(savedInstanceState);

	   if (container == null) {
	        // no data is backing the view
	        return null;
	    } else {
	    	mView = inflater.inflate(
		            R.layout.high_scores, container, false);
			
			setHighScores();
			initComponents();	    
			
			return mView;
	    }
		
	}


}
