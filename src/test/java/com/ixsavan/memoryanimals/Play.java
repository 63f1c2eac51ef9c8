/*
 * Static helpers shared by the game tests. start follows the real route into a screen, so each
 * screen gets the intent and static state the main menu sets. tap, findPair and miss pick cards
 * from the game's own arrays: myPicsOrder holds pictures and guessedPics marks found cards. idle
 * advances the main looper's clock, which is the only way delayed game steps and timers run here.
 */
package com.ixsavan.memoryanimals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;

import com.ixsavan.memoryanimals.highscores.DBAdapter;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts screens from the main menu as a user does, and taps their cards. */
public final class Play {

	/** The main menu, its mode button, then the level dialog's button (none when 0). */
	public static <T extends Activity> ActivityController<T> start(Class<T> screen, int mode, int level) {
		LevelSelectionActivity menu = Robolectric.setupActivity(LevelSelectionActivity.class);
		menu.findViewById(mode).performClick();
		// level 0 is for screens that the menu opens without a level dialog, such as the high
		// scores and the preferences.
		if (level != 0)
			ShadowDialog.getLatestDialog().findViewById(level).performClick();
		// The screen is built from the very intent the menu fired.
		ActivityController<T> controller = Robolectric.buildActivity(screen, started(menu)).setup();
		// What the system does for a shown window, and Robolectric leaves out: the clock ticks
		// only in a window that is visible to the user.
		controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// This runs the tasks posted during setup and by the visibility change.
		idle(0);
		return controller;
	}

	static Intent started(Activity from) {
		// Robolectric removes the intent it returns, so each call gives the next started activity,
		// or null when none is left.
		return shadowOf(from).getNextStartedActivity();
	}

	static void assertStarted(Class<?> screen, Activity from) {
		assertEquals(screen.getName(), started(from).getComponent().getClassName());
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps card i and waits for both halves of its turn. */
	static void tap(GameActivity game, int i) {
		game.myIView[i].performClick();
		// Shorter waits, as some tests use, see the card part way through its turn.
		idle(300);
	}

	/** The first card that is face down. */
	static int faceDown(GameActivity game) {
		for (int i = 0; i < game.picsQuantity; i++)
			if (game.guessedPics[i] == 0)
				return i;
		// It returns -1 when every card is found, so callers use it only while a pair remains.
		return -1;
	}

	static int partner(GameActivity game, int i) {
		for (int j = 0; j < game.picsQuantity; j++)
			if (j != i && game.myPicsOrder[j] == game.myPicsOrder[i])
				return j;
		return -1;
	}

	static void findPair(GameActivity game) {
		int i = faceDown(game);
		tap(game, i);
		tap(game, partner(game, i));
	}

	/** Taps two unlike cards and waits until they have turned back. */
	static void miss(GameActivity game) {
		int i = faceDown(game), j = 0;
		// j skips found cards and any card showing i's picture, including i itself.
		while (game.guessedPics[j] == 1 || game.myPicsOrder[j] == game.myPicsOrder[i])
			j++;
		tap(game, i);
		tap(game, j);
		// A further 500 ms, 800 ms in all, lets the missed pair turn back.
		idle(500);
	}

	static boolean showsBack(GameActivity game, int i, int back) {
		// The comparison is by bitmap identity with the back of player back, which is 0 in
		// one-player games.
		return ((BitmapDrawable) game.myIView[i].getDrawable()).getBitmap() == game.nonePic[back];
	}

	static void menuItem(Activity screen, int item) {
		// Item numbers count from Menu.FIRST, which is 1, so menuItem(game, 1) sends item id 2.
		screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
				Menu.FIRST + item, 0);
		idle(0);
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog that was posted to the looper appear before the latest one is
		// read.
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}

	/** A level's high score table, row by row, as "name score,". */
	public static String rows(Context context, String level) {
		DBAdapter table = new DBAdapter(context, level).Open();
		StringBuilder rows = new StringBuilder();
		Cursor c = table.getAllNames();
		while (c.moveToNext())
			rows.append(c.getString(0)).append(' ').append(c.getInt(1)).append(',');
		c.close();
		table.Close();
		return rows.toString();
	}

	/** Types the name into the high score dialog and presses Submit. */
	static void submit(AlertDialog dialog, String name) {
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
	}
}
