package com.solnovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.gridlayout.widget.GridLayout;

import com.solnovia.cross_sum.Field;
import com.solnovia.cross_sum.MainActivity;
import com.solnovia.cross_sum.R;
import com.solnovia.fragments.GameFragment;
import com.solnovia.game.CrossSum;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Drives the app as a user does, through MainActivity. The host's part: under Robolectric a
 * MediaPlayer only prepares a data source that has media info, which a device would read from the
 * sound file, so every sound gets some here.
 */
public final class TestApp {

    public static ActivityController<MainActivity> start() {
        // Every sound is 500 ms long and prepares with no delay. This must be set before setup,
        // which creates the players.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The fragment the navigation host shows. */
    public static Fragment current(Activity activity) {
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the destination the host currently shows.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static void idle(long milliseconds) {
        // Moves the fake clock forward and runs every main-looper task that falls due in that
        // time, so delayed callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The point (1, 1) lies inside any laid-out view, with no meta keys held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Holds the view for the game's long-press time (1 s), then releases it. */
    public static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Taps the menu's game switcher and waits until the tap is confirmed and the game shows. */
    public static GameFragment startGame(Activity activity) {
        tap(activity.findViewById(R.id.text_switcher_game));
        idle(500);
        return (GameFragment) current(activity);
    }

    /**
     * Taps the cells that a "+" game needs switched off to be solved, found by search from the
     * targets on the borders; the last tap wins the game.
     */
    public static void solve(GameFragment game) {
        // The board comes from the static Field.game, so it belongs to the fragment that built its
        // grid last.
        CrossSum board = Field.game;
        boolean[][] on = solution(board);
        // The border ring is skipped: only rows and columns 1 to size-2 hold playable cells.
        for (int row = 1; row < board.getRowSize() - 1; row++)
            for (int column = 1; column < board.getColumnSize() - 1; column++)
                if (on[row][column] != board.isActive(row, column))
                    tap(cell(game, row, column));
    }

    /** Which cells a "+" game needs switched on, found by search from the targets on the borders. */
    public static boolean[][] solution(CrossSum board) {
        boolean[][] on = new boolean[board.getRowSize()][board.getColumnSize()];
        // When the search finds no way, every entry is left false.
        search(board, on, 1, 1);
        return on;
    }

    private static boolean search(CrossSum board, boolean[][] on, int row, int column) {
        int rows = board.getRowSize() - 1, columns = board.getColumnSize() - 1;
        // The search fills rows left to right. Once the column is past the last inner cell, the
        // row must hit its left target exactly.
        if (column == columns) {
            if (sum(board, on, row, 0, 0, 1) != Math.abs(board.getField(row, 0)))
                return false;
            return row + 1 < rows ? search(board, on, row + 1, 1) : true;
        }
        // On is tried first. A branch is pruned once a row or column sum exceeds its target. In
        // the last inner row the column must match exactly, since no cells are left below it.
        for (boolean choice : new boolean[]{true, false}) {
            on[row][column] = choice;
            int columnSum = sum(board, on, 0, column, 1, 0);
            boolean columnFits = row + 1 < rows ? columnSum <= Math.abs(board.getField(0, column))
                    : columnSum == Math.abs(board.getField(0, column));
            // Math.abs is taken of targets and cells alike, so any sign that getField carries is
            // ignored.
            if (columnFits && sum(board, on, row, 0, 0, 1) <= Math.abs(board.getField(row, 0))
                    && search(board, on, row, column + 1))
                return true;
        }
        on[row][column] = false;
        return false;
    }

    /** The sum of the switched-on cells along a row (0, 1) or a column (1, 0). */
    private static int sum(CrossSum board, boolean[][] on, int row, int column, int rowStep, int columnStep) {
        int sum = 0;
        // Starts one step past the border and stops before the opposite border. Only the steps (0,
        // 1) and (1, 0) are meant.
        for (int r = row + rowStep, c = column + columnStep; r < on.length - 1 && c < on[0].length - 1; r += rowStep, c += columnStep)
            sum += on[r][c] ? Math.abs(board.getField(r, c)) : 0;
        return sum;
    }

    public static Field cell(GameFragment game, int row, int column) {
        GridLayout grid = game.requireView().findViewById(R.id.grid_layout);
        // The grid children run row by row, borders included. With 7 columns, cell (1, 1) is child
        // 1 * 7 + 1 = 8.
        return (Field) grid.getChildAt(row * grid.getColumnCount() + column);
    }
}
