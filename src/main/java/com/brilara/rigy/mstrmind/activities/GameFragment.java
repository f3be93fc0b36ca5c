/*
 * Runs one code-breaking board game: the player fills rows of pegs from a shuffled color palette,
 * and each submitted row is scored against a hidden answer until the code is matched, the tries
 * run out or a countdown reaches zero. Setup always runs in this order: loadPreferences, then
 * loadArguments, then loadRecord, then initGame, then setupUi. A saved record with moves is
 * replayed as locked history rows, and otherwise a new color order and answer are generated.
 * moveRecord stores the color order, the answer and every guess, in that order. Progress is
 * written through SettingsStore after each move and on pause. The busy and playing flags are
 * shared by the dialogs, the timer and the input listeners to gate taps and timer starts.
 */
package com.brilara.rigy.mstrmind.activities;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.aplications.AnalyticsApplication;
import com.brilara.rigy.mstrmind.view.BoardRow;
import com.brilara.rigy.mstrmind.ui.ButtonStyler;
import com.brilara.rigy.mstrmind.dialog.LevelBadge;
import com.brilara.rigy.mstrmind.dialog.PegRow;
import com.brilara.rigy.mstrmind.dialog.PegSlot;
import com.brilara.rigy.mstrmind.dialog.ResultPegs;
import com.brilara.rigy.mstrmind.dialog.SubmitButton;
import com.brilara.rigy.mstrmind.dialog.GameDialog;
import com.brilara.rigy.mstrmind.dialog.GameDialog.GameButtonListener;
import com.brilara.rigy.mstrmind.engine.ChallengeManager;
import com.brilara.rigy.mstrmind.engine.CodeGenerator;
import com.brilara.rigy.mstrmind.engine.MoveRecord;
import com.brilara.rigy.mstrmind.engine.RunningAverage;
import com.brilara.rigy.mstrmind.engine.ScoreCalculator;
import com.brilara.rigy.mstrmind.engine.Stopwatch;
import com.brilara.rigy.mstrmind.engine.ViewPool;
import com.brilara.rigy.mstrmind.model.ChallengeRecord;
import com.brilara.rigy.mstrmind.rating.RateDialogBuilder;
import com.brilara.rigy.mstrmind.util.AdManager;
import com.brilara.rigy.mstrmind.util.PegImages;
import com.brilara.rigy.mstrmind.util.PegScorer;
import com.brilara.rigy.mstrmind.util.SettingsStore;
import com.brilara.rigy.mstrmind.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Game screen fragment. Each new game, level or challenge rebuilds the board in place through
 * resetState rather than creating a new fragment.
 */
public class GameFragment extends BaseFragment {
    /**
     * Sequence log for the current game. A new game first appends colorOrder, then the answer,
     * then one entry per submitted guess, so a resumed game reads them back in the same order.
     */
    private MoveRecord moveRecord;
    private LinearLayout gameArea;
    private ScrollView scroller;
    private TextView timerText;
    private TextView titleText;
    private TextView scoreText;
    private TextView maxTriesText;
    /**
     * Shuffled color indices. colorIds and lockedColorIds are built in this order, so every guess
     * or answer value is an index into them, not a raw color.
     */
    int[] colorOrder;
    /**
     * Running average of attempt counts over won games, kept in the record as a string and rebuilt
     * by loadHistory.
     */
    private RunningAverage guessHistory;
    private ImageButton restartButton, helpButton, menuButton;
    /**
     * Peg slots of the active row only; addRow replaces it each time a row is added.
     */
    private PegRow guessPegRow;
    /**
     * Palette row, created empty in bindViews and filled by setupPalette; a child's position is
     * the color index used by highlightColors.
     */
    private PegRow colorPicker;
    /**
     * Holds the answer row, which setupAnswerRow adds as child 0; lockAnswer and revealOneHint
     * rely on that position.
     */
    private LinearLayout correctRow;
    /**
     * Ends a timed game when the countdown text reaches zero; it is attached at most once, tracked
     * by timerListenerAttached.
     */
    private TextWatcher timerWatcher;
    // Board settings
    private String gameId;
    private int holes;
    private int colors;
    private int maxTries;
    /**
     * When nonzero, each addRow removes the oldest board row and counts this down by one.
     */
    private int rowsToTrim;
    /**
     * Passed to the answer generator and the score calculator, and part of the classic record key.
     */
    private boolean sameColor;
    private boolean animated;
    private boolean timed;
    private boolean hintEnabled;
    /**
     * Set from the left-to-right preference; when true, nextSlot fills empty slots from the left,
     * otherwise from the right.
     */
    private boolean reverseOrder;
    private boolean adsEnabled;

    // State variables
    private boolean newGame; // First access to a gameType
    /**
     * True from initGame until a dialog button closes or analyzes a finished board; slot and help
     * taps are ignored while false.
     */
    private boolean playing;
    /**
     * True while a dialog or the end-of-game sequence is in progress; while set, palette and
     * answer-row taps don't start the timer and onResume doesn't restart it.
     */
    private boolean busy;
    /**
     * Limits the easy-mode "all colors present" dimming to once per game; resetState clears it.
     */
    private boolean hintUsed;

    /**
     * Both flags are read from preferences, and win and lose feedback is played only while visible
     * is also true.
     */
    private boolean vibrateOnWin;
    private boolean playSoundOnWin;

    /**
     * visible is true between onResume and onPause; timerListenerAttached stops setupUi from
     * adding the same watcher twice.
     */
    private boolean visible, timerListenerAttached;

    /**
     * Shows its time in timerText, counts down when the game is timed, and is offset by the saved
     * elapsed time on resume.
     */
    private Stopwatch gameTimer;
    private SubmitButton submitButton;
    private LinearLayout colorSelectorLayout;
    /**
     * Persisted record for the current board key or challenge id: moves, history, elapsed time and
     * best results.
     */
    private ChallengeRecord gameRecord;
    /**
     * Board arguments; the level and challenge buttons replace this bundle before resetState, so
     * loadArguments reads the new board.
     */
    private Bundle arguments;
    // Board state trackers
    private int selectedIndex = -1;
    /**
     * Secret code as palette indices, so colorIds[answer[i]] is the drawable for slot i.
     */
    private int[] answer;
    /**
     * Active row's guess, with -1 for an empty slot; addRow makes a new array of length holes for
     * each row.
     */
    private int[] currentGuess;
    /**
     * Submitted rows this game, including replayed history rows; it drives the badge number, the
     * remaining-tries text and the help button.
     */
    private int attemptCount = 0;
    /**
     * Hints revealed; solving the code with hintCount equal to holes counts as a loss.
     */
    private int hintCount = 0;
    /**
     * Palette drawables in colorOrder order; lockedColorIds are the pinned-slot versions of the
     * same colors.
     */
    private Integer[] colorIds;
    private Integer[] lockedColorIds;
    /**
     * Per answer slot: null means untouched, a palette index means that color is pinned or was
     * revealed by a hint, and -1 is a transient "cleared" marker that refreshPeg uses.
     */
    private Integer[] pendingPegs;

