/*
 * Runs the main menu, with five text switchers for mode, dimension, number range, operation and
 * game, plus buttons for background music, click sound, tutorial and sharing. Each switcher is
 * shifted by its left or right button or by a horizontal fling, and each shift asks MenuProvider
 * for the next or previous value. The shift then re-reads the linked values the provider reports,
 * animating only those that differ. A single tap on the game switcher saves the choices to
 * Preferences and navigates to the game screen with them as arguments. The isNextScreenInitiated
 * flag is set on that navigation and cleared in onResume, and it decides whether onPause turns the
 * background service off.
 */
package com.solnovia.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.solnovia.cross_sum.BackgroundService;
import com.solnovia.cross_sum.R;
import com.solnovia.mainMenuSwitchers.MenuProvider;
import com.solnovia.mainMenuSwitchers.MenuRepositoryFactory;
import com.solnovia.themeProviders.ThemeBackgroundProvider;
import com.solnovia.themeProviders.ThemeProviderFactory;
import com.solnovia.util.Preferences;
import com.solnovia.util.Range;
import com.solnovia.util.Util;

/**
 * Fragment with main menu layout (with menu settings)
 */
public class MainFragment extends Fragment {

    /**
     * The order matters: modeIndex indexes this array modulo its length, and the stored mode
     * string is looked up in it to find the starting index.
     */
    public static final String[] MODES = {"Square", "Rectangle"};

    /**
     * Set in onAttach, which runs before onCreateView, so the view factory, dialog and preference
     * calls can use it.
     */
    private Context context;
    private View rootView;

    /**
     * The detector is fed only by TouchListener, and touchedView is the last switcher touched;
     * gesture callbacks read it to know which row to shift or launch.
     */
    private GestureDetectorCompat mDetector;
    private View touchedView;

    private Dialog tutorialDialog;
    /**
     * Moving forward only increments this value, so it can grow past MODES.length, and every read
     * takes it modulo MODES.length.
     */
    private int modeIndex = 0;
    private ThemeBackgroundProvider themeProvider;
    private MenuProvider menuProvider;
    /**
     * Set just before navigating to the game and cleared in onResume, so onPause leaves the
     * background service running only while moving on to the game.
     */
    private boolean isNextScreenInitiated = false;

    private TextSwitcher textSwitcherMode;
    private TextSwitcher textSwitcherDimension;
    private TextSwitcher textSwitcherNumbers;
    private TextSwitcher textSwitcherOperations;
    private TextSwitcher textSwitcherGame;

