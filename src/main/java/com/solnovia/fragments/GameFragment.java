/*
 * Runs one cross-sum puzzle screen. It reads the board size, number range, operations and mode
 * from the fragment arguments, builds a CrossSum into the static Field.game, and may swap in a
 * saved game; it then fills a GridLayout with one Field view per cell. Buttons drive undo,
 * all-on/off, reset or next game (each behind a confirmation dialog) and theme switching, which
 * recolours the controls through the current ThemeBackgroundProvider. A main-thread handler
 * schedules interstitial ads with a five-second on-screen countdown, and the time spent in ads is
 * taken off the finish time shown. onPause saves the board and the delay to the next ad;
 * gameFinished records games played and best time, then offers the next game.
 */
package com.solnovia.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.solnovia.cross_sum.BackgroundService;
import com.solnovia.cross_sum.Field;
import com.solnovia.cross_sum.R;
import com.solnovia.game.CrossSum;
import com.solnovia.game.Score;
import com.solnovia.themeProviders.ThemeBackgroundProvider;
import com.solnovia.themeProviders.ThemeProviderFactory;
import com.solnovia.util.Preferences;
import com.solnovia.util.Range;
import com.solnovia.util.Util;

public class GameFragment extends Fragment{

    private View rootView;
    private GridLayout gridLayout;
    private Context context;
    /**
     * Main-looper handler created in onCreateView; restartAdTimer posts the delayed ad runnable on
     * it, and onDetach clears every callback it holds.
     */
    private Handler handler;

    private ImageButton optionsLayoutButton, themeLayoutButton, undoButton, resetGame, nextGame, themeButtonLeft, themeButtonRight;
    private Button allOnButton, allOffButton;
    private TextView themeTextView, adsWarning;

    private Animation rotateUpTranslateOptions, rotateDownTranslateOptions, rotateDownTranslateTheme, rotateUpTranslateTheme, slideUp, slideDown, themeSlideUp, themeSlideDown;

    private Score score;
    /**
     * Wall-clock milliseconds when the current game began; -1 marks a game whose time is not
     * counted (restored from storage or reset), and gameFinished then skips the duration and
     * high-score update.
     */
    private long startTime;

    /**
     * Taken from the "newGame" argument; when false, onCreateView tries to restore the saved game
     * and the first ad delay comes from the saved preference.
     */
    private boolean isNewGame = false;

    private InterstitialAd interstitialAd;
    /**
     * adDuration sums the milliseconds spent inside ads this game and is cleared by setNewGame;
     * lastAdStartTime is set just before an ad shows; lastAdRunAt is when the last ad countdown
     * ended, still 0 until the first one, which restartAdTimer and onPause both test.
     */
    private long adDuration, lastAdStartTime, lastAdRunAt = 0;
    private CountDownTimer adWarningTimer;

    private String mode;
    private Dialog gameWonDialog;
    private Dialog warningDialog;
    private Dialog tutorialDialog;
    private boolean isBackPressed;

    ThemeBackgroundProvider themeProvider;

    /**
     * Values for the type argument of showWarningDialog, which picks the dialog texts and the
     * confirm action from them.
     */
    private static final String NEXT_GAME_WARNING = "NEXT_GAME_WARNING";
    private static final String RESET_GAME_WARNING = "RESET_GAME_WARNING";
    /**
     * Used as the normal delay in milliseconds before the next ad is scheduled, and as the upper
     * cap on a delay read back from preferences.
     */
    private static final long fullScreenAdDuration = 100000; //100s
    private static final long adWarningDuration = 5000; //5s
    /**
     * If the fragment pauses within adEscapeTime of the last countdown ending, onPause saves only
     * adEscapePenalty as the next delay. For example, pausing 6 s after an ad saves 15000, while
     * pausing 30 s after saves 100000. With lastAdRunAt still 0 the difference is huge, so the
     * full delay is saved.
     */
    private static final long adEscapeTime = 10000; //10s
    private static final long adEscapePenalty = 15000; //15s

