/*
 * Lists the resource ids a theme must supply to style the board and its dialogs.
 */
package com.solnovia.themeProviders;

public interface ThemeBackgroundProvider {

    /**
     * Implementations return R.color ids for background, the three text colours and
     * gameElementColor, and R.drawable ids for the rest.
     */
    int background();
    int dialogBackground();
    int newGameBorder();

    int fieldOn();
    int fieldOff();

    int lockedOnField();
    int lockedOffField();
    int textColorOn();
    int textColorOff();
    int textColorOffLocked();

    int borderBottom();
    int borderLeft();
    int borderRight();
    int borderTop();

    int borderBottomSolved();
    int borderLeftSolved();
    int borderRightSolved();
    int borderTopSolved();

    int cornerBottomLeft();
    int cornerBottomRight();
    int cornerTopLeft();
    int cornerTopRight();

    int gameElementColor();
}
