/*
 * Robolectric tests of the Preferences helpers on the application's shared preferences: toggled
 * flags, theme steps, saved game choices, and best times and game counts kept per game.
 */
package com.solnovia.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solnovia.game.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void toggleStateFirstWritesTheGivenStateThenFlips() {
        // The menu flips its on-by-default flags with false, so the first tap turns them off.
        for (boolean state : new boolean[] {true, false}) {
            String key = "FLAG_" + state;
            // On an unset key, toggleState writes and returns the given state; every later call
            // flips it, so true gives true, then false, then true.
            assertEquals(state, Preferences.toggleState(context, key, state));
            // The default !state would come back if nothing had been written.
            assertEquals(state, Preferences.getCurrentState(context, key, !state));
            assertEquals(!state, Preferences.toggleState(context, key, state));
            assertEquals(state, Preferences.toggleState(context, key, state));
        }
    }

    @Test
    public void themeStepsWrapAndTheSavedThemeGivesItsIndex() {
        assertEquals("Gold", Preferences.getTheme(context));
        assertEquals(0, Preferences.getThemeIndex(context));
        // Theme steps wrap over four themes: 4 gives Gold like 0, and 9 = 2 * 4 + 1 gives Emerald,
        // the theme at index 1.
        assertEquals("Gold", Preferences.getTheme(4));
        assertEquals("Emerald", Preferences.getTheme(9));
        Preferences.setTheme(context, "Sapphire");
        assertEquals("Sapphire", Preferences.getTheme(context));
        assertEquals(3, Preferences.getThemeIndex(context));
    }

    @Test
    public void savedGameChoicesReadBack() {
        assertEquals("Square 5x5 1-19 +", savedGame());
        Preferences.saveGame(context, "Rectangle", "8x6", new Range(2, 5), "X");
        assertEquals("Rectangle 8x6 2-5 X", savedGame());
    }

    private String savedGame() {
        return Preferences.getMode(context) + " " + Preferences.getDimension(context) + " "
                + Preferences.getRange(context) + " " + Preferences.getOperation(context);
    }

    @Test
    public void bestTimeAndGamesPlayedAreKeptPerGame() {
        Score score = new Score("Square", new Range(6, 6), new Range(1, 9), "+");
        String game = score.toString(), other = new Score("Square", new Range(6, 6), new Range(1, 9), "X").toString();
        // -1 means no best time is saved and is shown as not recorded.
        assertEquals(-1, Preferences.getHighScore(context, game));
        assertEquals("not recorded", Score.formatDuration(-1));

        // 62 minutes and 5 seconds in milliseconds: 3,720,000 + 5,000 = 3,725,000.
        score.setDuration(62 * 60000 + 5000);
        Preferences.saveHighScore(context, score);
        // Counts and times are keyed by the score's toString, so the X game has its own count and
        // no best time.
        assertEquals(1, Preferences.addGamesPlayed(context, game));
        assertEquals(2, Preferences.addGamesPlayed(context, game));
        assertEquals(1, Preferences.addGamesPlayed(context, other));
        assertEquals(-1, Preferences.getHighScore(context, other));
        // Minutes are not capped at 59.
        assertEquals("62m:05s", Score.formatDuration(Preferences.getHighScore(context, game)));
    }
}
