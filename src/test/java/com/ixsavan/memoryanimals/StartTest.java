/*
 * Walks the real launch path by hand, without Play.start. The launch intent, the menu's buttons,
 * the level dialog and the intent the menu fires are each built with Robolectric directly, so it
 * checks the wiring that Play.start relies on.
 */
package com.ixsavan.memoryanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher from the manifest shows the main menu, and One player, Easy lays out 20 cards. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsMenuAndStartsAnEasyGame() {
		// The package manager answers from the manifest's MAIN/LAUNCHER activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixsavan.memoryanimals");
		assertEquals(LevelSelectionActivity.class.getName(), launch.getComponent().getClassName());
		LevelSelectionActivity menu = Robolectric.buildActivity(LevelSelectionActivity.class, launch)
				.setup().get();
		for (int id : new int[] { R.id.bOne_player, R.id.bTwo_player, R.id.bArcade,
				R.id.bHighScores, R.id.bPrefs })
			assertTrue(menu.findViewById(id).isShown());

		menu.findViewById(R.id.bOne_player).performClick();
		// The level choice is the latest dialog the menu showed.
		Dialog levels = ShadowDialog.getLatestDialog();
		assertTrue(levels.isShowing());
		levels.findViewById(R.id.bEasy).performClick();

		// The menu does not start the game itself; its intent is taken from the shadow and built
		// below.
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(OnePlayerActivity.class.getName(), game.getComponent().getClassName());
		OnePlayerActivity onePlayer = Robolectric.buildActivity(OnePlayerActivity.class, game)
				.setup().get();
		ViewGroup grid = onePlayer.findViewById(R.id.game_layout);
		assertEquals(20, grid.getChildCount());
		// isShown is true only if the view and all its parents are visible.
		assertTrue(grid.getChildAt(19).isShown());
	}
}
