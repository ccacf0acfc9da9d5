/*
 * A grid cell view that shows one number of the cross-sum game and turns touches into game moves.
 * Every cell shares static state: the single game, the grid of cell views, the theme, the undo
 * stack, the sound players and the parent fragment. The static initialize(game, parent, mode) must
 * run before any Field is constructed, and each cell must be registered with add before a full
 * repaint runs. A quick tap toggles the cell, while holding it for longClickDuration toggles its
 * lock instead. Each state change pushes a clone of the game onto the undo stack first, and undo
 * pops a clone and repaints the grid.
 */
package com.solnovia.cross_sum;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.solnovia.fragments.GameFragment;
import com.solnovia.game.CrossSum;
import com.solnovia.themeProviders.ThemeBackgroundProvider;
import com.solnovia.themeProviders.ThemeProviderFactory;
import com.solnovia.util.Preferences;

import java.util.Stack;

public class Field extends AppCompatTextView implements View.OnTouchListener
{
    /**
     * Hold time in milliseconds before a press becomes a lock instead of a tap.
     */
    private static final int longClickDuration = 1000;
    private int row;
    private int column;
    /**
     * Created in the constructor, so it is bound to the Looper of the thread that constructs the
     * cell.
     */
    private Handler delayHandler;
    /**
     * Holds game clones taken before each change. It is shared by all cells and replaced by an
     * empty stack on a win, on resetGame and on the static initialize.
     */
    private static Stack<CrossSum> undoStack;
    /**
     * Posted on ACTION_DOWN and removed on ACTION_UP or ACTION_CANCEL, so lockField runs only if
     * the press lasts the full delay.
     */
    private Runnable lockTask = new Runnable()
    {
        @Override
        public void run()
        {
            lockField();
        }
    };
    /**
     * undo replaces this reference with a popped clone rather than changing the existing object.
     */
    public static CrossSum game;
    /**
     * Indexed [row][column]. It is sized from the game in initialize and filled by add.
     */
    private static Field[][] fields;
    private static ThemeBackgroundProvider themeProvider;
    /**
     * The three players are created on first use and then reused.
     */
    private static MediaPlayer playerDownClick;
    private static MediaPlayer playerUpClick;
    private static MediaPlayer playerLock;
    private static boolean isClickEffectOn;
    /**
     * Cleared by lockField so that the release ending a long press does not also toggle the cell.
     * Every ACTION_UP or ACTION_CANCEL sets it back to true.
     */
    private static boolean toggleFieldEnabled;
    private static GameFragment parent;
    private static String mode;

    /**
     * Reads the static game and themeProvider through initialize(), so the static initialize must
     * have run first.
     */
    public Field(Context context, int row, int column)
    {
        super(context);
        this.row = row;
        this.column = column;
        this.delayHandler = new Handler();
        initialize();
    }

    private void initialize()
    {
        // Corners show no text. Other cells show the absolute value, so a stored -7 displays as
        // "7".
        if (!game.isCorner(row, column))
        {
            int field = game.getField(row, column);
            setText(String.valueOf(Math.abs(field)));
        }
        setBackground(BackgroundProvider.backgroundFor(getContext(), row, column, game, themeProvider));
        setTextColor(BackgroundProvider.textColorFor(getContext(), row, column, game, themeProvider));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * Taps on locked cells are ignored. For an unlocked cell, only the cell itself and the four
     * edge cells bounding its row and column are repainted.
     */
    private void onClick()
    {
        if (game.isLocked(row, column))
        {
            return;
        }
        // The snapshot is taken before the toggle so that undo restores the state from before the
        // tap.
        undoStack.push(game.clone());
        game.toggle(row, column);
        // Toggling changes this row's and column's sums, so their edge cells may switch between
        // the solved and unsolved look.
        updateEdges();
        setBackground(BackgroundProvider.backgroundFor(getContext(), row, column, game, themeProvider));
        setTextColor(BackgroundProvider.textColorFor(getContext(), row, column, game, themeProvider));
        if (game.isSolved())
        {
            // Clearing the history after a win makes undo return false instead of stepping back
            // from the solved state.
            undoStack = new Stack<>();
            parent.gameFinished();
        }
    }

    /**
     * The first call creates and starts the player. Later calls rewind it if it is still playing,
     * or start it again if it has finished. Creating the player needs the parent fragment's
     * activity.
     */
    private void playClickDownSound()
    {
        if (!isClickEffectOn)
        {
            return;
        }
        if(playerDownClick == null)
        {
            playerDownClick = MediaPlayer.create(parent.getActivity().getBaseContext(), R.raw.sounddown3);
            playerDownClick.setVolume(1f, 1f);
            playerDownClick.start();
        }
        else
        {
            if (playerDownClick.isPlaying())
            {
                playerDownClick.seekTo(0);
            }
            else
            {
                playerDownClick.start();
            }
        }
    }

    private void playClickUpSound()
    {
        if (!isClickEffectOn)
        {
            return;
        }
        if(playerUpClick == null)
        {
            playerUpClick = MediaPlayer.create(parent.getActivity().getBaseContext(), R.raw.soundup3);
            // Release uses 0.2 volume, quieter than the full-volume press sound.
            playerUpClick.setVolume(0.2f, 0.2f);
            playerUpClick.start();
        }
        else
        {
            if (playerUpClick.isPlaying())
            {
                playerUpClick.seekTo(0);
            }
            else
            {
                playerUpClick.start();
            }
        }

    }

    private void playLockSound()
    {
        if (!isClickEffectOn)
        {
            return;
        }
        if(playerLock == null)
        {
            playerLock = MediaPlayer.create(parent.getActivity().getBaseContext(), R.raw.lock_sound_1);
            playerLock.setVolume(1f, 1f);
            playerLock.start();
        }
        else
        {
            if (playerLock.isPlaying())
            {
                playerLock.seekTo(0);
            }
            else
            {
                playerLock.start();
            }
        }
    }

    /**
     * Runs on the handler once a press has been held long enough. Corners cannot be locked, and
     * because toggleLock is used, a second long press unlocks the cell. The whole grid is
     * repainted afterwards.
     */
    private void lockField()
    {
        if (game.isCorner(row, column))
        {
            return;
        }
        playLockSound();
        undoStack.push(game.clone());
        game.toggleLock(row, column);
        // This makes the ACTION_UP that ends this press skip onClick.
        toggleFieldEnabled = false;
        resetFields();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            delayHandler.postDelayed(lockTask, longClickDuration);
            playClickDownSound();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            delayHandler.removeCallbacks(lockTask);
            playClickUpSound();
            if (toggleFieldEnabled)
            {
                onClick();
            }
            toggleFieldEnabled = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // A cancelled press ends like a release, without the tap.
            delayHandler.removeCallbacks(lockTask);
            toggleFieldEnabled = true;
        }
        return true;
    }

