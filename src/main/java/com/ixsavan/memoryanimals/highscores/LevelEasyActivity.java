/*
 * Builds the easy-level high-score screen from the shared layout, listing and clearing the
 * ScoreEasy scores.
 */
package com.ixsavan.memoryanimals.highscores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.memoryanimals.R;

public class LevelEasyActivity extends HighScores {
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	   if (container == null) {
	        // no data is backing the view
	        return null;
	    } else {
	    	mView = inflater.inflate(
		            R.layout.high_scores, container, false);
			// The database name must be set before setHighScores, which opens it and fills an
			// empty table with ten blank rows.
			dbLevel = "ScoreEasy";
			setHighScores();
			initComponents();	   
			
			return mView;
	    }		
		
	}


}
