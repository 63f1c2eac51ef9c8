package com.ixsavan.memoryanimals.highscores;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsavan.memoryanimals.GameActivity;
import com.ixsavan.memoryanimals.R;

/**
 * Shows the ten highscores of one level. Subclasses pick the level, and each level has its own
 * database file.
 */
public class HighScores extends Fragment {

	// ------------------ hs db variables -------------------- //
	protected String dbLevel = "ScoreEasy";
	protected View mView;
	private Button btOptions;

	public HighScores() {
		dbLevel = "ScoreEasy";
		// Only a fallback; setLevel in onCreate replaces it based on the subclass type.
		if (GameActivity.gameLevel != null) {
			dbLevel = GameActivity.gameLevel;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
	
		// The theme is set before super.onCreate so it applies to what is created next.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getActivity().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		else
			// android 4.0 and above
			getActivity().setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setLevel();

	}

	protected void initComponents() {
		// mView must already be inflated.
		btOptions = (Button) mView.findViewById(R.id.btOptions);

		btOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLevel();
				clearDB();

			}

		});

	}

	// ----- highscores dp functions ----------- //
	private void clearDB() {

		DBAdapter myDb = new DBAdapter(getActivity(), dbLevel);

		myDb.Open();
		myDb.ClearTable();
		myDb.Close();

		// The table is now empty, so this writes ten placeholder rows: ("", -1) plus nine more.
		updateHighScores(getActivity(), -1, "");
		setHighScores();
	}

	/*
	 * Updates the highscore db
	 */
	public void updateHighScores(Context context, int score, String userName) {
		DBAdapter myDb = new DBAdapter(context, dbLevel);
		myDb.Open();
		boolean found = false;
		Cursor mCursor = myDb.getAllNames();

		// check if database was restart or empty or is first run of game, so
		// populate the db with names and scores == -1
		if (mCursor.getCount() == 0) {
			// Empty table: the new score goes first, then nine -1 placeholders, giving ten rows.
			myDb.insertName(userName, score);
			for (int i = 1; i < 10; i++) { // add -1 to other 9 highscores
				myDb.insertName("", -1);
			}
		} else { // else update highscores

			// get the highscore "table"
			mCursor.moveToFirst();

			// iterate the db, delete current highscores and insert them with
			// positions up 1
			while (!mCursor.isAfterLast()) {
				// this one should be changed to other that gets only dp_id and
				// not the name and score
				myDb.deleteName(mCursor.getString(0));
				// The rows are read again from mCursor below after this deletion, so the rebuild
				// depends on the cursor still holding the rows it loaded.
				mCursor.moveToNext();
			}

			// get each score, and compare if new score is higher
			for (int i = 0; i < 10; i++) {
				if (!found) {
					mCursor.moveToPosition(i);
					// Only a strictly higher score wins, so on a tie the older entry stays ahead.
					// Any score of 0 or more beats a -1 placeholder.
					if (mCursor.getInt(1) < score) {
						// new score is higher, insert these
						found = true;
						myDb.insertName(userName, score);
					} else {
						// get the old score
						myDb.insertName(mCursor.getString(0), mCursor.getInt(1));
					}
				} else {
					// Uses i - 1 because the new score took one slot.
					mCursor.moveToPosition(i - 1);
					// continue writing old scores after 1st new score
					myDb.insertName(mCursor.getString(0), mCursor.getInt(1));
				}
			}
		}
		mCursor.close();
		myDb.Close();

	}

	/*
	 * returns the position the new score would take in the highscores
	 * (10 if the table holds more than 10 entries)
	 */
	public int checkIfHighScore(Context context, int score) {

		// get db
		DBAdapter myDb = new DBAdapter(context, dbLevel);
		myDb.Open();

		int pos = 0;

		Cursor mCursor = myDb.getAllNames();

		// Example: scores 90,80,70 and a new 80 give pos 2. An empty table gives 0, and more than
		// ten rows give 10.
		if (((mCursor.getCount() > 0) && (mCursor.getCount() <= 10))) {
			mCursor.moveToFirst();
			// find highest score & position
			while (!mCursor.isAfterLast() && score <= mCursor.getInt(1)) {
				mCursor.moveToNext();
				pos++;
			}

		} else if (mCursor.getCount() == 0) {
			// pos 0 is 1st highscore
			pos = 0;
		} else
			pos = 10;

		mCursor.close();
		myDb.Close();
		return pos;

	}

	public void setHighScores() {
		DBAdapter myDb = new DBAdapter(getActivity(), dbLevel);
		int count = 0, tvId = R.id.tvUser1;
		TextView mName, mScore;
		int tSize = 18, fontSize;
		Cursor mCursor;

		// set text size
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Example: height 1920 and density 3 give 1820/18 = 101 in integer division, then 101/3 =
		// 33.67, cast to 33.
		fontSize = (int) ((((metrics.heightPixels - 100) / tSize)) / metrics.density);
		// set title fonts bit bigger
		TextView tvUserHeader = (TextView) mView.findViewById(R.id.tvUserHeader);
		tvUserHeader.setTextSize(1.2f * fontSize);
		TextView tvScoreHeader = (TextView) mView.findViewById(R.id.tvScoreHeader);
		tvScoreHeader.setTextSize(1.2f * fontSize);

		myDb.Open();

		mCursor = myDb.getAllNames();
		// check if database was restarted or is first run of game
		if (mCursor.getCount() == 0) {
			for (int i = 0; i < 10; i++) {
				myDb.insertName("", -1);
			}
			mCursor.close();
			mCursor = myDb.getAllNames();
		}

		mCursor.moveToFirst();

		// insert data
		if (mCursor.getCount() > 0) {
			// Name and score TextView ids are assumed consecutive from tvUser1. Twenty views show
			// at most ten rows.
			while (!mCursor.isAfterLast() && count < 20) {
				// insert name
				mName = (TextView) mView.findViewById(tvId + count);
				mName.setTextSize(fontSize);
				count++;

				// insert score
				mScore = (TextView) mView.findViewById(tvId + count);
				mScore.setTextSize(fontSize);
				count++;
				// -1 marks a placeholder, shown as blank.
				if (mCursor.getInt(1) == -1) {
					mName.setText("");
					mScore.setText("");

				} else {
					mName.setText(mCursor.getString(0));
					mScore.setText(String.valueOf(mCursor.getInt(1)));
				}

				mCursor.moveToNext();
			}
		}
		mCursor.close();
		myDb.Close();

	}

	/*
	 * Creates options menu
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		/*
		 * The order which we add these determines the order displayed in the
		 * menu. Lower values appear higher in the menu.
		 */
		menu.add(1, 1, // group id, menu item id (used to identify menu item to
						// application)
				0, // defines menu ordering
				getString(R.string.clear_hs_table)); // menu label

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clear highscores table
		setLevel();
		clearDB();
		// Clears the table for any item selected. Returning false lets the selection be handled
		// further.
		return false;
	}

	/**
	 * Maps the subclass to its database name. Any other subclass uses the arcade database.
	 */
	private void setLevel() {
		//check in which level class this is used in
		if(this instanceof LevelEasyActivity){
			dbLevel = "ScoreEasy";
		} else if(this instanceof LevelMediumActivity){
			dbLevel = "ScoreMedium";
		} else if(this instanceof LevelHardActivity){
			dbLevel = "ScoreHard";
		} else // arcade mode
			dbLevel = "ScoreArcade";
		
	}

}