    @Override
    public void onPause(){
        super.onPause();
        // Music paused here is resumed only by onAdClosed.
        if(BackgroundService.backgroundMusic != null) BackgroundService.backgroundMusic.pause();
        //Penalty if you skip ad
        if(System.currentTimeMillis() - lastAdRunAt < adEscapeTime)
            Preferences.saveTimeToNextAd(context, adEscapePenalty);
        else
            Preferences.saveTimeToNextAd(context, fullScreenAdDuration);
        // Persists the board so a later onCreateView with newGame false can restore it through
        // deserializeGame.
        Field.game.serializeGame(context);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Clears any half-finished double-back press left from before the fragment stopped.
        this.isBackPressed = false;
        // Passes the saved BACKGROUND_SERVICE state, which defaults to true when never saved, to
        // Util.setBackgroundService.
        Util.setBackgroundService(this.requireActivity(), Preferences.getCurrentState(context, Preferences.BACKGROUND_SERVICE, true));
        // Rebuilds the provider from the saved theme each time the fragment starts.
        themeProvider = ThemeProviderFactory.themeProviderFor(Preferences.getTheme(this.requireActivity()));
    }

    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        // Kept for the dialogs, toasts and preference calls throughout the class. onAttach runs
        // before onCreateView, so it is set before any of them.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the pending ad timer and a running warning countdown, so neither fires against a
        // detached fragment.
        this.handler.removeCallbacksAndMessages(null);
        // The countdown is created only after a successful ad delay, so it can still be null here.
        if (adWarningTimer != null) adWarningTimer.cancel();
        // Open dialogs go with the fragment, so their windows do not outlive the activity.
        if (gameWonDialog != null) gameWonDialog.dismiss();
        if (warningDialog != null) warningDialog.dismiss();
        if (tutorialDialog != null) tutorialDialog.dismiss();
    }

    /**
     * Creates the interstitial and starts the first load. Each completed load schedules the next
     * ad through restartAdTimer while the fragment is visible. Each close requests another load,
     * so ads keep cycling as long as the screen stays up.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this.requireActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                // Loads that complete while the fragment is hidden schedule nothing.
                if(isVisible()){
                    restartAdTimer();
                }
            }
            @Override
            public void onAdClosed(){
                // Adds the time between show and close to the game's ad total, which is later
                // subtracted from the displayed finish time.
                adDuration += System.currentTimeMillis() - lastAdStartTime;
                interstitialAd.loadAd(new AdRequest.Builder().build());
                if(BackgroundService.backgroundMusic != null) BackgroundService.backgroundMusic.start();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){

        this.rootView = inflater.inflate(R.layout.fragment_game, container, false);

        gridLayout = rootView.findViewById(R.id.grid_layout);

        // Created before setupInterstitialAd, whose load callback posts to this handler.
        handler = new Handler(Looper.getMainLooper());

        this.themeProvider = ThemeProviderFactory.themeProviderFor(Preferences.getTheme(this.requireActivity()));

        setupInterstitialAd();

        optionsLayoutButton = rootView.findViewById(R.id.button_options_layout);
        themeLayoutButton = rootView.findViewById(R.id.button_theme_layout);
        undoButton = rootView.findViewById(R.id.image_button_undo);
        allOffButton = rootView.findViewById(R.id.button_all_off);
        allOnButton = rootView.findViewById(R.id.button_all_on);
        resetGame = rootView.findViewById(R.id.image_button_restart);
        nextGame = rootView.findViewById(R.id.image_button_next_game);
        adsWarning = rootView.findViewById(R.id.text_view_ads_warning);

        // fillAfter keeps each rotated toggle button in its end pose. The slide animations do not
        // need it because the code sets visibility directly.
        rotateDownTranslateOptions = AnimationUtils.loadAnimation(context, R.anim.rotate_and_translate_down);
        rotateDownTranslateOptions.setFillAfter(true);
        rotateUpTranslateOptions = AnimationUtils.loadAnimation(context, R.anim.rotate_and_translate_up);
        rotateUpTranslateOptions.setFillAfter(true);
        rotateDownTranslateTheme = AnimationUtils.loadAnimation(context, R.anim.rotate_and_translate_down_theme);
        rotateDownTranslateTheme.setFillAfter(true);
        rotateUpTranslateTheme = AnimationUtils.loadAnimation(context, R.anim.rotate_and_translate_up_theme);
        rotateUpTranslateTheme.setFillAfter(true);
        slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        themeSlideUp = AnimationUtils.loadAnimation(context, R.anim.theme_slide_up);
        themeSlideDown = AnimationUtils.loadAnimation(context, R.anim.theme_slide_down);

        optionsLayoutButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                LinearLayout optionsLayout = rootView.findViewById(R.id.layout_options);

                // Visibility switches at once. The animation only plays on the view, so a second
                // tap always sees the new state.
                if(optionsLayout.getVisibility() == View.VISIBLE){

                    optionsLayout.startAnimation(slideDown);
                    optionsLayoutButton.startAnimation(rotateDownTranslateOptions);
                    optionsLayout.setVisibility(View.GONE);

                } else {

                    optionsLayoutButton.startAnimation(rotateUpTranslateOptions);
                    optionsLayout.startAnimation(slideUp);
                    optionsLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        // Both reset and next first ask for confirmation, because either one discards the current
        // board.
        nextGame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showWarningDialog(context, NEXT_GAME_WARNING);
            }
        });

        resetGame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showWarningDialog(context, RESET_GAME_WARNING);
            }
        });

        themeLayoutButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                ConstraintLayout themeLayout = rootView.findViewById(R.id.layout_theme);

                if(themeLayout.getVisibility() == View.VISIBLE){

                    themeLayout.startAnimation(themeSlideUp);
                    themeLayoutButton.startAnimation(rotateUpTranslateTheme);
                    // The ad warning text moves with the theme panel, but only when it is on
                    // screen.
                    if(adsWarning.getVisibility() == View.VISIBLE) adsWarning.startAnimation(slideUp);
                    themeLayout.setVisibility(View.GONE);

                } else {

                    themeLayoutButton.startAnimation(rotateDownTranslateTheme);
                    themeLayout.startAnimation(themeSlideDown);
                    if(adsWarning.getVisibility() == View.VISIBLE) adsWarning.startAnimation(themeSlideDown);
                    themeLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result from Field.undo means nothing is left to undo, so the board is
                // unchanged and a toast reports it.
                if(!Field.undo()){
                    Toast.makeText(context, "Can't undo anymore", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // One listener serves both buttons and branches on the clicked view's id.
        AllOnOffListener allOnOffListener = new AllOnOffListener();

        this.allOnButton.setOnClickListener(allOnOffListener);
        this.allOffButton.setOnClickListener(allOnOffListener);

        this.themeTextView = rootView.findViewById(R.id.text_switcher_dimension);
        this.themeButtonLeft = rootView.findViewById(R.id.button_left_theme);
        this.themeButtonRight = rootView.findViewById(R.id.button_right_theme);

        // Reads the saved theme index once, when constructed, and then tracks it itself.
        ThemeSwitchListener themeSwitchListener = new ThemeSwitchListener();

        this.themeButtonLeft.setOnClickListener(themeSwitchListener);
        this.themeButtonRight.setOnClickListener(themeSwitchListener);

        //get values from the fragment arguments
        mode = getArguments().getString("mode");
        isNewGame = getArguments().getBoolean("newGame");
        // The "dimension" argument has the form columns x rows, so "6x8" gives columnSize 6 and
        // rowSize 8.
        int columnSize = Integer.parseInt(getArguments().getString("dimension").split("x")[0]);
        int rowSize = Integer.parseInt(getArguments().getString("dimension").split("x")[1]);
        int minNumber = getArguments().getInt("minNumber");
        int maxNumber = getArguments().getInt("maxNumber");
        String op = getArguments().getString("operations");

        // Score's toString is the preferences key for games played and high score, so it must
        // reflect these same arguments.
        score = new Score(mode, new Range(columnSize, rowSize), new Range(minNumber, maxNumber), op);

        startTime = System.currentTimeMillis();

        // A fresh game is always built first. It is handed to deserializeGame, and it stays in use
        // if loading fails.
        Field.game = new CrossSum(columnSize, rowSize, minNumber, maxNumber, op);

        if(!isNewGame){
            //game loaded from storage
            CrossSum newGame;
            newGame = Field.game.deserializeGame(context, Field.game);
            // A restored game gets startTime -1, so finishing it records no duration or high
            // score. On a null result the fresh game and its timer stand.
            if(newGame != null) {
                Field.game = newGame;
                this.startTime = -1;
            } else {
                Toast.makeText(context, "Problem with loading game, new game started", Toast.LENGTH_LONG).show();
            }
        }

        // Hands the game, this fragment and the mode to Field before populateLayout reads
        // Field.game's sizes and creates the cell views.
        Field.initialize(Field.game, this, mode);

        this.populateLayout();

        hideThemeOptionLayouts();

        // On the first back press this sets the flag, shows a toast and clears the flag 2000 ms
        // later. A second press inside that window disables this callback and forwards to the
        // activity, so the default back action runs instead of this handler again.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                if(isBackPressed){
                    //second press within the time window -> go back
                    this.setEnabled(false);
                    requireActivity().onBackPressed();
                } else {
                    isBackPressed = true;
                    Toast.makeText(context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            isBackPressed=false;
                        }
                    }, 2000);
                }

            }
        };

        paintVectors();

        // Registering with this fragment as lifecycle owner ties the callback to the fragment's
        // lifecycle.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

        // The flag is cleared before the tutorial is built, so the tutorial appears only on the
        // first game.
        if(Preferences.getCurrentState(context, Preferences.FIRST_GAME_EVER, true)){
            Preferences.toggleState(context, Preferences.FIRST_GAME_EVER, false);
            createTutorialDialog();
        }

        return rootView;
    }

    /**
     * Builds the paged tutorial. No page counter is stored: both buttons read the page back from
     * the title, whose second space-separated word starts with the 1-based page before "/". For
     * example, "3/15" gives index 2. Next moves to index 3, writes 4 into the title's first one-
     * or two-digit run, and loads imageIds[3] and texts[3].
     */
    private void createTutorialDialog(){

        this.tutorialDialog = new Dialog(this.context);
        this.tutorialDialog.setContentView(R.layout.dialog_tutorial);

        TextView tutorialTitle = this.tutorialDialog.findViewById(R.id.textViewTutorialTitle);
        TextView tutorialText = this.tutorialDialog.findViewById(R.id.textViewTutorialText);
        ImageView tutorialImage = this.tutorialDialog.findViewById(R.id.imageViewTutorial);
        Button tutorialBackButton = this.tutorialDialog.findViewById(R.id.buttonTutorialBack);
        Button tutorialCancelButton = this.tutorialDialog.findViewById(R.id.buttonTutorialCancel);
        Button tutorialNextButton = this.tutorialDialog.findViewById(R.id.buttonTutorialNext);

        // Index i pairs the image imageIds[i] with the string texts[i]; imageIds.length (15) is
        // the page count the Next button checks.
        int[] imageIds = {
                R.drawable.t1,
                R.drawable.t2,
                R.drawable.t4,
                R.drawable.t6,
                R.drawable.t7,
                R.drawable.t8,
                R.drawable.t9,
                R.drawable.t10,
                R.drawable.t11,
                R.drawable.t12,
                R.drawable.t13,
                R.drawable.t14,
                R.drawable.t15,
                R.drawable.t16,
                R.drawable.t17
        };
        String[] texts = this.getResources().getStringArray(R.array.tutorial_text);

        // Only the text is set here; the title and image start as the dialog layout defines them.
        tutorialText.setText(texts[0]);

        tutorialBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialNextButton.setVisibility(View.VISIBLE);
                String[] text = ((String) tutorialTitle.getText()).split(" ");
                int counter = Integer.parseInt(text[1].split("/")[0]) - 1;
                // Pre-decrement: on page 1 (index 0) the counter becomes -1 and nothing changes.
                // Landing on index 0 hides Back.
                if(--counter == -1) return;
                if(counter == 0) tutorialBackButton.setVisibility(View.INVISIBLE);
                tutorialTitle.setText(tutorialTitle.getText().toString().replaceFirst("[0-9]{1,2}", "" + (counter + 1)));
                tutorialImage.setImageResource(imageIds[counter]);
                tutorialText.setText(texts[counter]);
            }
        });

        tutorialCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialDialog.dismiss();
            }
        });

        tutorialNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialBackButton.setVisibility(View.VISIBLE);
                String[] text = ((String) tutorialTitle.getText()).split(" ");
                int counter = Integer.parseInt(text[1].split("/")[0]) - 1;
                // On the last page nothing changes; reaching index 14 hides Next.
                if(++counter >= imageIds.length) return;
                if(counter == imageIds.length - 1) tutorialNextButton.setVisibility(View.INVISIBLE);
                tutorialTitle.setText(tutorialTitle.getText().toString().replaceFirst("[0-9]{1,2}", "" + (counter + 1)));
                tutorialImage.setImageResource(imageIds[counter]);
                tutorialText.setText(texts[counter]);
            }
        });

        // A full-screen window with a transparent background lets the dialog layout draw its own
        // frame. The other dialogs in this class use the same setup.
        Window dialogWindow = this.tutorialDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        this.tutorialDialog.show();

    }

    /**
     * SRC_IN keeps each icon's shape but replaces its colour with the theme's game-element colour.
     * Text controls get the same colour. It runs at creation and after every theme switch.
     */
    private void paintVectors(){
        int mainColor = getResources().getColor(themeProvider.gameElementColor());
        optionsLayoutButton.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        themeLayoutButton.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        undoButton.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        resetGame.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        nextGame.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        themeButtonLeft.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        themeButtonRight.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
        allOffButton.setTextColor(mainColor);
        allOnButton.setTextColor(mainColor);
        themeTextView.setTextColor(mainColor);
        adsWarning.setTextColor(mainColor);
    }

    /**
     * Any type other than NEXT_GAME_WARNING is treated as a reset. Confirming next calls
     * setNewGame. Confirming reset clears the board through Field.resetGame and sets startTime to
     * -1, so finishing that board records no time. Cancel closes the dialog without changing
     * anything.
     */
    private void showWarningDialog(Context context, String type){

        this.warningDialog = new Dialog(context);
        this.warningDialog.setContentView(R.layout.dialog_warning);
        this.warningDialog.findViewById(R.id.dialogLayout).setBackground(getResources().getDrawable(themeProvider.dialogBackground()));

        TextView title = this.warningDialog.findViewById(R.id.textViewWarningTitle);
        title.setText(NEXT_GAME_WARNING.equals(type) ? "Next game" : "Reset game");
        title.setTextColor(getResources().getColor(themeProvider.gameElementColor()));
        TextView text = this.warningDialog.findViewById(R.id.textViewWarningText);
        text.setText("If you press " + (NEXT_GAME_WARNING.equals(type) ? "Next" : "Reset") + " all progress will be lost.");
        text.setTextColor(getResources().getColor(themeProvider.gameElementColor()));
        Button cancel = this.warningDialog.findViewById(R.id.buttonWarningCancel);
        cancel.setTextColor(getResources().getColor(themeProvider.gameElementColor()));
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                warningDialog.cancel();
            }
        });

        Button action = this.warningDialog.findViewById(R.id.buttonWarningContinue);
        action.setText(NEXT_GAME_WARNING.equals(type) ? "Next" : "Reset");
        action.setTextColor(getResources().getColor(themeProvider.gameElementColor()));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NEXT_GAME_WARNING.equals(type)){
                    setNewGame();
                } else {
                    Field.resetGame();
                    startTime = -1;
                }
                warningDialog.dismiss();
            }
        });

        Window dialogWindow = this.warningDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        this.warningDialog.show();

    }

    /**
     * The delay is normally 100000 ms. For the first ad of a restored game (lastAdRunAt still 0,
     * not a new game), the saved delay is used instead, capped at 100000; a saved penalty of 15000
     * therefore brings the warning 15 s after the load. If no ad is loaded when the delay ends,
     * nothing is rescheduled here; the next call comes from onAdLoaded.
     */
    private void restartAdTimer(){

        long nextAdTime = fullScreenAdDuration;
        //first ad of a loaded game uses the saved remaining time, capped at the full duration
        if(this.lastAdRunAt == 0 && !isNewGame){
            nextAdTime = Preferences.getTimeToNextAd(context);
            if(nextAdTime > fullScreenAdDuration){
                nextAdTime = fullScreenAdDuration;
            }
        }

        this.handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // Every digit in the warning text is replaced, resetting the shown count to 5
                    // for the start of the countdown.
                    adsWarning.setText(adsWarning.getText().toString().replaceAll("[0-9]", "5"));
                    adsWarning.setVisibility(View.VISIBLE);
                    // Ticks every 200 ms over 5000 ms; each tick shows whole seconds left plus
                    // one. At l=4800 it shows 5, and at l=3999 it shows 4.
                    adWarningTimer = new CountDownTimer(adWarningDuration, 200){
                        @Override
                        public void onTick(long l) {
                            adsWarning.setText(adsWarning.getText().toString().replaceAll("[0-9]", "" + ((l / 1000) + 1)));
                        }

                        @Override
                        public void onFinish() {
                            adsWarning.setVisibility(View.GONE);
                            // The ad is checked again because it may have stopped being ready
                            // during the countdown.
                            if (interstitialAd.isLoaded()) {
                                lastAdStartTime = System.currentTimeMillis();
                                MobileAds.setAppVolume(0.2f);
                                if(BackgroundService.backgroundMusic != null) BackgroundService.backgroundMusic.pause();
                                interstitialAd.show();
                            }
                            // Set even when no ad was shown, so onPause's penalty check measures
                            // from the end of the countdown.
                            lastAdRunAt = System.currentTimeMillis();
                        }
                    }.start();
                }
            }
        }, nextAdTime);
    }

    /**
     * Every cell is a square. The screen width less 10% is divided by both the column count and
     * the row count, and the smaller result is used. For example, 1080 px wide becomes 972; with 6
     * columns and 8 rows that gives 162 and 121, so each cell is 121 px.
     */
    private void populateLayout(){
        Display display = this.requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        width -= width/10;

        int rowSize = Field.game.getRowSize();
        int columnSize = Field.game.getColumnSize();

        int columnWidth, rowWidth, buttonSize;

        // Counts are set before children are added with row and column specs that must fall inside
        // them.
        gridLayout.setColumnCount(columnSize);
        gridLayout.setRowCount(rowSize);

        for(int i=0; i<rowSize; i++){
            for(int j=0; j<columnSize; j++){

                columnWidth = width/columnSize;
                rowWidth = width/rowSize;

                buttonSize = columnWidth < rowWidth ? columnWidth : rowWidth;

                setupFieldView(i, j, buttonSize);
            }
        }
        this.themeTextView.setText(Preferences.getTheme(this.requireActivity()));
    }

    /**
     * After one second it fires both toggle buttons. Because each click toggles, this closes the
     * options and theme panels, with their closing animations, only if they are visible at that
     * moment.
     */
    private void hideThemeOptionLayouts(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                optionsLayoutButton.callOnClick();
                themeLayoutButton.callOnClick();
            }
        }, 1000);
    }

    public void gameFinished(){
        // For an untimed game it still counts the game, shows the stored best time, and passes -1
        // as this run's time.
        if(this.startTime == -1){
            int gamesPlayed = Preferences.addGamesPlayed(this.context, score.toString());
            createGameWonDialog(-1, Preferences.getHighScore(this.context, score.toString()), gamesPlayed);
            return;
        }
        score.setDuration(System.currentTimeMillis() - this.startTime);
        int gamesPlayed = Preferences.addGamesPlayed(this.context, score.toString());
        long highScore = Preferences.getHighScore(this.context, score.toString());
        // A stored high score of -1 means none is saved yet; otherwise a shorter duration wins.
        if(highScore == -1 || score.getDuration() < highScore){
            highScore = score.getDuration();
            Preferences.saveHighScore(this.context, score);
        }
        // The stored duration includes ad time, but the displayed time excludes it. A game started
        // 200000 ms ago with 30000 ms of ads stores 200000 and shows 170000.
        createGameWonDialog(score.getDuration() - this.adDuration, highScore, gamesPlayed);
    }

    /**
     * Starts a new puzzle on the same CrossSum object, then re-initialises Field. Old cell views
     * are removed before the grid is rebuilt, so cells are not added twice. Timing and ad time
     * restart from zero.
     */
    private void setNewGame(){
        Field.game.newGame();
        Field.initialize(Field.game, this, mode);
        this.gridLayout.removeAllViews();
        this.populateLayout();
        this.startTime = System.currentTimeMillis();
        this.adDuration = 0;
    }

    /**
     * Tapping anywhere on the outer layout dismisses the dialog and starts the next game. Only the
     * direct children of the inner layout are recoloured: TextViews by text colour and ImageViews
     * by colour filter.
     */
    private void createGameWonDialog(long yourTime, long bestTime, int gamesPlayed){

        this.gameWonDialog = new Dialog(this.context);
        this.gameWonDialog.setContentView(R.layout.dialog_game_won);

        TextView gameMode = this.gameWonDialog.findViewById(R.id.textViewGameMode);
        TextView yourTimeText = this.gameWonDialog.findViewById(R.id.text_view_your_time);
        TextView bestTimeText = this.gameWonDialog.findViewById(R.id.text_view_best_time);
        TextView gamesWonText = this.gameWonDialog.findViewById(R.id.textViewGamesWon);
        gameMode.setText(this.score.formatDimension() + " " + this.score.formatRange() + " " + this.score.formatOperation());
        yourTimeText.setText(Score.formatDuration(yourTime));
        bestTimeText.setText(Score.formatDuration(bestTime));
        gamesWonText.setText(String.valueOf(gamesPlayed));

        ConstraintLayout layout = this.gameWonDialog.findViewById(R.id.game_won_layout);
        layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gameWonDialog.dismiss();
                setNewGame();
            }
        });

        this.gameWonDialog.findViewById(R.id.game_won_inner_layout).setBackground(getResources().getDrawable(themeProvider.dialogBackground()));
        ViewGroup innerLayout = this.gameWonDialog.findViewById(R.id.game_won_inner_layout);
        View child;
        for(int i=0; i<innerLayout.getChildCount(); i++){
            child = innerLayout.getChildAt(i);
            if(child instanceof TextView) {
                ((TextView) child).setTextColor(getResources().getColor(themeProvider.gameElementColor()));
            } else if(child instanceof ImageView){
                ((ImageView) child).setColorFilter(getResources().getColor(themeProvider.gameElementColor()));
            }
        }

        Window dialogWindow = this.gameWonDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        this.gameWonDialog.show();
    }

    /**
     * Creates one cell view. Text size is one sixth of the cell, so a 121 px cell gets 20 sp. The
     * ic_field_on drawable id goes into the tag. The Field handles its own touches and is
     * registered in Field by row and column before it joins the grid.
     */
    private void setupFieldView(final int row, final int col, double buttonSize) {

        Field field = new Field(context, row, col);

        field.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (buttonSize/6));
        field.setGravity(Gravity.CENTER);
        field.setWidth((int) Math.floor(buttonSize));
        field.setHeight((int) Math.floor(buttonSize));
        field.setTag(R.drawable.ic_field_on);

        field.setLayoutParams(new GridLayout.LayoutParams(
                GridLayout.spec(row),
                GridLayout.spec(col)
        ));

        field.setOnTouchListener(field);

        Field.add(field, row, col);


        this.gridLayout.addView(field);

    }

    /**
     * Left steps the index down and any other button steps it up. Preferences.getTheme(int) turns
     * the index into a theme name, which is saved, used to rebuild the provider, pushed to every
     * cell through Field.updateTheme, and then applied by repainting the controls.
     */
    private class ThemeSwitchListener implements View.OnClickListener {

        private int themeIndex;

        private ThemeSwitchListener(){
            this.themeIndex = Preferences.getThemeIndex(context);
        }

        @Override
        public void onClick(View view){
            if(view.getId() == R.id.button_left_theme)
                --themeIndex;
            else ++themeIndex;
            String theme = Preferences.getTheme(this.themeIndex);
            themeTextView.setText(theme);
            Preferences.setTheme(context, theme);
            themeProvider = ThemeProviderFactory.themeProviderFor(theme);
            Field.updateTheme(theme);
            paintVectors();
        }
    }

    /**
     * Static, so it holds no fragment reference. The all-on button turns every cell on, and any
     * other button it is attached to turns them all off.
     */
    private static class AllOnOffListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.button_all_on) Field.allOn();
            else Field.allOff();
        }
    }

}
