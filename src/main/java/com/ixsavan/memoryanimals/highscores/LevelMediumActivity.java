/*
 * Builds the medium-level high-score screen from the shared layout, listing and clearing the
 * ScoreMedium scores.
 */
package com.ixsavan.memoryanimals.highscores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.memoryanimals.R;

public class LevelMediumActivity extends HighScores {
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Parent setup sets the theme, enables the clear-table menu item and selects ScoreMedium
		// through its level check.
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