    private void updateEdges()
    {
        // The last column and last row are the right and bottom borders. Example: in a 6x6 game,
        // cell (2,3) repaints (2,5), (2,0), (0,3) and (5,3). Only backgrounds are updated here;
        // text colors are left as they were.
        int rightEdgeColumn = game.getColumnSize()-1;
        int bottomEdgeRow = game.getRowSize()-1;
        fields[row][rightEdgeColumn].setBackground(BackgroundProvider.backgroundFor(getContext(), row, rightEdgeColumn, game, themeProvider));
        fields[row][0].setBackground(BackgroundProvider.backgroundFor(getContext(), row, 0, game, themeProvider));
        fields[0][column].setBackground(BackgroundProvider.backgroundFor(getContext(), 0, column, game, themeProvider));
        fields[bottomEdgeRow][column].setBackground(BackgroundProvider.backgroundFor(getContext(), bottomEdgeRow, column, game, themeProvider));
    }

    /**
     * Resets the undo history and re-enables taps, and reads the theme and the click-sound setting
     * (default true) from preferences. Sound players already created are kept.
     */
    public static void initialize(CrossSum game, GameFragment parent, String mode)
    {
        Field.game = game;
        Field.mode = mode;
        fields = new Field[game.getRowSize()][game.getColumnSize()];
        Field.parent = parent;
        themeProvider = ThemeProviderFactory.themeProviderFor(Preferences.getTheme(parent.getContext()));
        undoStack = new Stack<>();
        toggleFieldEnabled = true;
        isClickEffectOn = Preferences.getCurrentState(parent.getContext(), Preferences.CLICK_SOUND_EFFECT, true);

    }

    /**
     * Repaints the background and text color of every cell. Every slot must already be filled
     * through add, otherwise a null entry throws a NullPointerException.
     */
    private static void resetFields()
    {
        for (int row = 0; row < fields.length; row++)
        {
            for (int column = 0; column < fields[row].length; column++)
            {
                fields[row][column].setBackground(BackgroundProvider.backgroundFor(parent.getContext(), row, column, game, themeProvider));
                fields[row][column].setTextColor(BackgroundProvider.textColorFor(parent.getContext(), row, column, game, themeProvider));
            }
        }
        fields[0][0].updateEdges();
    }

    public static void resetGame()
    {
        // The game is reset in place and the history is cleared, so undo cannot go back past the
        // reset.
        game.reset();
        undoStack = new Stack<>();
        resetFields();
    }

    /**
     * Undos last made action.
     * @return whether a operation was undone or not.
     */
    public static boolean undo()
    {
        if (undoStack.empty())
        {
            return false;
        }
        game = undoStack.pop();
        // The restored snapshot may differ anywhere in the grid, so every cell is repainted.
        resetFields();
        return true;
    }

    public static void allOn()
    {
        // A single snapshot covers the whole bulk change, so one undo reverts it. Locked cells are
        // left as they are.
        undoStack.push(game.clone());
        for (int row = 0; row < fields.length; row++)
        {
            for (int column = 0; column < fields[row].length; column++)
            {
                if (!game.isActive(row, column) && !game.isLocked(row, column))
                {
                    game.toggle(row, column);
                }
            }
        }
        resetFields();
    }

    public static void allOff()
    {
        // Mirrors allOn: one snapshot, then every active unlocked cell is toggled off.
        undoStack.push(game.clone());
        for (int row = 0; row < fields.length; row++)
        {
            for (int column = 0; column < fields[row].length; column++)
            {
                if (game.isActive(row, column) && !game.isLocked(row, column))
                {
                    game.toggle(row, column);
                }
            }
        }
        resetFields();
    }

    public static void updateTheme(String name)
    {
        // The provider is loaded from the saved theme preference, and then each cell is repainted
        // with it.
        themeProvider = ThemeProviderFactory.themeProviderFor(Preferences.getTheme(parent.getContext()));
        for (int row = 0; row < fields.length; row++)
        {
            for (int column = 0; column < fields[row].length; column++)
            {
                fields[row][column].setBackground(BackgroundProvider.backgroundFor(parent.getContext(), row, column, game, themeProvider));
                fields[row][column].setTextColor(BackgroundProvider.textColorFor(parent.getContext(), row, column, game, themeProvider));
            }
        }
    }

    /**
     * Stores the view at its grid position so that bulk repaints and edge updates can reach it.
     */
    public static void add(Field field, int row, int column)
    {
        fields[row][column] = field;
    }

}
