/*
 * Stores settings, saved game configuration, play counts, best times and an ad countdown in one
 * private shared-preferences file, each value under its own key. Every method opens that file
 * through the given Context. Writers use apply, so the disk write happens in the background while
 * later reads in the same process already see the new value. Theme names come from a fixed
 * four-entry array that serves both as the default and as the index table. Ranges are stored as
 * text and rebuilt with Range.fromString on read.
 */
package com.solnovia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnovia.game.Score;

public class Preferences {

    public static final String CLICK_SOUND_EFFECT = "CLICK_SOUND_EFFECT"; // Boolean to check if the user prefers Audio feedback
    private static final String PREFERENCE_FILE = "PREF";
    public static final String BACKGROUND_SERVICE = "BACKGROUND_SERVICE";
    public static final String FIRST_GAME_EVER = "FIRST_GAME_EVER";
    /**
     * The order of this array fixes the indices that getThemeIndex returns and getTheme(int)
     * accepts, with the first entry as the default theme.
     */
    private static final String[] THEMES = {"Gold","Emerald","Ruby","Sapphire"};
    private static final String THEME = "THEME";
    private static final String MODE = "MODE";
    private static final String DIMENSION = "DIMENSION";
    private static final String RANGE = "RANGE";
    private static final String OPERATION = "OPERATION";
    private static final String TIME_TO_NEXT_AD = "TIME_TO_NEXT_AD";

    //This Preferences class uses shared preferences to store or retrieve user preferences and save game information
    public static String getTheme(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(THEME, THEMES[0]);
    }

    public static int getThemeIndex(Context context) {
        String theme = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(THEME, THEMES[0]);
        // This guard keeps equals from being called on null should the stored lookup ever return
        // one.
        if (theme == null)
            theme = THEMES[0];
        for (int i = 0; i < THEMES.length; i++) {
            if (theme.equals(THEMES[i]))
                return i;
        }
        // Returned when the stored name matches none of the four, since setTheme accepts any
        // string.
        return -1;
    }

    public static Boolean getCurrentState(Context context, String key, boolean defaultState) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getBoolean(key, defaultState);
    }

    public static Boolean toggleState(Context context, String key, boolean defaultState) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        // The missing-key default is inverted so that the first toggle stores and returns
        // defaultState. For example, with no stored value and defaultState true, state reads
        // false, and true is saved and returned.
        boolean state = settings.getBoolean(key, !defaultState);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, !state);
        editor.apply();
        return !state;
    }

    public static String getTheme(int index) {
        // Any int maps into the array, in order both ways. For example, 6 maps to 2, and -5 % 4 = -1,
        // which adding 4 turns into 3.
        return THEMES[(index % THEMES.length + THEMES.length) % THEMES.length];
    }

    public static void setTheme(Context context, String theme) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(THEME, theme);
        editor.apply();
    }

    public static void saveGame(Context context, String mode, String dimension, Range range, String operation) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(MODE, mode);
        editor.putString(DIMENSION, dimension);
        // The range is stored as its text form, and getRange rebuilds it with Range.fromString,
        // falling back to "1-19".
        editor.putString(RANGE, range.toString());
        editor.putString(OPERATION, operation);
        editor.apply();
    }

    public static String getMode(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(MODE, "Square");
    }

    public static String getDimension(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(DIMENSION, "5x5");
    }

    public static Range getRange(Context context) {
        return Range.fromString(context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(RANGE, "1-19"));
    }

    public static String getOperation(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(OPERATION, "+");
    }

    public static int addGamesPlayed(Context context, String gameIdentifier) {
        // The "g" suffix keeps this counter's key apart from the bare identifier. The first call
        // for an identifier reads 0, then stores and returns 1.
        gameIdentifier += "g";
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        int played = settings.getInt(gameIdentifier, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(gameIdentifier, ++played);
        editor.apply();
        return played;
    }

    public static void saveHighScore(Context context, Score score) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
        // The duration is written under score.toString() and replaces whatever value was stored
        // there before.
        editor.putLong(score.toString(), score.getDuration());
        editor.apply();
    }

    public static long getHighScore(Context context, String scoreIdentifier) {
        // A result of -1 means no score has been saved under that identifier.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getLong(scoreIdentifier, -1);
    }

    public static void saveTimeToNextAd(Context context, long milliseconds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
        editor.putLong(TIME_TO_NEXT_AD, milliseconds);
        editor.apply();
    }

    public static long getTimeToNextAd(Context context) {
        // Without a saved value, the countdown starts at 85000 milliseconds.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getLong(TIME_TO_NEXT_AD, 85000);
    }
}
