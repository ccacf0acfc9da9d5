/*
 * Robolectric tests that drive the main menu of a started MainActivity through its views: arrow
 * clicks and swipes on the text switchers, the game switcher that opens a GameFragment, the music
 * and touch-sound toggles, the tutorial dialog and the share chooser. Results are read back
 * through Preferences, the static Field.game board, the shadows of the application and activity,
 * and static fields of BackgroundService and Field. The helpers read switcher text, fake clicks
 * and swipes, and back out of a game to the menu so that a test can open one again.
 */
package com.solnovia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.solnovia.TestApp;
import com.solnovia.cross_sum.BackgroundService;
import com.solnovia.cross_sum.Field;
import com.solnovia.cross_sum.MainActivity;
import com.solnovia.cross_sum.R;
import com.solnovia.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * The Robolectric application, which is the same context Preferences writes to, so what the
     * menu saves can be read back here directly.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void startApp() {
        // On a key with no value yet, toggleState writes the given state (see PreferencesTest), so
        // the flag already reads false when the activity starts.
        Preferences.toggleState(application, Preferences.FIRST_GAME_EVER, false);
        activity = TestApp.start().get();
    }

    /**
     * The switcher's text. Robolectric's ViewAnimator shadow keeps its own displayed child, so
     * under it every setText lands in the second child, and setCurrentText in the first.
     */
    private String text(int switcherId) {
        TextSwitcher switcher = activity.findViewById(switcherId);
        CharSequence set = ((TextView) switcher.getChildAt(1)).getText();
        // An empty second child means no setText has happened yet, so the starting text that
        // setCurrentText put in the first child is returned.
        return (set.length() > 0 ? set : ((TextView) switcher.getChildAt(0)).getText()).toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void swipe(int switcherId, float fromX, float toX) {
        View view = activity.findViewById(switcherId);
        long down = SystemClock.uptimeMillis();
        // A down, a midpoint move and an up at y 10, 20 ms apart, make one horizontal drag; as the
        // asserts below show, 300 to 20 (leftward) steps a switcher forward and 20 to 300 steps it
        // back.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private void leaveGame() {
        // Back is pressed twice, then 500 ms of the main looper run; the tests below rely on this
        // to be on the menu again, and the load test relies on the game having been saved.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle(500);
    }

    @Test
    public void arrowsAndSwipesStepDependentChoices() {
        // From the default 5x5, the left arrow steps forward through 5x5, 6x6, 7x7, 8x8 and the
        // right arrow steps back with wrap, so two right clicks go 6x6 to 5x5 to 8x8.
        click(R.id.button_left_dimensions);
        assertEquals("6x6", text(R.id.text_switcher_dimension));
        click(R.id.button_right_dimensions);
        click(R.id.button_right_dimensions);
        assertEquals("8x8", text(R.id.text_switcher_dimension));
        // A leftward swipe moves the range forward from the default 1-19 to 2-4, and a rightward
        // one moves it back.
        swipe(R.id.text_switcher_range, 300, 20);
        assertEquals("2-4", text(R.id.text_switcher_range));
        swipe(R.id.text_switcher_range, 20, 300);
        assertEquals("1-19", text(R.id.text_switcher_range));

        // X has ranges of its own, and its widest range offers only the two smaller squares.
        click(R.id.button_left_operations);
        assertEquals("X", text(R.id.text_switcher_operations));
        assertEquals("2-4", text(R.id.text_switcher_range));
        // In the X range list, stepping back from 2-4 wraps to 2-9.
        click(R.id.button_right_numbers);
        assertEquals("2-9", text(R.id.text_switcher_range));
        // With 2-9 only 5x5 and 6x6 are offered, so stepping back from 5x5 wraps to 6x6.
        click(R.id.button_right_dimensions);
        assertEquals("6x6", text(R.id.text_switcher_dimension));

        click(R.id.button_left_mode);
        assertEquals("Rectangle", text(R.id.text_switcher_mode));
        assertEquals("2-5", text(R.id.text_switcher_range));
        assertEquals("8x6", text(R.id.text_switcher_dimension));
        // On the game switcher, a leftward swipe steps from New game to Load game.
        swipe(R.id.text_switcher_game, 300, 20);
        assertEquals("Load game", text(R.id.text_switcher_game));
    }

    @Test
    public void tappingTheGameSwitcherSavesChoicesAndOpensTheGame() {
        click(R.id.button_left_mode);
        click(R.id.button_left_operations);
        // The choices are saved and handed to GameFragment as arguments only when the game is
        // opened; Rectangle with X starts at 7x5 and range 2-4, so maxNumber is 4.
        GameFragment game = TestApp.startGame(activity);

        assertEquals("Rectangle", Preferences.getMode(application));
        assertEquals("7x5", Preferences.getDimension(application));
        assertEquals("2-4", Preferences.getRange(application).toString());
        assertEquals("X", Preferences.getOperation(application));
        assertEquals("7x5", game.requireArguments().getString("dimension"));
        assertEquals(4, game.requireArguments().getInt("maxNumber"));
        assertTrue(game.requireArguments().getBoolean("newGame"));
        // The board has a border line on each side of the 7x5 numbers: 7 + 2 = 9 rows and 5 + 2 =
        // 7 columns.
        assertEquals(9, Field.game.getRowSize());
        assertEquals(7, Field.game.getColumnSize());
    }

    @Test
    public void loadGameOpensTheGameSavedOnLeavingOrANewOne() {
        click(R.id.button_left_game);
        GameFragment game = TestApp.startGame(activity);
        // Nothing has been saved yet, so loading falls back to a new game and shows this toast.
        assertEquals("Problem with loading game, new game started", ShadowToast.getTextOfLatestToast());
        // A tap switches the cell off, which the save made on leaving must keep.
        TestApp.tap(TestApp.cell(game, 2, 3));
        int savedCell = Field.game.getField(2, 3);
        leaveGame();

        click(R.id.button_left_game);
        // The first toast is cleared so that a null latest toast proves the second load found the
        // saved game.
        ShadowToast.reset();
        TestApp.startGame(activity);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(savedCell, Field.game.getField(2, 3));
        assertFalse(Field.game.isActive(2, 3));
    }

    @Test
    public void noteButtonTurnsTheLoopingMusicOffAndOn() {
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        // The activity's start queued a start of BackgroundService; building the service from that
        // intent and running startCommand creates the static looping player.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        assertTrue(BackgroundService.backgroundMusic.isPlaying());
        assertTrue(BackgroundService.backgroundMusic.isLooping());

        ImageButton note = activity.findViewById(R.id.imageButtonMusicMain);
        note.performClick();
        assertFalse(Preferences.getCurrentState(application, Preferences.BACKGROUND_SERVICE, true));
        assertEquals(R.drawable.ic_music_note_crossed_24dp, shadowOf(note.getDrawable()).getCreatedFromResId());
        // The shadow only records the stop, so the test then destroys the controller itself, and
        // that destroy is what leaves the static player null.
        assertEquals(BackgroundService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(BackgroundService.backgroundMusic);

        note.performClick();
        assertTrue(Preferences.getCurrentState(application, Preferences.BACKGROUND_SERVICE, false));
        assertEquals(R.drawable.ic_music_note_24dp, shadowOf(note.getDrawable()).getCreatedFromResId());
        assertEquals(BackgroundService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void touchSoundButtonSilencesTheCells() {
        ImageButton touchSound = activity.findViewById(R.id.imageButtonTouchSoundMain);
        touchSound.performClick();
        assertFalse(Preferences.getCurrentState(application, Preferences.CLICK_SOUND_EFFECT, true));
        assertEquals(R.drawable.ic_note_crossed_button, shadowOf(touchSound.getDrawable()).getCreatedFromResId());
        // 1000 ms of queued main-looper work are run before a game is opened.
        TestApp.idle(1000);
        TestApp.touch(TestApp.cell(TestApp.startGame(activity), 1, 1), MotionEvent.ACTION_DOWN);
        // playerDownClick is a static field of Field read by reflection; with sound off it may not
        // have been created, so null also passes.
        MediaPlayer click = ReflectionHelpers.getStaticField(Field.class, "playerDownClick");
        assertTrue(click == null || !click.isPlaying());

        leaveGame();
        touchSound = activity.findViewById(R.id.imageButtonTouchSoundMain);
        touchSound.performClick();
        assertEquals(R.drawable.ic_note, shadowOf(touchSound.getDrawable()).getCreatedFromResId());
        TestApp.touch(TestApp.cell(TestApp.startGame(activity), 1, 1), MotionEvent.ACTION_DOWN);
        click = ReflectionHelpers.getStaticField(Field.class, "playerDownClick");
        assertTrue(click.isPlaying());
    }

    @Test
    public void tutorialPagesThroughFifteenImagesAndTexts() {
        click(R.id.imageButtonInfo);
        Dialog tutorial = ShadowDialog.getLatestDialog();
        TextView title = tutorial.findViewById(R.id.textViewTutorialTitle);
        Button back = tutorial.findViewById(R.id.buttonTutorialBack);
        Button next = tutorial.findViewById(R.id.buttonTutorialNext);
        String[] texts = activity.getResources().getStringArray(R.array.tutorial_text);
        assertEquals("Tutorial 1/15", title.getText().toString());
        assertEquals(View.INVISIBLE, back.getVisibility());

        // Fourteen Next clicks move from page 1 to page 15.
        for (int page = 2; page <= 15; page++)
            next.performClick();
        assertEquals("Tutorial 15/15", title.getText().toString());
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Page 15 shows string index 14 but image t17, so image names and page numbers do not line
        // up; page 14 shows t16.
        assertEquals(texts[14], ((TextView) tutorial.findViewById(R.id.textViewTutorialText)).getText().toString());
        ImageView image = tutorial.findViewById(R.id.imageViewTutorial);
        assertEquals(R.drawable.t17, shadowOf(image.getDrawable()).getCreatedFromResId());
        back.performClick();
        assertEquals("Tutorial 14/15", title.getText().toString());
        assertEquals(R.drawable.t16, shadowOf(image.getDrawable()).getCreatedFromResId());

        tutorial.findViewById(R.id.buttonTutorialCancel).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void shareOffersTheStoreLinkAsText() {
        click(R.id.imageButtonShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Cross Sum", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is checked: the store details query for the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.solnovia.cross_sum"));
    }
}
