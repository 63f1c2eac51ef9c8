/*
 * Robolectric tests of the high score tables behind the tabs screen. Scores are written through
 * HighScores, with GameActivity.gameLevel naming the table. They are read back both from the
 * database with Play.rows and from the page views. The tests check that each tab shows only its
 * own table, that tab and pager follow each other, that clearing empties only the current page's
 * table, and where a tied or too-low score ranks.
 */
package com.ixsavan.memoryanimals.highscores;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsavan.memoryanimals.GameActivity;
import com.ixsavan.memoryanimals.Play;
import com.ixsavan.memoryanimals.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {

	private final android.content.Context context = RuntimeEnvironment.getApplication();

	private void submit(String level, int score, String name) {
		// updateHighScores writes to the table named by this static.
		GameActivity.gameLevel = level;
		new HighScores().updateHighScores(context, score, name);
	}

	private View page(TabsViewPagerFragmentActivity screen, int page) {
		return screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
	}

	/** The name and score that a page shows in row n. */
	private String shown(TabsViewPagerFragmentActivity screen, int page, int n) {
		View view = page(screen, page);
		// This relies on the row views' ids running on from tvUser1, name then score. Row 1 uses
		// tvUser1 and tvUser1 + 1; row 2 uses tvUser1 + 2 and + 3.
		return ((TextView) view.findViewById(R.id.tvUser1 + 2 * n - 2)).getText() + " "
				+ ((TextView) view.findViewById(R.id.tvUser1 + 2 * n - 1)).getText();
	}

	@Test
	public void eachTabShowsItsOwnLevelsRows() {
		submit("ScoreEasy", 500, "Ann");
		submit("ScoreEasy", 700, "Cy");
		submit("ScoreHard", 900, "Bob");
		TabsViewPagerFragmentActivity screen = Play.start(
				TabsViewPagerFragmentActivity.class, R.id.bHighScores, 0).get();
		TabHost tabs = screen.findViewById(android.R.id.tabhost);
		ViewPager pager = screen.findViewById(R.id.viewpager);

		assertEquals("Cy 700", shown(screen, 0, 1));
		assertEquals("Ann 500", shown(screen, 0, 2));
		// An empty row shows a blank name and score, joined here as one space.
		assertEquals(" ", shown(screen, 0, 3));
		assertEquals(" ", shown(screen, 1, 1));
		// Choosing a tab moves the pager, and moving the pager below selects the tab.
		tabs.setCurrentTab(2);
		Play.idle(0);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Bob 900", shown(screen, 2, 1));
		assertEquals(" ", shown(screen, 2, 10));
		pager.setCurrentItem(3);
		assertEquals(3, tabs.getCurrentTab());
	}

	@Test
	public void clearButtonAndMenuItemEmptyOnlyThatPagesTable() {
		submit("ScoreEasy", 500, "Ann");
		submit("ScoreMedium", 600, "Dee");
		submit("ScoreHard", 900, "Bob");
		TabsViewPagerFragmentActivity screen = Play.start(TabsViewPagerFragmentActivity.class,
				R.id.bHighScores, 0).get();
		// An emptied table is ten rows of an empty name with score -1, that is " -1," ten times.
		String blank = new String(new char[10]).replace("\0", " -1,");

		// The clear button on page 0 empties only ScoreEasy; Medium still shows its row.
		page(screen, 0).findViewById(R.id.btOptions).performClick();
		assertEquals(" ", shown(screen, 0, 1));
		assertEquals(blank, Play.rows(context, "ScoreEasy"));
		assertEquals("Dee 600", shown(screen, 1, 1));

		((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		Play.idle(0);
		screen.openOptionsMenu();
		// Menu item id 1, sent while the Hard tab is current, clears only ScoreHard.
		screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0);
		assertEquals(" ", shown(screen, 2, 1));
		assertEquals(blank, Play.rows(context, "ScoreHard"));
		assertEquals("Dee 600,", Play.rows(context, "ScoreMedium").substring(0, 8));
	}

	@Test
	public void aTieKeepsTheOlderScoreAheadAndTheEleventhDropsOff() {
		GameActivity.gameLevel = "ScoreMedium";
		HighScores scores = new HighScores();
		// checkIfHighScore returns the zero-based row a score would take, and an empty table gives
		// 0.
		assertEquals(0, scores.checkIfHighScore(context, 5));
		for (int i = 1; i <= 10; i++)
			submit("ScoreMedium", 100 * i, "p" + i);
		// With 100 to 1000 stored, 100 lands at 10, past the last row, and 700 lands at 4, after
		// the existing 700.
		assertEquals(10, scores.checkIfHighScore(context, 100));
		assertEquals(4, scores.checkIfHighScore(context, 700));

		submit("ScoreMedium", 700, "new");
		// The tie is placed after p7, and p1 with 100 drops off the end.
		assertEquals("p10 1000,p9 900,p8 800,p7 700,new 700,p6 600,p5 500,p4 400,p3 300,p2 200,",
				Play.rows(context, "ScoreMedium"));
	}
}
