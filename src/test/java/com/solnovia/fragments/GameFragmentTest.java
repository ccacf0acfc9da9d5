/*
 * Drives the game screen end to end. Each test launches MainActivity through TestApp, opens a game
 * from the menu, and works its cells and buttons with touches and clicks. Results are read from
 * the grid's Field views (text, background drawable resource, text colour), from the static board
 * in Field.game, from dialogs and toasts caught by Robolectric's shadows, and from Preferences.
 * Time-dependent behaviour, such as long presses, panel auto-hide, game timers and the ad
 * countdown, is advanced by idling the main looper or the system clock, so the steps within a test
 * must run in the order written.
 */
package com.solnovia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.solnovia.TestApp;
import com.solnovia.cross_sum.BackgroundService;
import com.solnovia.cross_sum.Field;
import com.solnovia.cross_sum.MainActivity;
import com.solnovia.cross_sum.R;
import com.solnovia.game.CrossSum;
import com.solnovia.game.Score;
import com.solnovia.util.Preferences;
import com.solnovia.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> app;

    /** Launches the app past the first-game tutorial and opens the game the menu has chosen. */
    private GameFragment newGame() {
        // Runs before the activity starts so the game opens without the tutorial dialog that
        // firstGameEverOpensTutorialOnce checks for. The controller is kept in app for tests that
        // pause, resume or read the activity.
        Preferences.toggleState(context, Preferences.FIRST_GAME_EVER, false);
        app = TestApp.start();
        return TestApp.startGame(app.get());
    }

    /**
     * TestApp.cell maps (row, column) to child index row * columnCount + column, so the border
     * rows and columns count as positions 0 and size + 1.
     */
    private static Field cell(GameFragment game, int row, int column) {
        return TestApp.cell(game, row, column);
    }

    private static void click(GameFragment game, int id) {
        game.requireView().findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Compares by the drawable resource Robolectric records when a drawable is created, so the
     * cell must have been given its background from a resource id.
     */
    private static void assertLook(int drawable, View cell) {
        assertEquals(drawable, shadowOf(cell.getBackground()).getCreatedFromResId());
    }

    /**
     * Resolves a colour resource to the colour value that TextView.getCurrentTextColor reports.
     */
    private int color(int id) {
        return context.getResources().getColor(id);
    }

    /** All the numbers the grid shows, row by row. */
    private static String numbers(GameFragment game) {
        // Joins the text of every child, borders and corners included, with commas. Two snapshots
        // are equal only if every number sits in the same place, which is how the tests tell the
        // same puzzle from a new one.
        GridLayout grid = game.requireView().findViewById(R.id.grid_layout);
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++)
            numbers.append(((TextView) grid.getChildAt(i)).getText()).append(',');
        return numbers.toString();
    }

    @Test
    public void newPuzzleHasChosenSizeAndRangeWithTargetsOnBorders() {
        // Each choice is shape, size as rows x columns, number range and operator. Each iteration
        // saves the choice and then starts a fresh activity and game that must pick it up.
        String[][] choices = {{"Square", "5x5", "1-19", "+"}, {"Rectangle", "7x5", "2-4", "X"}, {"Square", "8x8", "1-9", "+"}};
        for (String[] choice : choices) {
            Range range = Range.fromString(choice[2]);
            Preferences.saveGame(context, choice[0], choice[1], range, choice[3]);
            GameFragment game = newGame();
            CrossSum board = Field.game;
            // Each dimension gains one border line on each side: "7x5" gives 9 rows and 7 columns,
            // 63 children in all.
            int rows = Integer.parseInt(choice[1].split("x")[0]) + 2, columns = Integer.parseInt(choice[1].split("x")[1]) + 2;
            GridLayout grid = game.requireView().findViewById(R.id.grid_layout);
            assertEquals(rows * columns, grid.getChildCount());
            assertEquals(columns, grid.getColumnCount());
            assertEquals(rows, grid.getRowCount());
            for (int row = 1; row < rows - 1; row++) {
                // A row's target appears on both its left and right border cells and equals the
                // board value at column 0.
                String target = String.valueOf(board.getField(row, 0));
                assertEquals(target, cell(game, row, 0).getText().toString());
                assertEquals(target, cell(game, row, columns - 1).getText().toString());
                for (int column = 1; column < columns - 1; column++) {
                    // Each inner cell shows a number inside the chosen range, and it is the same
                    // number the board holds at that position.
                    int number = Integer.parseInt(cell(game, row, column).getText().toString());
                    assertTrue(number >= range.getMin() && number <= range.getMax());
                    assertEquals(number, board.getField(row, column));
                }
            }
            // Column targets mirror the row check, appearing on the top and the bottom border.
            for (int column = 1; column < columns - 1; column++) {
                String target = String.valueOf(board.getField(0, column));
                assertEquals(target, cell(game, 0, column).getText().toString());
                assertEquals(target, cell(game, rows - 1, column).getText().toString());
            }
            assertEquals("", cell(game, 0, 0).getText().toString());
        }
    }

    @Test
    public void tapSwitchesCellAndRedrawsItsRowAndColumnBorders() {
        GameFragment game = newGame();
        // The default game here is a 7x7 grid, so the inner cells span indices 1 to 5 and the far
        // borders sit at 6.
        Field cell = cell(game, 1, 1);
        String number = cell.getText().toString();
        // A tap switches the cell off but keeps its number; the default theme's off drawable and
        // off text colour follow.
        TestApp.tap(cell);
        assertEquals(number, cell.getText().toString());
        assertLook(R.drawable.ic_field_off_def, cell);
        assertEquals(color(R.color.themeDefTextOFFColor), cell.getCurrentTextColor());
        // A second tap switches the cell back on. With row 1 all on again, its left border is
        // expected in the unsolved look.
        TestApp.tap(cell);
        assertLook(R.drawable.ic_field_on_def, cell);
        assertEquals(color(R.color.theme2TextONColor), cell.getCurrentTextColor());
        assertLook(R.drawable.ic_field_off_left_border_def, cell(game, 1, 0));

        // Row 1 and column 1 switched as the solution has them: both are solved.
        boolean[][] on = TestApp.solution(Field.game);
        // Fixes only row 1 and column 1 by tapping each cell that differs from the solution. Cell
        // (1,1) lies on both lines; once the row branch fixes it, the column branch finds it
        // matching and leaves it.
        for (int i = 1; i <= 5; i++) {
            if (on[1][i] != Field.game.isActive(1, i))
                TestApp.tap(cell(game, 1, i));
            if (on[i][1] != Field.game.isActive(i, 1))
                TestApp.tap(cell(game, i, 1));
        }
        // All four borders of the solved row and column take their solved look; the right border
        // is at column 6 and the bottom border at row 6.
        assertLook(R.drawable.ic_field_left_border_solved_def, cell(game, 1, 0));
        assertLook(R.drawable.ic_field_right_border_solved_def, cell(game, 1, 6));
        assertLook(R.drawable.ic_field_top_border_solved_def, cell(game, 0, 1));
        assertLook(R.drawable.ic_field_bottom_border_solved_def, cell(game, 6, 1));

        // Switching (1,2) breaks row 1, so both of its borders return to unsolved, while column 1
        // keeps its solved top border.
        TestApp.tap(cell(game, 1, 2));
        assertLook(R.drawable.ic_field_off_left_border_def, cell(game, 1, 0));
        assertLook(R.drawable.ic_field_off_right_border_def, cell(game, 1, 6));
        assertLook(R.drawable.ic_field_top_border_solved_def, cell(game, 0, 1));
    }

    @Test
    public void longPressLocksCellOrWholeRowOrColumnWithoutToggling() {
        GameFragment game = newGame();
        Field cell = cell(game, 1, 1);
        // A one-second hold locks the cell without toggling it: it stays on, is drawn locked, and
        // shows the theme's primary colour as text.
        TestApp.longPress(cell);
        assertLook(R.drawable.ic_field_on_locked_def, cell);
        assertEquals(color(R.color.themeDefColorPrimary), cell.getCurrentTextColor());
        // A tap on a locked cell changes nothing; a second long press then unlocks it.
        TestApp.tap(cell);
        assertLook(R.drawable.ic_field_on_locked_def, cell);
        TestApp.longPress(cell);
        assertLook(R.drawable.ic_field_on_def, cell);

        // (2,3) is switched off first so the row lock can be seen keeping each cell's own on or
        // off state.
        TestApp.tap(cell(game, 2, 3));
        // A long press on row 2's left border locks all five of its cells.
        TestApp.longPress(cell(game, 2, 0));
        for (int column = 1; column <= 5; column++)
            assertLook(column == 3 ? R.drawable.ic_field_off_locked_def : R.drawable.ic_field_on_locked_def, cell(game, 2, column));
        // A long press on column 4's top border locks that column, including (2,4), which the row
        // lock already covers.
        TestApp.longPress(cell(game, 0, 4));
        for (int row = 1; row <= 5; row++)
            assertLook(R.drawable.ic_field_on_locked_def, cell(game, row, 4));

        // A long press on the row's other border unlocks it, but not the cell of the locked column.
        TestApp.longPress(cell(game, 2, 6));
        // (2,3) comes out of the lock and unlock still off.
        assertLook(R.drawable.ic_field_off_def, cell(game, 2, 3));
        assertLook(R.drawable.ic_field_on_def, cell(game, 2, 5));
        assertLook(R.drawable.ic_field_on_locked_def, cell(game, 2, 4));
    }

    @Test
    public void undoStepsBackEachMoveThenToasts() {
        GameFragment game = newGame();
        // Two moves go into the history: a toggle on (1,1) and a lock on (2,2).
        TestApp.tap(cell(game, 1, 1));
        TestApp.longPress(cell(game, 2, 2));

        // Undo reverses moves newest first: the lock on (2,2) goes first and (1,1) stays off until
        // the second undo.
        click(game, R.id.image_button_undo);
        assertLook(R.drawable.ic_field_on_def, cell(game, 2, 2));
        assertLook(R.drawable.ic_field_off_def, cell(game, 1, 1));
        click(game, R.id.image_button_undo);
        assertLook(R.drawable.ic_field_on_def, cell(game, 1, 1));
        // No toast appears while moves remain to undo.
        assertEquals(0, ShadowToast.shownToastCount());

        // With the history empty, undo only shows a toast and leaves the board as it is.
        click(game, R.id.image_button_undo);
        assertEquals("Can't undo anymore", ShadowToast.getTextOfLatestToast());
        assertLook(R.drawable.ic_field_on_def, cell(game, 1, 1));
    }

    @Test
    public void allOnAndAllOffKeepLockedCells() {
        GameFragment game = newGame();
        // (1,1) ends up locked on; (2,2) is switched off and then locked off.
        TestApp.longPress(cell(game, 1, 1));
        TestApp.tap(cell(game, 2, 2));
        TestApp.longPress(cell(game, 2, 2));

        // All off switches every unlocked inner cell off and leaves both locked cells as they
        // were; all on then does the same in the other direction.
        click(game, R.id.button_all_off);
        for (int row = 1; row <= 5; row++)
            for (int column = 1; column <= 5; column++)
                assertLook(row == 1 && column == 1 ? R.drawable.ic_field_on_locked_def
                        : row == 2 && column == 2 ? R.drawable.ic_field_off_locked_def : R.drawable.ic_field_off_def, cell(game, row, column));

        click(game, R.id.button_all_on);
        for (int row = 1; row <= 5; row++)
            for (int column = 1; column <= 5; column++)
                assertLook(row == 1 && column == 1 ? R.drawable.ic_field_on_locked_def
                        : row == 2 && column == 2 ? R.drawable.ic_field_off_locked_def : R.drawable.ic_field_on_def, cell(game, row, column));
    }

    @Test
    public void resetAsksFirstThenRestoresPuzzleAndClearsLocksAndUndo() {
        GameFragment game = newGame();
        // The numbers are taken before any move so the reset can be shown to keep the same puzzle.
        String numbers = numbers(game);
        TestApp.tap(cell(game, 1, 1));
        TestApp.longPress(cell(game, 2, 2));

        // Restart first opens a warning dialog; cancelling closes it and leaves the moves and the
        // lock in place.
        click(game, R.id.image_button_restart);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Reset game", text(warning, R.id.textViewWarningTitle));
        warning.findViewById(R.id.buttonWarningCancel).performClick();
        assertFalse(warning.isShowing());
        assertLook(R.drawable.ic_field_off_def, cell(game, 1, 1));
        assertLook(R.drawable.ic_field_on_locked_def, cell(game, 2, 2));

        // Continuing switches every cell back on, drops the locks, keeps the numbers and empties
        // the undo history, so the next undo only shows a toast.
        click(game, R.id.image_button_restart);
        warning = ShadowDialog.getLatestDialog();
        assertEquals("Reset", text(warning, R.id.buttonWarningContinue));
        warning.findViewById(R.id.buttonWarningContinue).performClick();
        assertFalse(warning.isShowing());
        assertLook(R.drawable.ic_field_on_def, cell(game, 1, 1));
        assertLook(R.drawable.ic_field_on_def, cell(game, 2, 2));
        assertEquals(numbers, numbers(game));
        click(game, R.id.image_button_undo);
        assertEquals("Can't undo anymore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextGameAsksFirstThenRebuildsGridWithNewPuzzle() {
        // An 8x6 rectangle is saved so the rebuilt grid must have 10 rows by 8 columns.
        Preferences.saveGame(context, "Rectangle", "8x6", new Range(1, 9), "+");
        GameFragment game = newGame();
        Field cell = cell(game, 1, 1);
        TestApp.tap(cell);
        // The numbers are taken after the tap, which changes the cell's look but not its text.
        String numbers = numbers(game);

        // Cancelling keeps the same puzzle and the very same Field view object at (1,1).
        click(game, R.id.image_button_next_game);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Next game", text(warning, R.id.textViewWarningTitle));
        warning.findViewById(R.id.buttonWarningCancel).performClick();
        assertFalse(warning.isShowing());
        assertEquals(numbers, numbers(game));
        assertSame(cell, cell(game, 1, 1));

        // Continuing rebuilds the grid with new Field objects, all switched on, 80 children for
        // the saved size, and a different set of numbers.
        click(game, R.id.image_button_next_game);
        warning = ShadowDialog.getLatestDialog();
        assertEquals("Next", text(warning, R.id.buttonWarningContinue));
        warning.findViewById(R.id.buttonWarningContinue).performClick();
        assertFalse(warning.isShowing());
        assertEquals(10 * 8, ((GridLayout) game.requireView().findViewById(R.id.grid_layout)).getChildCount());
        assertNotSame(cell, cell(game, 1, 1));
        assertLook(R.drawable.ic_field_on_def, cell(game, 1, 1));
        assertNotEquals(numbers, numbers(game));
    }

    @Test
    public void themeArrowsStepThemesAndRecolourAtOnce() {
        // The theme is stored before the start so the game opens in Emerald with that theme's cell
        // drawable.
        Preferences.setTheme(context, "Emerald");
        GameFragment game = newGame();
        TextView name = game.requireView().findViewById(R.id.text_switcher_dimension);
        assertEquals("Emerald", name.getText().toString());
        assertLook(R.drawable.ic_field_on_theme1, cell(game, 1, 1));

        // Left steps back from Gold to Sapphire and on; right steps forward again.
        Object[][] steps = {
                {R.id.button_left_theme, "Gold", R.drawable.ic_field_on_def, R.color.themeDefColorPrimary},
                {R.id.button_left_theme, "Sapphire", R.drawable.ic_field_on_theme3, R.color.theme3ColorPrimary},
                {R.id.button_left_theme, "Ruby", R.drawable.ic_field_on_theme2, R.color.theme2ColorPrimary},
                {R.id.button_right_theme, "Sapphire", R.drawable.ic_field_on_theme3, R.color.theme3ColorPrimary},
                {R.id.button_right_theme, "Gold", R.drawable.ic_field_on_def, R.color.themeDefColorPrimary}};
        // Each step clicks an arrow and then checks the shown name, the stored theme, the drawable
        // of cell (1,1), and the primary colour on both the theme name and the all-on button. All
        // of these change at once without reopening the game.
        for (Object[] step : steps) {
            click(game, (int) step[0]);
            assertEquals(step[1], name.getText().toString());
            assertEquals(step[1], Preferences.getTheme(context));
            assertLook((int) step[2], cell(game, 1, 1));
            assertEquals(color((int) step[3]), name.getCurrentTextColor());
            assertEquals(color((int) step[3]), ((TextView) game.requireView().findViewById(R.id.button_all_on)).getCurrentTextColor());
        }
    }

    @Test
    public void panelsCloseOneSecondAfterOpeningAndButtonsToggleThem() {
        GameFragment game = newGame();
        View options = game.requireView().findViewById(R.id.layout_options);
        View themes = game.requireView().findViewById(R.id.layout_theme);
        // Both panels are open when the game appears and close on their own after one second of
        // idling.
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(View.VISIBLE, themes.getVisibility());
        TestApp.idle(1000);
        assertEquals(View.GONE, options.getVisibility());
        assertEquals(View.GONE, themes.getVisibility());

        // Each button toggles only its own panel; opening the themes panel leaves the options
        // panel open.
        click(game, R.id.button_options_layout);
        assertEquals(View.VISIBLE, options.getVisibility());
        click(game, R.id.button_theme_layout);
        assertEquals(View.VISIBLE, themes.getVisibility());
        click(game, R.id.button_options_layout);
        assertEquals(View.GONE, options.getVisibility());
        click(game, R.id.button_theme_layout);
        assertEquals(View.GONE, themes.getVisibility());
    }

    @Test
    public void winShowsResultsSavesBestTimeAndTapStartsNextGame() {
        GameFragment game = newGame();
        // The default game is a 5 by 5 square with numbers 1-19 and "+", as the mode line later
        // confirms. Its Score string is the key that Preferences keeps the best time under.
        String key = new Score("Square", new Range(5, 5), new Range(1, 19), "+").toString();
        // 20 s of idling before the solve becomes the game time, shown as 00m:20s.
        TestApp.idle(20_000);
        TestApp.solve(game);
        Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(won.isShowing());
        assertEquals("5x5 1-19 +", text(won, R.id.textViewGameMode));
        assertEquals("00m:20s", text(won, R.id.text_view_your_time));
        assertEquals("00m:20s", text(won, R.id.text_view_best_time));
        assertEquals("1", text(won, R.id.textViewGamesWon));
        // The best time is stored in milliseconds; integer division by 1000 lets any value from 20
        // 000 to 20 999 pass.
        long best = Preferences.getHighScore(context, key);
        assertEquals(20, best / 1000);

        Field cell = cell(game, 1, 1);
        // Tapping the results layout closes the dialog and starts a new puzzle, with fresh Field
        // views and an unsolved board.
        won.findViewById(R.id.game_won_layout).performClick();
        assertFalse(won.isShowing());
        assertNotSame(cell, cell(game, 1, 1));
        assertFalse(Field.game.isSolved());

        // The second win is slower at 30 s, so the best time and its stored value stay at 20 s
        // while the games-won count rises to 2. The timer starts again with the new game.
        TestApp.idle(30_000);
        TestApp.solve(game);
        won = ShadowDialog.getLatestDialog();
        assertEquals("00m:30s", text(won, R.id.text_view_your_time));
        assertEquals("00m:20s", text(won, R.id.text_view_best_time));
        assertEquals("2", text(won, R.id.textViewGamesWon));
        assertEquals(best, Preferences.getHighScore(context, key));
    }

    @Test
    public void firstGameEverOpensTutorialOnce() {
        // newGame is not used here, so the first-game flag is still unset and the tutorial opens
        // on its first page.
        TestApp.startGame(TestApp.start().get());
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals("Tutorial 1/15", text(tutorial, R.id.textViewTutorialTitle));
        tutorial.findViewById(R.id.buttonTutorialCancel).performClick();
        assertFalse(tutorial.isShowing());
        // Closing the tutorial records the flag as false.
        assertFalse(Preferences.getCurrentState(context, Preferences.FIRST_GAME_EVER, true));

        // A second start shows no new dialog: the one tutorial is still the only dialog shown in
        // this test.
        TestApp.startGame(TestApp.start().get());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backPressedTwiceLeavesGameAfterToast() {
        GameFragment game = newGame();
        MainActivity activity = app.get();
        // The first back press only warns with a toast and stays in the game.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertSame(game, TestApp.current(activity));

        // After 2 s the first press is forgotten: the next one only warns again.
        TestApp.idle(2_500);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertSame(game, TestApp.current(activity));

        // A press straight after the warning leaves the game; 500 ms lets the navigation finish
        // before the shown fragment is read.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle(500);
        assertTrue(TestApp.current(activity) instanceof MainFragment);
    }

    @Test
    public void interstitialCountsDownShowsAdAndTakesAdTimeOffYourTime() {
        GameFragment game = newGame();
        // Uptime when the game opens, used later to compare the shown time with the real elapsed
        // time.
        long opened = SystemClock.uptimeMillis();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        TextView warning = game.requireView().findViewById(R.id.text_view_ads_warning);
        // After 99 s the warning is not yet visible; tasks then run one at a time until it
        // appears, so the countdown is followed from its very first frame.
        TestApp.idle(99_000);
        assertEquals(View.GONE, warning.getVisibility());
        while (warning.getVisibility() != View.VISIBLE)
            looper.runToNextTask();
        // The warning string contains a 5, and each later check expects that digit replaced by the
        // next lower one, down to 1. The first check comes 500 ms in and the rest follow a second
        // apart.
        String text = context.getString(R.string.ads_warning);
        for (char digit = '5'; digit >= '1'; digit--) {
            TestApp.idle(digit == '5' ? 500 : 1000);
            assertEquals(text.replace('5', digit), warning.getText().toString());
        }
        // Running single tasks until the warning hides reaches the point where the ad is shown.
        while (warning.getVisibility() == View.VISIBLE)
            looper.runOneTask();

        // The ad is shown: 8 s pass in it before it closes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(8));
        // Idling for zero runs whatever became due after the clock jump.
        TestApp.idle(0);
        // The time to the next ad is read between a pause and a resume each time; 3 s more in the
        // game change it from 15 000 to 100 000 ms.
        app.pause();
        assertEquals(15_000, Preferences.getTimeToNextAd(context));
        app.resume();
        TestApp.idle(3_000);
        app.pause();
        assertEquals(100_000, Preferences.getTimeToNextAd(context));
        app.resume();

        TestApp.solve(game);
        // The elapsed uptime includes the 8 s spent in the ad. The shown "MMm:SSs" is parsed as
        // minutes times 60 plus the seconds at positions 4 and 5, and must equal the elapsed time
        // minus 8 s within one second. For example, 112 s elapsed expects about 104 s shown.
        long elapsed = SystemClock.uptimeMillis() - opened;
        String yourTime = text(ShadowDialog.getLatestDialog(), R.id.text_view_your_time);
        long shown = Integer.parseInt(yourTime.substring(0, 2)) * 60 + Integer.parseInt(yourTime.substring(4, 6));
        assertEquals((elapsed - 8_000) / 1000.0, shown, 1.0);

        // The next game, with no ad in it, shows its own time: the earlier ad is not taken off.
        ShadowDialog.getLatestDialog().findViewById(R.id.game_won_layout).performClick();
        TestApp.idle(20_000);
        TestApp.solve(game);
        assertEquals("00m:20s", text(ShadowDialog.getLatestDialog(), R.id.text_view_your_time));
    }

    @Test
    public void pauseSavesGameForLoadGameAndPausesMusic() {
        Preferences.toggleState(context, Preferences.FIRST_GAME_EVER, false);
        ActivityController<MainActivity> first = TestApp.start();
        // The service is created and started by hand so that BackgroundService.backgroundMusic
        // exists and plays. The finally block destroys it, which stops, releases and clears that
        // static player even if an assertion fails.
        ServiceController<BackgroundService> music = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        try {
            GameFragment game = TestApp.startGame(first.get());
            assertTrue(BackgroundService.backgroundMusic.isPlaying());
            TestApp.tap(cell(game, 1, 1));
            TestApp.longPress(cell(game, 2, 2));
            String numbers = numbers(game);
            // Pausing the game activity both pauses the music and saves the board for later
            // loading.
            first.pause();
            assertFalse(BackgroundService.backgroundMusic.isPlaying());

            MainActivity menu = TestApp.start().get();
            // The menu's left game button is clicked before the game switcher in a new activity;
            // the test relies on this to open the saved game rather than a new one.
            menu.findViewById(R.id.button_left_game).performClick();
            GameFragment loaded = TestApp.startGame(menu);
            // A different fragment is shown, yet it has the same numbers, the toggled cell still
            // off, the locked cell still locked and an untouched cell still on.
            assertNotSame(game, loaded);
            assertEquals(numbers, numbers(loaded));
            assertLook(R.drawable.ic_field_off_def, cell(loaded, 1, 1));
            assertLook(R.drawable.ic_field_on_locked_def, cell(loaded, 2, 2));
            assertLook(R.drawable.ic_field_on_def, cell(loaded, 1, 2));
        } finally {
            music.destroy();
        }
    }
}