    /**
     * Empties the move log and persists it. saveState does nothing when attemptCount is 0, so this
     * write only happens after at least one row was submitted.
     */
    private void resetRound() {
        // Clear the record of move
        moveRecord.clearRecord();
        saveState(false);
    }

    /**
     * Removes the board rows, palette pegs and answer row; each view is null-checked because
     * onDestroy may call this too.
     */
    private void clearViews() {
        //Reset the views
        if (gameArea != null)
            gameArea.removeAllViews();
        if (colorPicker != null)
            colorPicker.removeAllViews();
        if (correctRow != null)
            correctRow.removeAllViews();
    }

    /**
     * An indicator that the rows are now not active
     */
    private void lockRows() {
        // The active row is the last child of gameArea, and child 2 of a row is its submit button
        // (after the badge and the pegs), which is made unclickable here.
        if (gameArea != null) {
            BoardRow activeRow = (BoardRow) gameArea.getChildAt(gameArea.getChildCount() - 1);
            if (activeRow != null) {
                activeRow.getChildAt(2).setClickable(false);
            }
        }
        if (guessPegRow != null) {
            guessPegRow.lock();
        }
        if (colorPicker != null) {
            colorPicker.lock();
        }
    }

    /**
     * @return true if the current row has no slots available
     */
    private boolean isRowComplete() {
        // A row is complete only when none of the holes slots still holds -1.
        for (int i = 0; i < holes; i++) {
            if (currentGuess[i] == -1)
                return false;
        }
        return true;
    }

