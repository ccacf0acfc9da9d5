/*
 * Supplies the default look as Android resource ids for the background, field states, borders,
 * corners, dialog and text colours. The class has no fields, so every instance returns the same
 * values.
 */
package com.solnovia.themeProviders;

import com.solnovia.cross_sum.R;

public class DefaultThemeProvider implements ThemeBackgroundProvider
{
    @Override
    public int background() {
        // This is an R.color id, not a colour value, so callers must resolve it as a colour
        // resource. Theme1Provider returns the same background.
        return R.color.themeDefBackgroundColor;
    }

    @Override
    public int borderBottom() {
        // The unsolved border drawables are the same in all four providers; only the solved ones
        // change per theme.
        return R.drawable.ic_field_off_bot_border_def;
    }

    @Override
    public int borderBottomSolved() {
        return R.drawable.ic_field_bottom_border_solved_def;
    }

    @Override
    public int borderLeft() {
        return R.drawable.ic_field_off_left_border_def;
    }

    @Override
    public int borderLeftSolved() {
        return R.drawable.ic_field_left_border_solved_def;
    }

    @Override
    public int borderRight() {
        return R.drawable.ic_field_off_right_border_def;
    }

    @Override
    public int borderRightSolved() {
        return R.drawable.ic_field_right_border_solved_def;
    }

    @Override
    public int borderTop() {
        return R.drawable.ic_field_off_top_border_def;
    }

    @Override
    public int borderTopSolved() {
        return R.drawable.ic_field_top_border_solved_def;
    }

    @Override
    public int cornerBottomLeft() {
        // The four corner drawables are identical across every provider.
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
        return R.drawable.dialog_warning_background;
    }

    @Override
    public int fieldOff() {
        // fieldOff is the same drawable in every theme, while fieldOn varies per theme.
        return R.drawable.ic_field_off_def;
    }

    @Override
    public int fieldOn() {
        return R.drawable.ic_field_on_def;
    }

    @Override
    public int gameElementColor() {
        return R.color.themeDefColorPrimary;
    }

    @Override
    public int lockedOffField() {
        return R.drawable.ic_field_off_locked_def;
    }

    @Override
    public int lockedOnField() {
        return R.drawable.ic_field_on_locked_def;
    }

    @Override
    public int newGameBorder() {
        return R.drawable.ic_border_top_bottom_def;
    }

    @Override
    public int textColorOff() {
        // Off text and off-locked text share one colour here.
        return R.color.themeDefTextOFFColor;
    }

    @Override
    public int textColorOffLocked() {
        return R.color.themeDefTextOFFColor;
    }

    @Override
    public int textColorOn() {
        // Every provider, this one included, returns the theme2 text-on colour.
        return R.color.theme2TextONColor;
    }
}