    /**
     * Stops the background service when the fragment pauses for any reason other than the game
     * navigation started from this menu.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isNextScreenInitiated) {
            Util.setBackgroundService(getActivity(), false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Restarts the static background music player when one already exists; nothing is created
        // here when it is null.
        if (BackgroundService.backgroundMusic != null) {
            BackgroundService.backgroundMusic.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An open tutorial goes with the view, so its window does not outlive the activity.
        if (tutorialDialog != null) tutorialDialog.dismiss();
    }

    /**
     * Re-applies the stored background-service choice, which defaults to on, undoing the stop done
     * in onPause, and reloads the theme in case it changed while away.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util.setBackgroundService(getActivity(), Preferences
                .getCurrentState(context, Preferences.BACKGROUND_SERVICE, true));
        themeProvider = ThemeProviderFactory.themeProviderFor(
                Preferences.getTheme(getActivity()));
        // Cleared here so that a later pause, after returning from the game, stops the service
        // again.
        isNextScreenInitiated = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Loaded here as well as in onResume because onCreateView runs first and needs the theme
        // colors below.
        themeProvider = ThemeProviderFactory.themeProviderFor(
                Preferences.getTheme(getActivity()));

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // One listener instance serves all ten arrow buttons; it maps each button id to its
        // switcher and direction.
        ButtonShiftTextListener shiftTextListener = new ButtonShiftTextListener();

        boolean isBackgroundServiceOn = Preferences.getCurrentState(getActivity(),
                Preferences.BACKGROUND_SERVICE, true);
        // The music button uses its own pair of note icons, while the click-sound button uses
        // onState and offState.
        Drawable onMusicNoteState = getResources().getDrawable(R.drawable.ic_music_note_24dp);
        Drawable offMusicNoteState = getResources().getDrawable(R.drawable.ic_music_note_crossed_24dp);
        Drawable onState = getResources().getDrawable(R.drawable.ic_note);
        Drawable offState = getResources().getDrawable(R.drawable.ic_note_crossed_button);
        final ImageButton backgroundServiceButton = view.findViewById(R.id.imageButtonMusicMain);
        backgroundServiceButton.setImageDrawable(isBackgroundServiceOn ? onMusicNoteState : offMusicNoteState);
        backgroundServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The returned value, not the earlier isBackgroundServiceOn, picks the icon and
                // drives the service, so the button keeps working after several taps.
                boolean isOn = Preferences.toggleState(context, Preferences.BACKGROUND_SERVICE, false);
                backgroundServiceButton.setImageDrawable(isOn ? onMusicNoteState : offMusicNoteState);
                Util.setBackgroundService(getActivity(), isOn);
            }
        });

        boolean isClickSoundEffectOn = Preferences.getCurrentState(context,
                Preferences.CLICK_SOUND_EFFECT, true);
        final ImageButton clickEffectButton = view.findViewById(R.id.imageButtonTouchSoundMain);
        clickEffectButton.setImageDrawable(isClickSoundEffectOn ? onState : offState);
        clickEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored preference and the icon change here; nothing else in this class
                // reads the click-sound setting.
                boolean isOn = Preferences.toggleState(context, Preferences.CLICK_SOUND_EFFECT, false);
                clickEffectButton.setImageDrawable(isOn ? onState : offState);
            }
        });

        ImageButton infoButton = view.findViewById(R.id.imageButtonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTutorialDialog();
            }
        });

        ImageButton shareButton = view.findViewById(R.id.imageButtonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp(context);
            }
        });

        Button removeAdsButton = view.findViewById(R.id.buttonRemoveAds);
        Button otherAppsButton = view.findViewById(R.id.buttonOtherApps);
        ImageView modeImageView = view.findViewById(R.id.image_view_mode);

        ImageButton leftModeButton = view.findViewById(R.id.button_left_mode);
        ImageButton rightModeButton = view.findViewById(R.id.button_right_mode);
        ImageButton leftDimensionsButton = view.findViewById(R.id.button_left_dimensions);
        ImageButton rightDimensionsButton = view.findViewById(R.id.button_right_dimensions);
        ImageButton leftNumbersButton = view.findViewById(R.id.button_left_numbers);
        ImageButton rightNumbersButton = view.findViewById(R.id.button_right_numbers);
        ImageButton leftOperationsButton = view.findViewById(R.id.button_left_operations);
        ImageButton rightOperationsButton = view.findViewById(R.id.button_right_operations);
        ImageButton leftGameButton = view.findViewById(R.id.button_left_game);
        ImageButton rightGameButton = view.findViewById(R.id.button_right_game);

        // Arrow buttons and flings both end in shiftText, so they animate and update the provider
        // in the same way.
        leftModeButton.setOnClickListener(shiftTextListener);
        rightModeButton.setOnClickListener(shiftTextListener);
        leftDimensionsButton.setOnClickListener(shiftTextListener);
        rightDimensionsButton.setOnClickListener(shiftTextListener);
        leftNumbersButton.setOnClickListener(shiftTextListener);
        rightNumbersButton.setOnClickListener(shiftTextListener);
        leftOperationsButton.setOnClickListener(shiftTextListener);
        rightOperationsButton.setOnClickListener(shiftTextListener);
        leftGameButton.setOnClickListener(shiftTextListener);
        rightGameButton.setOnClickListener(shiftTextListener);

        // A single TouchListener and detector serve all five switchers, and touchedView tells them
        // apart.
        TouchListener touchListener = new TouchListener();
        mDetector = new GestureDetectorCompat(getActivity(), new MyGestureListener());

        textSwitcherMode = view.findViewById(R.id.text_switcher_mode);
        textSwitcherDimension = view.findViewById(R.id.text_switcher_dimension);
        textSwitcherNumbers = view.findViewById(R.id.text_switcher_range);
        textSwitcherOperations = view.findViewById(R.id.text_switcher_operations);
        textSwitcherGame = view.findViewById(R.id.text_switcher_game);

        // The factory must be set before setCurrentText below, since TextSwitcher builds its two
        // child TextViews from it.
        textSwitcherMode.setFactory(mFactory);
        textSwitcherDimension.setFactory(mFactory);
        textSwitcherNumbers.setFactory(mFactory);
        textSwitcherOperations.setFactory(mFactory);
        textSwitcherGame.setFactory(mFactory);

        // The stored mode name is turned back into an index into MODES, and the provider is
        // rebuilt from the stored operation, dimension and range with the repository for that mode
        // and operation.
        modeIndex = Util.indexOf(MODES, Preferences.getMode(getActivity()));
        menuProvider = new MenuProvider(Preferences.getOperation(getActivity()),
                Preferences.getDimension(getActivity()), Preferences.getRange(getActivity())
                .toString(),
                MenuRepositoryFactory.repositoryFor(MODES[modeIndex % MODES.length],
                        Preferences.getOperation(getActivity())));

        // setCurrentText shows the starting values without animation; later changes go through
        // setText and animate.
        textSwitcherMode.setCurrentText(MODES[modeIndex % MODES.length]);
        textSwitcherDimension.setCurrentText(menuProvider.getDimension());
        textSwitcherNumbers.setCurrentText(menuProvider.getRange());
        textSwitcherOperations.setCurrentText(menuProvider.getOperation());
        textSwitcherGame.setCurrentText(menuProvider.getGame());

        textSwitcherMode.setOnTouchListener(touchListener);
        textSwitcherDimension.setOnTouchListener(touchListener);
        textSwitcherNumbers.setOnTouchListener(touchListener);
        textSwitcherOperations.setOnTouchListener(touchListener);
        textSwitcherGame.setOnTouchListener(touchListener);

        // Only the current child of the game switcher gets the theme color; the other child keeps
        // the factory's white, so shiftGameCallback re-applies the color after each change.
        int color = getResources().getColor(themeProvider.gameElementColor());
        ((TextView) textSwitcherGame.getCurrentView()).setTextColor(color);
        textSwitcherGame.setBackground(getResources().getDrawable(themeProvider.newGameBorder()));
        clickEffectButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        shareButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        backgroundServiceButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        infoButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        modeImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        leftGameButton.getBackground().setTint(color);
        rightGameButton.getBackground().setTint(color);
        removeAdsButton.setTextColor(color);
        otherAppsButton.setTextColor(color);


        // Kept so the gesture listener can find the navigation controller when the game switcher
        // is tapped.
        rootView = view;
        return view;
    }

    /**
     * Each call builds a new dialog and replaces the field, so onDestroyView and the cancel button
     * dismiss the latest one.
     */
    private void createTutorialDialog() {
        tutorialDialog = new Dialog(context);
        tutorialDialog.setContentView(R.layout.dialog_tutorial);
        final TextView tutorialTitle = tutorialDialog.findViewById(R.id.textViewTutorialTitle);
        final TextView tutorialText = tutorialDialog.findViewById(R.id.textViewTutorialText);
        final ImageView tutorialImage = tutorialDialog.findViewById(R.id.imageViewTutorial);
        final Button tutorialBackButton = tutorialDialog.findViewById(R.id.buttonTutorialBack);
        Button cancelButton = tutorialDialog.findViewById(R.id.buttonTutorialCancel);
        final Button tutorialNextButton = tutorialDialog.findViewById(R.id.buttonTutorialNext);

        // This array's length bounds paging: Next stops at its last index and hides itself there;
        // texts are read at the same index.
        final int[] tutorialImagesIds = {R.drawable.t1, R.drawable.t2,
                R.drawable.t4, R.drawable.t6, R.drawable.t7, R.drawable.t8, R.drawable.t9,
                R.drawable.t10, R.drawable.t11, R.drawable.t12, R.drawable.t13, R.drawable.t14,
                R.drawable.t15, R.drawable.t16, R.drawable.t17};

        String[] tutorialTexts = getResources().getStringArray(R.array.tutorial_text);

        // The dialog starts on page 0; the page number is not stored anywhere but parsed back from
        // the title text on every click.
        tutorialText.setText(tutorialTexts[0]);


        tutorialBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialNextButton.setVisibility(View.VISIBLE);
                // The second space-separated word of the title, up to the slash, is the one-based
                // page; for example a second word of 3/15 gives oldPos 2 and newPos 1.
                int oldPos = Integer.parseInt(((String) tutorialTitle.getText()).split(" ")[1].split("/")[0]) - 1;
                int newPos = oldPos - 1;
                // Going back from the first page does nothing; landing on page 0 hides Back, while
                // Next is always shown again on any Back click.
                if (newPos == -1) {
                    return;
                }
                if (newPos == 0) {
                    tutorialBackButton.setVisibility(View.INVISIBLE);
                }
                // Only the first run of one or two digits is replaced, so the one-based number
                // before the slash changes and the total after it stays, for example 3/15 becomes
                // 2/15.
                tutorialTitle.setText(tutorialTitle.getText().toString().replaceFirst("[0-9]{1,2}", "" + (newPos + 1)));
                tutorialImage.setImageResource(tutorialImagesIds[newPos]);
                tutorialText.setText(tutorialTexts[newPos]);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialDialog.dismiss();
            }
        });

        // Mirrors the Back handler: the same title parsing, but it stops past the last image and
        // hides Next on the last page.
        tutorialNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialBackButton.setVisibility(View.VISIBLE);
                int oldPos = Integer.parseInt(((String) tutorialTitle.getText()).split(" ")[1].split("/")[0]) - 1;
                int newPos = oldPos + 1;
                if (newPos >= tutorialImagesIds.length) {
                    return;
                }
                if (newPos == tutorialImagesIds.length - 1) {
                    tutorialNextButton.setVisibility(View.INVISIBLE);
                }
                tutorialTitle.setText(tutorialTitle.getText().toString().replaceFirst("[0-9]{1,2}", "" + (newPos + 1)));
                tutorialImage.setImageResource(tutorialImagesIds[newPos]);
                tutorialText.setText(tutorialTexts[newPos]);
            }
        });
        // Fills the whole screen with a transparent window background so that only the dialog
        // layout itself is drawn.
        Window window = tutorialDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        tutorialDialog.show();
    }

    /**
     * Sends a plain-text share intent with the app name as subject and the store link as text,
     * letting the user pick the target app.
     */
    private static void shareApp(Context context) {
        final String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.solnovia.cross_sum");
        context.startActivity(Intent.createChooser(intent, "Share app with:"));
    }

    /**
     * Builds each TextView the switchers rotate between: centered, size 21, white; it reads the
     * context field, so it only works after onAttach.
     */
    private ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(21);
            text.setTextColor(getResources().getColor(R.color.white));
            return text;
        }
    };

    /**
     * Forward slides the new text in from the right and the old out to the left, and backward does
     * the reverse; the same two Animation objects are shared by all five switchers.
     */
    private void setAnimation(boolean isForward) {
        Animation slideIn;
        Animation slideOut;

        if (isForward) {
            slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
            slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        } else {
            slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
            slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        }

        textSwitcherMode.setInAnimation(slideIn);
        textSwitcherMode.setOutAnimation(slideOut);
        textSwitcherDimension.setInAnimation(slideIn);
        textSwitcherDimension.setOutAnimation(slideOut);
        textSwitcherNumbers.setInAnimation(slideIn);
        textSwitcherNumbers.setOutAnimation(slideOut);
        textSwitcherOperations.setInAnimation(slideIn);
        textSwitcherOperations.setOutAnimation(slideOut);
        textSwitcherGame.setInAnimation(slideIn);
        textSwitcherGame.setOutAnimation(slideOut);
    }

    /**
     * The animation direction is set before any setText so the switch uses it; an unknown id,
     * including the 0 that getTextId returns, only changes the animations.
     */
    private void shiftText(int touchedViewId, boolean isForward) {
        setAnimation(isForward);
        switch (touchedViewId) {
            case R.id.text_switcher_mode:
                shiftModeCallback(isForward);
                break;
            case R.id.text_switcher_dimension:
                // A dimension change alone touches only its own switcher, unlike mode, range and
                // operation changes, which can also change other rows.
                String nextDimension = isForward
                        ? menuProvider.nextDimension()
                        : menuProvider.previousDimension();
                textSwitcherDimension.setText(nextDimension);
                break;
            case R.id.text_switcher_range:
                shiftRangeCallback(isForward);
                break;
            case R.id.text_switcher_operations:
                shiftOperationCallback(isForward);
                break;
            case R.id.text_switcher_game:
                shiftGameCallback(isForward);
                break;
            default:
        }
    }

    /**
     * The text color is applied after setText because the now-current child may be the one the
     * factory left white.
     */
    private void shiftGameCallback(boolean isForward) {
        if (isForward) {
            textSwitcherGame.setText(menuProvider.nextGame());
            ((TextView) textSwitcherGame.getCurrentView())
                    .setTextColor(getResources().getColor(themeProvider.gameElementColor()));
        } else {
            textSwitcherGame.setText(menuProvider.previousGame());
            ((TextView) textSwitcherGame.getCurrentView())
                    .setTextColor(getResources().getColor(themeProvider.gameElementColor()));
        }
    }

    /**
     * The range is saved before the provider is rebuilt so its text can be compared afterwards.
     */
    private void shiftModeCallback(boolean isForward) {
        String originalRangeString = menuProvider.getRange();

        if (isForward) {
            modeIndex++;
        } else {
            modeIndex--;
            // Backward wraps below zero to the last mode; with two modes, 0 goes to -1 and then 1,
            // showing Rectangle, while forward from 1 reaches 2, and 2 % 2 gives Square.
            modeIndex = modeIndex >= 0 ? modeIndex : MODES.length - 1;
        }

        textSwitcherMode.setText(MODES[modeIndex % MODES.length]);
        // A new provider keeps the current operation, dimension and range but uses the repository
        // for the new mode, and its getters may then report values different from those passed in.
        menuProvider = new MenuProvider(menuProvider.getOperation(),
                menuProvider.getDimension(), menuProvider.getRange(),
                MenuRepositoryFactory.repositoryFor(MODES[modeIndex % MODES.length],
                        menuProvider.getOperation()));
        // The range row animates only when its text actually changed, but the dimension row is
        // always set again.
        if (!originalRangeString.equals(menuProvider.getRange())) {
            textSwitcherNumbers.setText(menuProvider.getRange());
        }
        textSwitcherDimension.setText(menuProvider.getDimension());
    }

    /**
     * Dimension and range are captured before the operation shift so that any values the provider
     * reports differently afterwards can be animated into their rows.
     */
    private void shiftOperationCallback(boolean isForward) {
        String originalDimension = menuProvider.getDimension();
        String originalRange = menuProvider.getRange();
        String nextOperation = isForward ? menuProvider.nextOperation() : menuProvider.previousOperation();
        if (!originalDimension.equals(menuProvider.getDimension())) {
            textSwitcherDimension.setText(menuProvider.getDimension());
        }
        if (!originalRange.equals(menuProvider.getRange())) {
            textSwitcherNumbers.setText(menuProvider.getRange());
        }
        textSwitcherOperations.setText(nextOperation);
    }


    /**
     * After a range shift the dimension text is set again, so it shows whatever the provider
     * reports after the change.
     */
    private void shiftRangeCallback(boolean isForward) {
        String nextRange = isForward ? menuProvider.nextRange() : menuProvider.previousRange();
        textSwitcherNumbers.setText(nextRange);
        textSwitcherDimension.setText(menuProvider.getDimension());
    }

    /**
     * Records which switcher is touched and hands every event to the shared detector; returning
     * true keeps receiving the rest of the gesture.
     */
    private class TouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            touchedView = v;
            mDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Taps start a game only from the game switcher; flings shift whichever switcher was touched.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (touchedView.getId() == R.id.text_switcher_game) {
                String mode = MODES[modeIndex % MODES.length];
                String operation = menuProvider.getOperation();
                String dimension = menuProvider.getDimension();
                // A game label equal to "New game" marks a new game for the game screen; any other
                // label is passed as false.
                boolean isNewGame = menuProvider.getGame().equals("New game");
                Range range = Range.fromString(menuProvider.getRange());
                // The choices are stored first so that the menu starts from them next time, and
                // they are then sent as the navigation arguments.
                Preferences.saveGame(getActivity(), mode, dimension, range, operation);
                Bundle arguments = new Bundle();
                arguments.putString("mode", mode);
                arguments.putString("dimension", menuProvider.getDimension());
                arguments.putInt("minNumber", range.getMin());
                arguments.putInt("maxNumber", range.getMax());
                arguments.putString("operations", operation);
                arguments.putBoolean("newGame", isNewGame);
                Navigation.findNavController(rootView).navigate(R.id.gameFragment, arguments);
                // Set after navigate so the onPause that follows leaves the background service
                // running.
                isNextScreenInitiated = true;
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling with negative horizontal velocity, a swipe to the left, moves forward; zero
            // or positive moves backward.
            boolean isForward = velocityX < 0;
            shiftText(touchedView.getId(), isForward);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Maps each of the ten arrow buttons to the text switcher id and the direction passed to
     * shiftText.
     */
    private class ButtonShiftTextListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // isLeft is passed as isForward, so the left buttons shift forward and the right
            // buttons backward.
            shiftText(getTextId(view.getId()), isLeft(view.getId()));
        }

        private int getTextId(int buttonId) {
            switch (buttonId) {
                case R.id.button_left_mode:
                case R.id.button_right_mode:
                    return R.id.text_switcher_mode;
                case R.id.button_left_dimensions:
                case R.id.button_right_dimensions:
                    return R.id.text_switcher_dimension;
                case R.id.button_left_numbers:
                case R.id.button_right_numbers:
                    return R.id.text_switcher_range;
                case R.id.button_left_operations:
                case R.id.button_right_operations:
                    return R.id.text_switcher_operations;
                case R.id.button_left_game:
                case R.id.button_right_game:
                    return R.id.text_switcher_game;
            }
            // Ids not listed fall through to 0, which matches no case in shiftText.
            return 0;
        }

        /**
         * True only for the five left buttons, so any other id, including the right buttons, gives
         * false.
         */
        private boolean isLeft(int buttonId) {
            switch (buttonId) {
                case R.id.button_left_mode:
                case R.id.button_left_dimensions:
                case R.id.button_left_numbers:
                case R.id.button_left_operations:
                case R.id.button_left_game:
                    return true;
            }
            return false;
        }
    }

}
