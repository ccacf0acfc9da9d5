/*
 * Returns the resource ids for the look the factory selects for "Emerald". It keeps the default
 * background, off field, text colours and unsolved borders, and has its own solved borders, on and
 * locked fields, dialog, new-game border and element colour.
 */
package com.solnovia.themeProviders;

import com.solnovia.cross_sum.R;

public class Theme1Provider implements ThemeBackgroundProvider {
    @Override
    public int background() {
        // Same colour id as DefaultThemeProvider, so the screen background matches the default
        // theme.
        return R.color.themeDefBackgroundColor;
    }

    @Override
    public int borderBottom() {
        return R.drawable.ic_field_off_bot_border_def;
    }

    @Override
    public int borderBottomSolved() {
        // The solved borders are the theme1 set, while the unsolved ones above stay on the default
        // drawables.
        return R.drawable.ic_field_bottom_border_solved_theme1;
    }

    @Override
    public int borderLeft() {
        return R.drawable.ic_field_off_left_border_def;
    }

    @Override
    public int borderLeftSolved() {
        return R.drawable.ic_field_left_border_solved_theme1;
    }

    @Override
    public int borderRight() {
        return R.drawable.ic_field_off_right_border_def;
    }

    @Override
    public int borderRightSolved() {
        return R.drawable.ic_field_right_border_solved_theme1;
    }

    @Override
    public int borderTop() {
        return R.drawable.ic_field_off_top_border_def;
    }

    @Override
    public int borderTopSolved() {
        return R.drawable.ic_field_top_border_solved_theme1;
    }

    @Override
    public int cornerBottomLeft() {
        // Corners carry no theme suffix and are shared by every provider.
        return R.drawable.ic_corner_bottom_left;
    }

    @Override
    public int cornerBottomRight() {
        return R.drawable.ic_corner_bottom_right;
    }

    @Override
    public int cornerTopLeft() {
        return R.drawable.ic_corner_top_left;
    }

    @Override
    public int cornerTopRight() {
        return R.drawable.ic_corner_top_right;
    }

    @Override
    public int dialogBackground() {
        return R.drawable.dialog_warning_background_theme_1;
    }

    @Override
    public int fieldOff() {
        return R.drawable.ic_field_off_def;
    }

    @Override
    public int fieldOn() {
        return R.drawable.ic_field_on_theme1;
    }

    @Override
    public int gameElementColor() {
        // A colour resource id, unlike the drawable ids around it.
        return R.color.theme1Color;
    }

    @Override
    public int lockedOffField() {
        return R.drawable.ic_field_off_locked_theme1;
    }

    @Override
    public int lockedOnField() {
        return R.drawable.ic_field_on_locked_theme1;
    }

    @Override
    public int newGameBorder() {
        return R.drawable.ic_border_top_bottom_theme1;
    }

    @Override
    public int textColorOff() {
        // The text colours are the default ones: off and off-locked share one colour, and on text
        // uses the theme2 colour as in all providers.
        return R.color.themeDefTextOFFColor;
    }

    @Override
    public int textColorOffLocked() {
        return R.color.themeDefTextOFFColor;
    }

    @Override
    public int textColorOn() {
        return R.color.theme2TextONColor;
    }
}