    /**
     * End of game dialog, show stats and give user options again.
     */
    private void showWinDialog() {
        // The dialog needs an activity context, so nothing is shown once the fragment is detached.
        if (getActivity() != null) {
            final GameDialog dialog = new GameDialog(getActivity(), 2);
            // Every button listener first sets all listeners to null, so one button press cannot
            // also trigger another and the dialog stops referring to this fragment.
            dialog.setTitle(getResources().getString(R.string.winDialog_title))
                    .setCancelText(getResources().getString(R.string.winDialog_levels))
                    .setAnalyzeText(getResources().getString(R.string.winDialog_analyze))
                    .setPlayText(getResources().getString(R.string.winDialog_newgame))
                    .setCloseListener(new GameButtonListener() {
                        // Closing keeps the solved board on screen but clears playing, so board
                        // taps are ignored until a new game starts.
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setNextChallengeListener(null);
                            dialog.setCloseListener(null);
                            busy = false;
                            playing = false;
                            dialog.cancel();
                            if (adsEnabled)
                                AdManager.getInstance(getActivity()).showAd();
                        }
                    })
                    .setCancelListener(new GameButtonListener() {
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setNextChallengeListener(null);
                            dialog.setCloseListener(null);

                            // Pop the back stack to this level
                            final FragmentManager fm = getFragmentManager();
                            // Pops back to and including the first back-stack entry, then pushes a
                            // fresh LevelsFragment, so Back from the levels screen doesn't return
                            // to this finished game.
                            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fm.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                                    .replace(R.id.main_frame, new LevelsFragment())
                                    .addToBackStack(null)
                                    .commit();

                            dialog.cancel();
                            if (adsEnabled)
                                AdManager.getInstance(getActivity()).showAd();
                        }
                    })
                    .setAnalyzeListener(new GameButtonListener() {
                        @Override
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setNextChallengeListener(null);
                            dialog.setCloseListener(null);
                            busy = false;
                            playing = false;
                            // Replays the saved log from its start. The first read is discarded,
                            // and each later read is paired with the board row at the same
                            // position and passed to that row's analyze.
                            moveRecord.setCurrent(moveRecord.replayLog);
                            moveRecord.readCurrentToSize();
                            Integer[] black = PegImages.getInstance().getOnBlackDrawables(colorOrder);
                            Integer[] white = PegImages.getInstance().getOnWhiteDrawables(colorOrder);
                            for (int i = 0; i < gameArea.getChildCount(); i++) {
                                int[] record = moveRecord.readCurrentToSize();
                                PegRow row = ((PegRow) ((BoardRow) gameArea.getChildAt(i)).getChildAt(1));
                                row.analyze(record, black, white);
                            }
                            AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("Action...")
                                    .setAction("Using analyze option")
                                    .build());
                            dialog.cancel();
                            if (adsEnabled)
                                AdManager.getInstance(getActivity()).showAd();
                        }
                    })
                    .setPlayListener(new GameButtonListener() {
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setNextChallengeListener(null);
                            dialog.setCloseListener(null);
                            resetState();
                            busy = false;
                            dialog.cancel();
                            if (adsEnabled)
                                AdManager.getInstance(getActivity()).showAd();
                        }
                    });
            // For challenges, the completion is marked only when progress equals the completed
            // count, so replaying an earlier challenge doesn't unlock another one.
            if (gameType.equals("challenge_")) {
                if (ChallengeManager.getInstance().hasNextChallenge()) {
                    if (ChallengeManager.getInstance().getProgress() ==
                            ChallengeManager.getInstance().getCompletedCount()) {
                        dialog.setContent(getResources().getString(R.string.winDialog_unlocked_challenge));
                        ChallengeManager.getInstance().markCompleted();
                    }
                } else {
                    dialog.setContent(getResources().getString(R.string.winDialog_unlocked_all_challenges));
                }
                // Checked again after markCompleted, because marking the last challenge can change
                // whether a next one exists.
                if (ChallengeManager.getInstance().hasNextChallenge()) {
                    dialog.setNextChallengeText(getResources().getString(R.string.winDialog_next_challenge))
                            .setNextChallengeListener(new GameButtonListener() {
                                public void onButtonClick(GameDialog dialog) {
                                    dialog.setPlayListener(null);
                                    dialog.setCancelListener(null);
                                    dialog.setAnalyzeListener(null);
                                    dialog.setNextChallengeListener(null);
                                    dialog.setCloseListener(null);
                                    arguments = ChallengeManager.getInstance().openChallenge();
                                    resetState();
                                    busy = false;
                                    dialog.cancel();
                                    if (adsEnabled)
                                        AdManager.getInstance(getActivity()).showAd();
                                }
                            });
                }
            } else {
                // Statistics are passed in a fixed order: this game's attempts, best moves, this
                // game's time, best time, this game's score, and the best score shown in the
                // title.
                ArrayList<String> stats = new ArrayList<>();
                stats.add(String.valueOf(attemptCount));
                stats.add(String.valueOf(gameRecord.getBestMoves()));
                stats.add(String.valueOf(timerText.getText()));
                stats.add(gameTimer.formatTime(gameRecord.getBestTime()));
                stats.add(String.valueOf(scoreText.getText()));
                stats.add(String.valueOf(titleText.getText()));
                dialog.setStatistics(stats)
                        .setNextLevelText(getResources().getString(R.string.winDialog_next_level))
                        .setNextLevelListener(new GameButtonListener() {
                            public void onButtonClick(GameDialog dialog) {
                                dialog.setPlayListener(null)
                                        .setCancelListener(null)
                                        .setAnalyzeListener(null)
                                        .setNextLevelListener(null)
                                        .setPrevLevelListener(null)
                                        .setCloseListener(null);
                                // nextLevel and previousLevel return the argument bundle of the
                                // adjacent level, and resetState then rebuilds the board from it.
                                arguments = ChallengeManager.getInstance().nextLevel();
                                resetState();
                                busy = false;
                                dialog.cancel();
                                if (adsEnabled)
                                    AdManager.getInstance(getActivity()).showAd();
                            }
                        })
                        .setPrevLevelText(getResources().getString(R.string.winDialog_prev_level))
                        .setPrevLevelListener(new GameButtonListener() {
                            public void onButtonClick(GameDialog dialog) {
                                dialog.setPlayListener(null)
                                        .setCancelListener(null)
                                        .setAnalyzeListener(null)
                                        .setNextLevelListener(null)
                                        .setPrevLevelListener(null)
                                        .setCloseListener(null);
                                arguments = ChallengeManager.getInstance().previousLevel();
                                resetState();
                                busy = false;
                                dialog.cancel();
                                if (adsEnabled)
                                    AdManager.getInstance(getActivity()).showAd();
                            }
                        });
            }
            dialog.show();
            // Set after show, and puts a locked copy of the answer row inside the dialog.
            dialog.setCustomView(createColorRow(false));
        }
    }
    /**
     * End of game dialog, show the answer and give user options again.
     */
    private void showLoseDialog() {
        if (getActivity() != null) {
            // The loss dialog has the same buttons as the win dialog minus the level and challenge
            // navigation, and it shows no ad.
            final GameDialog dialog = new GameDialog(getActivity(), 3);
            dialog.setTitle(getResources().getString(R.string.lose_title))
                    .setContent(getResources().getString(R.string.lose_messageStart))
                    .setCancelText(getResources().getString(R.string.winDialog_levels))
                    .setAnalyzeText(getResources().getString(R.string.winDialog_analyze))
                    .setPlayText(getResources().getString(R.string.winDialog_newgame))
                    .setCloseListener(new GameButtonListener() {
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setCloseListener(null);
                            busy = false;
                            playing = false;
                            dialog.cancel();
                        }
                    })
                    .setCancelListener(new GameButtonListener() {
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setCloseListener(null);
                            final FragmentManager fm = getFragmentManager();
                            fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fm.beginTransaction().setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                                    .replace(R.id.main_frame, new LevelsFragment())
                                    .addToBackStack(null)
                                    .commit();
                            dialog.cancel();
                        }
                    })
                    .setPlayListener(new GameButtonListener() {
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setCloseListener(null);
                            resetState();
                            busy = false;
                            dialog.cancel();
                        }
                    })
                    .setAnalyzeListener(new GameButtonListener() {
                        public void onButtonClick(GameDialog dialog) {
                            dialog.setPlayListener(null);
                            dialog.setCancelListener(null);
                            dialog.setAnalyzeListener(null);
                            dialog.setCloseListener(null);
                            busy = false;
                            playing = false;
                            moveRecord.setCurrent(moveRecord.replayLog);
                            moveRecord.readCurrentToSize();
                            Integer[] black = PegImages.getInstance().getOnBlackDrawables(colorOrder);
                            Integer[] white = PegImages.getInstance().getOnWhiteDrawables(colorOrder);
                            // Pairs saved guesses with board rows until the log is exhausted,
                            // after discarding the first read in the same way as the win dialog.
                            for (int i = 0; moveRecord.hasPendingMoves(); i++) {
                                int[] record = moveRecord.readCurrentToSize();
                                PegRow row = ((PegRow) ((BoardRow) gameArea.getChildAt(i)).getChildAt(1));
                                row.analyze(record, black, white);
                            }
                            AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("Action...")
                                    .setAction("Using analyze option")
                                    .build());
                            dialog.cancel();
                        }
                    })
                    .show();
            dialog.setCustomView(createColorRow(false));
        }
    }

    /**
     * Shows the resume game dialog, hiding the board while it is open.
     */
    private void showResumeDialog() {
        // The board is hidden while the dialog is open. Every button makes it visible again, and
        // only continue or close restart the timer, and only if the game is still playing.
        gameArea.setVisibility(View.INVISIBLE);
        GameDialog dialog = new GameDialog(getActivity(), 4);
        dialog.setTitle(getResources().getString(R.string.resumeDialog_title))
                .setCancelText(getResources().getString(R.string.resumeDialog_continue))
                .setContent(getResources().getString(R.string.resumeDialog_pending))
                .setPlayText(getResources().getString(R.string.resumeDialog_newGame))
                .setCloseListener(new GameButtonListener() {
                    public void onButtonClick(GameDialog dialog) {
                        dialog.setPlayListener(null);
                        dialog.setCancelListener(null);
                        dialog.setCloseListener(null);
                        gameArea.setVisibility(View.VISIBLE);
                        if (playing)
                            gameTimer.start();
                        busy = false;
                        dialog.cancel();
                    }
                })
                .setCancelListener(new GameButtonListener() {
                    public void onButtonClick(GameDialog dialog) {
                        dialog.setPlayListener(null);
                        dialog.setCancelListener(null);
                        dialog.setCloseListener(null);
                        gameArea.setVisibility(View.VISIBLE);
                        if (playing)
                            gameTimer.start();
                        busy = false;
                        dialog.cancel();
                    }
                })
                .setPlayListener(new GameButtonListener() {
                    public void onButtonClick(GameDialog dialog) {
                        dialog.setPlayListener(null);
                        dialog.setCancelListener(null);
                        dialog.setCloseListener(null);
                        gameArea.setVisibility(View.VISIBLE);
                        // Clears the saved moves before rebuilding, so loadRecord sees a new game
                        // instead of offering to resume again.
                        resetRound();
                        resetState();
                        busy = false;
                        dialog.cancel();
                    }
                })
                .show();
    }

    private void showHelpDialog() {
        // The caller has already paused the timer and set busy; each button here clears busy
        // before the dialog closes.
        gameArea.setVisibility(View.INVISIBLE);
        GameDialog dialog = new GameDialog(getActivity(), 5);
        dialog.setTitle(getResources().getString(R.string.helpDialog_title))
                .setCancelText(getResources().getString(R.string.helpDialog_one))
                .setPlayText(getResources().getString(R.string.helpDialog_all))
                .setCloseListener(new GameButtonListener() {
                    public void onButtonClick(GameDialog dialog) {
                        dialog.setPlayListener(null);
                        dialog.setCancelListener(null);
                        dialog.setCloseListener(null);
                        gameArea.setVisibility(View.VISIBLE);
                        if (playing)
                            gameTimer.start();
                        busy = false;
                        dialog.cancel();
                    }
                })
                .setCancelListener(new GameButtonListener() {
                    public void onButtonClick(GameDialog dialog) {
                        dialog.setPlayListener(null);
                        dialog.setCancelListener(null);
                        dialog.setCloseListener(null);
                        gameArea.setVisibility(View.VISIBLE);
                        // Reveals one random answer slot. The timer restarts only after the hint
                        // is placed.
                        revealOneHint();
                        if (playing)
                            gameTimer.start();
                        busy = false;
                        AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Action...")
                                .setAction("Help")
                                .setLabel("Give me ONE.")
                                .build());
                        dialog.cancel();
                    }
                })
                .setPlayListener(new GameButtonListener() {
                    public void onButtonClick(GameDialog dialog) {
                        dialog.setPlayListener(null);
                        dialog.setCancelListener(null);
                        dialog.setCloseListener(null);
                        gameArea.setVisibility(View.VISIBLE);
                        busy = false;
                        // "All" ends the game as a loss: endGame reveals the answer and then opens
                        // the loss dialog after its delay.
                        playing = false;
                        endGame(true);
                        AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Action...")
                                .setAction("Help")
                                .setLabel("Give me ALL.")
                                .build());
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Puts palette color index into the next free slot of the active row. The slot comes from
     * nextSlot, so a user-selected slot takes priority.
     */
    private void placePeg(Integer id, int index) {
        int slot = nextSlot();
        if (slot != -1 && guessPegRow != null) {
            PegSlot button = (PegSlot) guessPegRow.getChildAt(slot);
            if (button != null) {
                currentGuess[slot] = index;
                setButtonImage(button, id);
            }
        }
    }

    /**
     * Refreshes the submit icon first, so callers must update currentGuess before calling this;
     * placePeg, refreshPeg and the slot listener all do.
     */
    private void setButtonImage(ImageButton button, int id) {
        updateSubmitIcon();
        if (animated) {
            ButtonStyler.getInstance().applyImage(button, id);
        } else {
            button.setImageResource(id);
        }
    }

    /**
     * Copies a pinned answer color into the same slot of the active row. A -1 marker instead
     * empties that slot and removes the pin.
     */
    private void refreshPeg(int i) {
        if (pendingPegs[i] != null) {
            PegSlot s = (PegSlot) guessPegRow.getChildAt(i);
            if (pendingPegs[i] != -1) {
                currentGuess[i] = pendingPegs[i];
                setButtonImage(s, colorIds[pendingPegs[i]]);
            } else {
                currentGuess[i] = -1;
                setButtonImage(s, PegImages.getInstance().getGlassRingBlankDrawable());
                pendingPegs[i] = null;
            }
        }
    }

    private void setButtonImageAnimated(ImageButton button, int id) {
        ButtonStyler.getInstance().animateImage(button, id);
    }

    /**
     * Writes moves, history and elapsed time when at least one row was submitted. With saveTime it
     * also keeps the best time, move count and score, where a stored 0 means no best yet: a best
     * of 95000 with 80000 elapsed is replaced, one of 60000 is kept.
     */
    public void saveState(boolean saveTime) {
        if (attemptCount != 0) {
            gameRecord.setMoves(moveRecord.getRecord());
            gameRecord.setHistory(guessHistory.toString());
            gameRecord.setElapsed(gameTimer.getElapsedTime());
            if (saveTime) {
                long bestTime = gameRecord.getBestTime();
                if (bestTime == 0 || gameTimer.getElapsedTime() < bestTime)
                    gameRecord.setBestTime(gameTimer.getElapsedTime());
                int bestMoves = gameRecord.getBestMoves();
                if (bestMoves == 0 || attemptCount < bestMoves)
                    gameRecord.setBestMoves(attemptCount);
                float score = ScoreCalculator.getInstance().getScore();
                if (Float.compare(score, gameRecord.getBestScore()) > 0)
                    gameRecord.setBestScore(score);
            }
            SettingsStore.getInstance().savePlayerRecord(gameRecord);
        }
    }

    /**
     * Palette index i is compared with every guess value. With guess [0,0,1,2] and 6 colors, true
     * dims 0, 1 and 2, and false dims 3, 4 and 5.
     */
    private void highlightColors(boolean dimGuessed) {
        // Dims the palette colors that are in the current guess (true) or not in it (false)
        boolean dim;
        if (dimGuessed) {
            for (int i = 0; i < colors; i++) {
                dim = false;
                for (int j = 0; j < currentGuess.length; j++) {
                    if (i == currentGuess[j]) dim = true;
                }
                if (dim) {
                    ButtonStyler.getInstance().dimView(colorPicker.getChildAt(i));
                }
            }
        } else {
            for (int i = 0; i < colors; i++) {
                dim = true;
                for (int j = 0; j < currentGuess.length; j++) {
                    if (i == currentGuess[j]) dim = false;
                }
                if (dim) {
                    ButtonStyler.getInstance().dimView(colorPicker.getChildAt(i));
                }
            }
        }
    }

    /**
     * Row of the answer's colors, locked when locked is true; used to show the code inside the end
     * dialogs.
     */
    private PegRow createColorRow(boolean locked) {
        return new PegRow(getActivity(), answer, colorIds, locked);
    }

    /**
     * true shows the restart image for a finished game, and false the pause image for a running
     * one.
     */
    private void setPauseIcon(boolean paused) {
        if (paused)
            restartButton.setImageResource(R.drawable.restart_button_selector);

        else
            restartButton.setImageResource(R.drawable.pause_button_selector);
    }

    /**
     * Shared by timeout, give-up and running out of tries. lockBoard disables the active row,
     * which is needed when it still has a live submit button.
     */
    private void endGame(boolean lockBoard) {
        gameTimer.stop();
        busy = true;
        resetRound();
        if (lockBoard) lockRows();
        lockAnswer();
        // Restart stays disabled until the delayed loss dialog opens, so a restart can't begin
        // during the two-second reveal.
        restartButton.setEnabled(false);
        if (playSoundOnWin && visible) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SoundPlayer.getInstance().playSound(getActivity(), R.raw.unique);
                }
            }, 800);
        }
        // This path always shows the lose dialog.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showLoseDialog();
                restartButton.setEnabled(true);
            }
        }, 2000);
        // The restart image signals that the game is over.
        setPauseIcon(true);
    }

    /**
     * Missing keys fall back to 3 holes, 4 colors and maxTries 0, where 0 means unlimited tries.
     */
    private void loadArguments() {
        gameId = arguments.getString("gameId", "");
        holes = arguments.getInt("holes", 3);
        colors = arguments.getInt("colors", 4);
        maxTries = arguments.getInt("maxTries", 0);
        sameColor = arguments.getBoolean("same_color", false);
        long seconds = arguments.getLong("timing_from", 0);
        // A nonzero "timing_from" makes the game a countdown from that limit; 0 leaves the
        // stopwatch counting up.
        if (seconds != 0) {
            timed = true;
            gameTimer.setCountDown(timed);
            gameTimer.setLimit(seconds);
        } else {
            timed = false;
            gameTimer.setCountDown(timed);
        }
    }

    private void setupPalette() {
        // The first palette tap of a playing game starts the timer, unless a dialog has set busy.
        // A slot index of -1 places nothing.
        View.OnClickListener paletteClick = new View.OnClickListener() {
            public void onClick(View v) {
                int selectedColor = ((PegSlot) v).getIndex();
                if (playing && !busy)
                    if (gameTimer != null && !gameTimer.isRunning())
                        gameTimer.start();
                if (selectedColor != -1)
                    placePeg(colorIds[selectedColor], selectedColor);
            }
        };
        colorPicker.populate(getActivity(), colorIds, paletteClick);
    }

    /**
     * An empty stored history starts a new average; otherwise the average is rebuilt from its
     * saved string.
     */
    private void loadHistory() {
        String history = gameRecord.getHistory();
        if (history.length() > 0)
            guessHistory = new RunningAverage(history);
        else
            guessHistory = new RunningAverage();
    }

    private int[] generateAnswer() {
        // Passes the palette size; the results are used as indices into colorIds.
        return CodeGenerator.getInstance().generate(holes, colorIds.length, sameColor);
    }

    private void updateScore() {
        // Called before attemptCount is incremented, so the first submission is scored with an
        // attempt count of 0.
        scoreText.setText(ScoreCalculator.getInstance()
                .computeFormattedScore(gameTimer.getElapsedTime(), attemptCount, hintCount));
    }

    private void showHelpButton() {
        // Shows the help button after every third submission (3, 6, 9...) while at least one
        // answer slot is neither pinned nor revealed.
        if (attemptCount % 3 == 0 && countRevealed() < holes) {
            setButtonImageAnimated(helpButton, R.drawable.help_button_selector);
            helpButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupAnswerRow() {
        View.OnClickListener slotClick = new View.OnClickListener() {
            public void onClick(final View v) {
                if (playing) {
                    final PegSlot slot = (PegSlot) v;
                    final int index = slot.getIndex();

                    // Tapping a pinned slot removes the pin. If the active row still holds that
                    // pinned color, refreshPeg also clears it from the row, otherwise only the pin
                    // is removed.
                    if (pendingPegs[index] != null) {
                        setButtonImage(slot, PegImages.getInstance().getGreyDrawable());
                        int previous = pendingPegs[index];
                        pendingPegs[index] = -1;
                        if (previous == currentGuess[index])
                            refreshPeg(index);
                        else
                            pendingPegs[index] = null;

                    } else {

                        // Selector popup dialog
                        final Dialog colorDialog = new Dialog(getActivity());
                        // Lightweight popup with no title bar, placed just below the tapped slot.
                        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        colorDialog.setContentView(R.layout.color_selector_helper);

                        WindowManager.LayoutParams params = colorDialog.getWindow().getAttributes();
                        Window window = colorDialog.getWindow();
                        params.gravity     = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        // Clearing the dim flag keeps the board fully visible behind the popup.
                        params.flags       &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        // With gravity TOP, y is measured from the window top: the slot's bottom
                        // plus one slot height.
                        params.y            = v.getBottom() + v.getHeight();
                        window.setAttributes(params);

                        View.OnClickListener colorClick = new View.OnClickListener() {
                            public void onClick(View choice) {
                                // The chosen palette index is pinned to the tapped answer slot and
                                // copied into the active row's same slot through refreshPeg.
                                final int index = ((PegSlot) choice).getIndex();
                                setButtonImage(slot, lockedColorIds[index]);
                                pendingPegs[slot.getIndex()] = index;
                                colorDialog.cancel();
                                refreshPeg(slot.getIndex());
                                if (playing && !busy)
                                    if (gameTimer != null && !gameTimer.isRunning())
                                        gameTimer.start();
                            }
                        };

                        PegRow selector = new PegRow(getActivity(), colorIds, colorClick);
                        LinearLayout holder = (LinearLayout) colorDialog.findViewById(R.id.color_selector2);
                        holder.addView(selector, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));

                        colorDialog.show();
                    }
                }
            }
        };
        // Starts every answer slot grey. Slots are then pinned by the player or filled by hints.
        PegRow answerSlots = new PegRow(getActivity(), answer, PegImages.getInstance().getGreyDrawable(), slotClick);
        correctRow.addView(answerSlots, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Counts answer slots with any pin, whether set by the player or by a hint.
     */
    private int countRevealed() {
        int count = 0;
        for (int i = 0; i < holes; i++) {
            if (pendingPegs[i] != null)
                count++;
        }
        return count;
    }

    private void updateSubmitIcon() {
        // The submit icon shows the enter image only when every slot of the active row is filled.
        if (isRowComplete())
            submitButton.setImageResource(R.drawable.enter_yes);
        else
            submitButton.setImageResource(R.drawable.nothing2);
    }

    /**
     * Applied to each new row so pinned colors carry over automatically.
     */
    private void refreshAll() {
        for (int i = 0; i < pendingPegs.length; i++)
            refreshPeg(i);
    }

    /**
     * Returns a free slot index or -1 when the row is full. For [-1,-1,3,-1] the default
     * right-to-left scan returns 3, and left-to-right returns 0.
     */
    private int nextSlot() {
        // User selection has precedence over a left/right setting
        if (selectedIndex != -1) {
            int selected = selectedIndex;
            selectedIndex = -1;
            return selected;
        }

        if (reverseOrder) {
            // left to right
            for (int i = 0; i < currentGuess.length; i++) {
                if (currentGuess[i] == -1)
                    return i;
            }
        } else {
            // right to left
            for (int i = currentGuess.length - 1; i >= 0; i--) {
                if (currentGuess[i] == -1)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Stops the clock first so the saved elapsed time and the score match the moment of the win.
     */
    private void onWin() {
        gameTimer.stop();
        busy = true;
        guessHistory.addSample(attemptCount);
        float score = ScoreCalculator.getInstance().getScore();
        // The total keeps the sum of each board's best score: a total of 500 with an old best of
        // 40 and a new score of 55 becomes 515.
        if (Float.compare(score, gameRecord.getBestScore()) > 0) {
            float total = SettingsStore.getInstance().getTotalScore();
            SettingsStore.getInstance().saveTotalScore(total - gameRecord.getBestScore() + score);
            gameRecord.setBestScore(score);
            titleText.setText(ScoreCalculator.getInstance().formatScore(score));
            showToast(R.string.toast_new_highscore, 1200);
        }
        helpButton.setVisibility(View.INVISIBLE);
        restartButton.setEnabled(false);
        // resetRound empties the move log, then saveState(true) records the best time, moves and
        // score.
        resetRound();
        saveState(true);
        lockAnswer();
        if (vibrateOnWin && visible) {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(180);
        }
        if (playSoundOnWin && visible) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SoundPlayer.getInstance().playSound(getActivity(), R.raw.unique);
                }
            }, 800);
        }
        // The dialog opens after the answer reveal animation; restart stays disabled until then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showWinDialog();
                restartButton.setEnabled(true);
            }
        }, 2000);
        setPauseIcon(true);
        // Google analytics recording of a win game
        String gameMode, gameType;
        if (this.gameType.equals("challenge_")) {
            gameMode = "challenge";
            gameType = holes + "x" + colors + "-" + timed + "-" + maxTries;
        } else {
            if (!sameColor) {
                gameMode = "classic";
                gameType = holes + "x" + colors;
            } else {
                gameMode = "duplicates";
                gameType = holes + "x" + colors;
            }
        }
        if (getActivity() != null)
            ((MainActivity) getActivity()).unlockAchievements();
        AnalyticsApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Code breaker...")
                .setAction(gameMode)
                .setLabel(gameMode + ": " + gameType)
                .build());
    }

    /**
     * Reached when the code is matched with every slot revealed by hints; the active row is
     * already locked by the submit handler.
     */
    private void onLose() {
        endGame(false);
    }

    private void updateTimer() {
        // Shows the countdown limit for timed games, or 0:00 for untimed ones, before the clock
        // starts.
        if (gameTimer.getLimit() != 0) {
            timerText.setText(gameTimer.formatTime(gameTimer.getLimit()));
        } else {
            timerText.setText("0:00");
        }
    }

    /**
     * Must run before loadSettings, because setup uses these views, the palette row and the
     * stopwatch.
     */
    public void bindViews(View parentView) {
        gameArea = (LinearLayout) parentView.findViewById(R.id.game_area);
        timerText = (TextView) parentView.findViewById(R.id.timerTextView);
        titleText = (TextView) parentView.findViewById(R.id.titleTextView);
        scoreText = (TextView) parentView.findViewById(R.id.currentScore);
        maxTriesText = (TextView) parentView.findViewById(R.id.max_tries);
        colorSelectorLayout = (LinearLayout) parentView.findViewById(R.id.color_selector);
        correctRow = (LinearLayout) parentView.findViewById(R.id.correct_order);
        restartButton = (ImageButton) parentView.findViewById(R.id.restart_button);
        restartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRestartClicked();
            }
        });
        helpButton = (ImageButton) parentView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Help only opens during a running game with hints left; it pauses the timer,
                // blocks input and hides the button until showHelpButton shows it again.
                if (playing)
                    if (hintCount < holes) {
                        busy = true;
                        gameTimer.pause();
                        showHelpDialog();
                        helpButton.setVisibility(View.INVISIBLE);
                    }
            }
        });
        menuButton = (ImageButton) parentView.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnToMenu();
            }
        });
        // The palette row is created empty here; setupPalette fills it once the color order is
        // known.
        colorPicker = new PegRow(getActivity());
        colorSelectorLayout.addView(colorPicker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        gameTimer = new Stopwatch(timerText);
        scroller = (ScrollView) parentView.findViewById(R.id.scroller);

        timerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // End the game when the countdown is up
                if (timed && s.toString().equals("0:00")) {
                    // Detached before ending the game so later text changes can't end it again;
                    // setupUi attaches it again for the next timed game.
                    timerText.removeTextChangedListener(timerWatcher);
                    timerListenerAttached = false;
                    endGame(true);
                }
            }
        };
    }

    /**
     * Child order of each row is badge, pegs, submit button, and later the result pegs; several
     * methods use indices 1 and 2.
     */
    protected void addRow(boolean highlight) {
        currentGuess = new int[holes];
        Arrays.fill(currentGuess, -1);
        final BoardRow newRow = ViewPool.getInstance(getActivity()).obtainView();
        newRow.addView(new LevelBadge(getActivity().getApplicationContext(), attemptCount + 1, Color.rgb(255, 124, 0)));

        View.OnClickListener slotClick = new View.OnClickListener() {
            public void onClick(View v) {
                PegSlot peg = (PegSlot) v;
                int slotIndex = peg.getIndex();
                // Tapping a filled slot empties it. Tapping an empty slot selects it for the next
                // palette color, and tapping it again cancels the selection; other empty slots are
                // ignored while one is selected.
                if (currentGuess[slotIndex] != -1) {
                    currentGuess[slotIndex] = -1;
                    setButtonImage(peg, R.drawable.glass_ring_blank);
                } else {
                    if (selectedIndex == -1) {
                        selectedIndex = slotIndex;
                        peg.setImageResource(R.drawable.selected_blank);
                    } else {
                        if (selectedIndex == slotIndex) {
                            selectedIndex = -1;
                            peg.setImageResource(R.drawable.glass_ring_blank);
                        }
                    }
                }
            }
        };
        final PegRow rowPegs = new PegRow(getActivity(), holes, slotClick);
        guessPegRow = rowPegs;
        newRow.addView(rowPegs);
        View.OnClickListener submitClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Order matters: score, log the guess, count it, lock the row, swap the submit
                // button for results, then decide win, loss or next row.
                if (isRowComplete()) {
                    updateScore();
                    moveRecord.append(currentGuess);
                    attemptCount++;
                    if (maxTries != 0)
                        maxTriesText.setText(String.valueOf(maxTries - attemptCount));
                    rowPegs.lock();
                    newRow.removeView(v);
                    PegScorer result = new PegScorer(answer, currentGuess);
                    for (int i = 0; i < holes; i++) {
                        PegSlot s = (PegSlot) ((PegRow) newRow.getChildAt(1)).getChildAt(i);
                        s.setResult(result.matchStatus[i]);
                    }
                    // All pegs exact is a win unless every slot was revealed by hints, which
                    // counts as a loss.
                    if (result.getExactCount() == holes) {
                        ResultPegs scoreBoard = new ResultPegs(getActivity().getApplicationContext(), holes);
                        scoreBoard.setPegs(result);
                        newRow.addView(scoreBoard);
                        if (hintCount != holes) {
                            onWin();
                        } else {
                            onLose();
                        }
                    } else {
                        ResultPegs scoreBoard = new ResultPegs(getActivity().getApplicationContext(), holes);
                        scoreBoard.setPegs(result);
                        newRow.addView(scoreBoard);
                        // With maxTries 5, the fifth wrong submission ends the game.
                        if (maxTries != 0 && attemptCount >= maxTries) {
                            endGame(false);
                        } else {
                            // Easy mode only: a guess with no matching color dims its colors each
                            // time, and a guess containing every answer color dims all other
                            // colors, once per game.
                            if (hintEnabled && (result.getMisplacedCount() + result.getExactCount() == holes ||
                                                result.getMisplacedCount() + result.getExactCount() == 0)) {
                                if (!hintUsed) {
                                    if (result.getMisplacedCount() + result.getExactCount() == 0) {
                                        highlightColors(true);
                                    } else {
                                        highlightColors(false);
                                        hintUsed = true;
                                    }
                                }
                            }
                            // highlightColors above still sees the submitted guess, because the
                            // new row replaces currentGuess only here.
                            addRow(true);
                            saveState(false);
                            showHelpButton();
                        }
                    }
                } else {
                    showRepeatToast(R.string.toast_complete_guess, 1500);
                }
            }
        };

        submitButton = new SubmitButton(getActivity(), submitClick);
        newRow.addView(submitButton);
        // Pinned answer colors are filled into the new row before the submit icon is checked.
        refreshAll();
        updateSubmitIcon();

        if (highlight) {
            ButtonStyler.getInstance().highlightRow(newRow);
        }
        // When trimming is enabled, the oldest row is dropped to keep the board size.
        if (rowsToTrim != 0) {
            rowsToTrim--;
            gameArea.removeViewAt(0);
        }
        gameArea.addView(newRow, gameArea.getChildCount());
        // Posted so the scroll happens after the new row has been laid out.
        scroller.post(new Runnable() {
            @Override
            public void run() {
                scroller.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Rebuilds a saved guess as a locked, scored row with no submit button, and counts it so
     * attemptCount continues from the saved game.
     */
    protected void addHistoryRow(int[] guess) {
        BoardRow newRow = ViewPool.getInstance(getActivity()).obtainView();
        newRow.addView(new LevelBadge(getActivity().getApplicationContext(), attemptCount + 1, Color.rgb(255, 124, 0)));

        PegRow guessRow = new PegRow(getActivity(), guess, colorIds, true);
        newRow.addView(guessRow);
        attemptCount++;
        PegScorer result = new PegScorer(answer, guess);
        for (int i = 0; i < holes; i++) {
            PegSlot s = (PegSlot) ((PegRow) newRow.getChildAt(1)).getChildAt(i);
            s.setResult(result.matchStatus[i]);
        }
        ResultPegs scoreBoard = new ResultPegs(getActivity().getApplicationContext(), holes);
        scoreBoard.setPegs(result);
        newRow.addView(scoreBoard);
        gameArea.addView(newRow, gameArea.getChildCount());

    }

    /**
     * Full rebuild in a fixed order: preferences, arguments and record, game state, then views.
     */
    public void loadSettings() {
        loadPreferences();
        loadState();
        initGame();
        setupUi();
        // Rate-the-app prompt
        RateDialogBuilder rater = new RateDialogBuilder(getActivity())
            .setEnabled(false)
            .setLaunchesUntilPrompt(3)
            .setDaysUntilPrompt(5);
        rater.show();
    }

    public void loadState() {
        // Arguments come first because currentRecord builds the record key from holes, colors,
        // timed and gameId.
        loadArguments();
        loadRecord();
    }

    /**
     * playing is set here, so setupUi and the history rows start from a running game.
     */
    public void initGame() {
        playing = true;
        ScoreCalculator.getInstance().configure(holes, colors, sameColor);

        // newGame is true when the record holds no moves. When it is false, a saved game exists,
        // so the resume dialog opens and input stays blocked.
        if (!newGame) {
            busy = true;
            showResumeDialog();
        }

        if (maxTries != 0)
            maxTriesText.setText(String.valueOf(maxTries));
        else
            maxTriesText.setText("");
        updateTimer();

        if (newGame) {
            colorOrder = PegImages.getInstance().shuffledIndices(colors);
            moveRecord = new MoveRecord(holes);
            moveRecord.appendToRecord(colorOrder);
        } else {
            // The saved log is read in the order it was written: the color order (colors entries),
            // then the answer (holes entries), leaving only guesses pending.
            String record = gameRecord.getMoves();
            moveRecord = new MoveRecord(holes, record);
            moveRecord.resetCurrent();
            colorOrder = moveRecord.readCurrent(colors);
        }

        // Drawables in the order of the shuffled colors
        colorIds = PegImages.getInstance().getSelectorDrawables(colorOrder);
        lockedColorIds = PegImages.getInstance().getLockedDrawables(colorOrder);
        // All answer slots start unpinned, since pins are not persisted.
        pendingPegs = new Integer[holes];

        if (newGame) {
            answer = generateAnswer();
            moveRecord.append(answer);
        } else {
            answer = moveRecord.readCurrentToSize();
        }
    }

    /**
     * Needs initGame's results: colorIds, answer and a positioned moveRecord.
     */
    public void setupUi() {
        titleText.setText(ScoreCalculator.getInstance().formatScore(gameRecord.getBestScore()));
        scoreText.setText("");
        // Reset before any row is obtained, so each game gets its rows from a fresh pool.
        ViewPool.getInstance(getActivity()).reset();

        if (timed && !timerListenerAttached) {
            timerText.addTextChangedListener(timerWatcher);
            timerListenerAttached = true;
        }

        setupPalette();
        loadHistory();
        // The answer row must exist before rows are added; lockAnswer and revealOneHint read it as
        // child 0.
        setupAnswerRow();

        if (!newGame) {
            // Replays every remaining guess as history before the live row is added.
            while(moveRecord.hasPendingMoves())
                addHistoryRow(moveRecord.readCurrentToSize());
        }
        addRow(false);
    }

    public void lockAnswer() {
        // Expects the answer row added by setupAnswerRow to be the first child.
        PegRow answerSlots = (PegRow) correctRow.getChildAt(0);
        // Shows the real colors with an animation and removes listeners so the revealed answer
        // can't be changed.
        for (int i = 0; i < answer.length; i++) {
            PegSlot slot = (PegSlot) answerSlots.getChildAt(i);
            setButtonImageAnimated(slot, colorIds[answer[i]]);
            slot.setOnLongClickListener(null);
            slot.setOnClickListener(null);
        }
    }

    public void revealOneHint() {
        // Stops when hints or free answer slots are used up; the free-slot check also guarantees
        // that the random search below ends.
        if (hintCount < holes && countRevealed() < holes) {
            PegRow answerButtons = (PegRow) correctRow.getChildAt(0);
            int randomSlot = 0;
            boolean looking = true;
            while (looking) {
                // Retries random slots until it finds one that is neither pinned nor revealed.
                randomSlot = PegImages.randomIndex(holes);
                if (pendingPegs[randomSlot] == null)
                    looking = false;
            }
            PegSlot button = (PegSlot) answerButtons.getChildAt(randomSlot);
            setButtonImage(button, colorIds[answer[randomSlot]]);
            pendingPegs[randomSlot] = answer[randomSlot];
            hintCount++;
            // Copies the revealed color into the active row; the slot's listener is then removed
            // so the hint can't be unpinned.
            refreshPeg(randomSlot);
            button.setOnClickListener(null);
        }
    }

    public void onRestartClicked() {
        // During play the button pauses and asks whether to resume; after a finished game it
        // starts a new one immediately.
        if (playing) {
            busy = true;
            gameTimer.pause();
            showResumeDialog();
        } else {
            resetState();
            busy = false;
        }
    }

    /**
     * Clears the views and counters, then runs the whole setup again, reading arguments that the
     * level and challenge buttons may have replaced.
     */
    public void resetState() {
        updateTimer();
        setPauseIcon(false);
        helpButton.setVisibility(View.INVISIBLE);
        clearViews();
        hintUsed = false;
        attemptCount = 0;
        hintCount = 0;
        loadSettings();
    }

    public void loadPreferences() {
        // Load player settings preferences
        hintEnabled = SettingsStore.getInstance().isEasyMode();
        animated = SettingsStore.getInstance().isUseAnimation();
        reverseOrder = SettingsStore.getInstance().isLeftToRight();
        vibrateOnWin = SettingsStore.getInstance().isVibrate();
        playSoundOnWin = SettingsStore.getInstance().isSoundEnabled();
    }

    public void loadRecord() {
        // Load the saved record for this particular gameType if
        // available, otherwise initialize in a new state.
        gameRecord = currentRecord();
        // An empty move string means no game in progress; otherwise the stopwatch resumes from the
        // saved elapsed time.
        if (!gameRecord.getMoves().equals("")) {
            newGame = false;
            gameTimer.setOffset(gameRecord.getElapsed());
        } else {
            newGame = true;
            gameTimer.setOffset(0);
        }
    }

    public ChallengeRecord currentRecord() {
        String recordName;
        // Classic boards use a key built from their settings; every other type uses the gameId
        // argument.
        if (gameType == "classic_")
            recordName = MoveRecord.buildKey(gameType, holes, colors, timed, sameColor);
        else
            recordName = gameId;
        return SettingsStore.getInstance().loadPlayerRecord(recordName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, parent, false);
        // Read before bindViews and setup, since every dialog button checks it before showing an
        // ad.
        adsEnabled = SettingsStore.getInstance().isShowAds();
        bindViews(v);
        if (adsEnabled) {
            AdView adview = (AdView) v.findViewById(R.id.adView);
            adview.a(AdManager.getInstance(getActivity()).getRequest());
        } else {
            // Without ads, the title bar is shown in the ad's place.
            LinearLayout title = (LinearLayout) v.findViewById(R.id.title_game_fragment);
            title.setVisibility(View.VISIBLE);
        }
        // Arguments must be set before loadSettings reads them.
        arguments = getArguments();
        loadSettings();
        return v;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        clearViews();
        gameArea = null;
        if (gameTimer != null)
            gameTimer.stop();
        // Clears the keep-screen-on flag that onResume may have set.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance(getActivity()).accumulateElapsed();
        if (gameTimer != null)
            gameTimer.pause();
        // Saves without best results, so pausing mid-game only stores progress.
        saveState(false);
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance(getActivity()).startTimer();
        // The timer restarts only for a running game with no dialog open, so a pause during a
        // dialog leaves the clock stopped.
        if (gameTimer != null && !busy && playing && gameTimer.isPaused()) {
            gameTimer.start();
        }
        visible = true;
        if (stayAwake)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
