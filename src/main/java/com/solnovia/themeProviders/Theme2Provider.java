/*
 * Returns the resource ids for the look selected for "Ruby". It uses a theme2 background and
 * off-text colour, and theme2 drawables for solved borders, on and locked fields, dialog and
 * new-game border. Unsolved borders, corners and the off field use the shared drawables.
 */
package com.solnovia.themeProviders;

import com.solnovia.cross_sum.R;

public class Theme2Provider implements ThemeBackgroundProvider {
    @Override
    public int background() {
        // Theme3Provider returns this id too, so those two share a background colour.
        return R.color.theme2BackgroundColor;
    }

    @Override
    public int borderBottom() {
        // The unsolved border drawables are the default ones in this theme too.
        return R.drawable.ic_field_off_bot_border_def;
    }

    @Override
    public int borderBottomSolved() {
        return R.drawable.ic_field_bottom_border_solved_theme2;
    }

    @Override
    public int borderLeft() {
        return R.drawable.ic_field_off_left_border_def;
    }

    @Override
    public int borderLeftSolved() {
        return R.drawable.ic_field_left_border_solved_theme2;
    }

    @Override
    public int borderRight() {
        return R.drawable.ic_field_off_right_border_def;
    }

    @Override
    public int borderRightSolved() {
        return R.drawable.ic_field_right_border_solved_theme2;
    }

    @Override
    public int borderTop() {
        return R.drawable.ic_field_off_top_border_def;
    }

    @Override
    public int borderTopSolved() {
        return R.drawable.ic_field_top_border_solved_theme2;
    }

    @Override
    public int cornerBottomLeft() {
        // Corners are the same drawables in all four providers.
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
        return R.drawable.dialog_warning_background_theme_2;
    }

    @Override
    public int fieldOff() {
        return R.drawable.ic_field_off_def;
    }

    @Override
    public int fieldOn() {
        return R.drawable.ic_field_on_theme2;
    }

    @Override
    public int gameElementColor() {
        // A colour id, to be resolved as a colour rather than a drawable.
        return R.color.theme2ColorPrimary;
    }

    @Override
    public int lockedOffField() {
        return R.drawable.ic_field_off_locked_theme2;
    }

    @Override
    public int lockedOnField() {
        return R.drawable.ic_field_on_locked_theme2;
    }

    @Override
    public int newGameBorder() {
        return R.drawable.ic_border_top_bottom_theme2;
    }

    @Override
    public int textColorOff() {
        // Unlike the default and Emerald themes, plain off text uses the theme2 colour, while
        // locked off text keeps the default colour below.
        return R.color.theme2TextOFFColor;
    }

    @Override
    public int textColorOffLocked() {
        return R.color.themeDefTextOFFColor;
    }

    @Override
    public int textColorOn() {
        // Shared by every provider.
        return R.color.theme2TextONColor;
    }
}
