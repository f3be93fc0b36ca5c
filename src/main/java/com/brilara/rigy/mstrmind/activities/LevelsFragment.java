/*
 * Shows the level picker: a grid of levels for one of three game modes, three mode buttons and the
 * total score. selectMode fills the shared LevelAdapter from ChallengeManager's list for a mode
 * and highlights that mode's button, and bindRow draws each cell from the same list. Tapping a
 * cell opens a LevelSelectionDialog: the statistics and reset dialog in modes 0 and 1, or the
 * challenge dialog in mode 2. Play stores the position as progress and swaps in a GameFragment,
 * while a confirmed reset subtracts the level's best score from the saved total before the list is
 * rebuilt.
 */
package com.brilara.rigy.mstrmind.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.aplications.AnalyticsApplication;
import com.brilara.rigy.mstrmind.model.Level;
import com.brilara.rigy.mstrmind.dialog.LevelSelectionDialog;
import com.brilara.rigy.mstrmind.engine.ChallengeManager;
import com.brilara.rigy.mstrmind.engine.RunningAverage;
import com.brilara.rigy.mstrmind.engine.ScoreCalculator;
import com.brilara.rigy.mstrmind.util.SettingsStore;
import com.brilara.rigy.mstrmind.util.TutorialState;

import java.util.ArrayList;

public class LevelsFragment extends Fragment {

	/**
	 * Its adapter is where the dialogs and resetLevel look up the tapped Level by position.
	 */
	private GridView levelGrid;
	/**
	 * Created once in onCreateView with an empty list; every mode change and reset clears and
	 * refills it, so its contents follow the current mode.
	 */
	private LevelAdapter adapter ;
	/**
	 * The selected mode's button gets rect_score_button2 as background and the other two get
	 * rect_score_button.
	 */
	private Button classicButton;
	private Button duplicatesButton;
	private Button timingButton;
	/**
	 * Shows the formatted total score; resetLevel updates it in place.
	 */
	private TextView totalScoreText;



	/**
	 * Posting defers the scroll until the grid's message queue reaches it, after the adapter
	 * refill that the mode handlers do just before, and then moves to the stored progress
	 * position.
	 */
	private void scrollToCurrentLevel() {
		levelGrid.post(new Runnable() {
			@Override
			public void run() {
				levelGrid.smoothScrollToPosition(ChallengeManager.getInstance().getProgress());
			}
		});
	}

	/**
	 * Reached only after the user confirms a reset. A level with best score 0 is left alone;
	 * otherwise ChallengeManager replaces the entry at position and the grid is reloaded from the
	 * list for the current mode. A mode value other than 0, 1 or 2 replaces the level but leaves
	 * the grid as it was.
	 */
	private void onLevelReset(int position, Level level) {
		if (level.getBestScore() != 0) {
			ChallengeManager.getInstance().replaceLevel(position, level);

			if(ChallengeManager.getInstance().getGameMode() == 0)
				refreshList(ChallengeManager.getInstance().getUniqueColorLevels());

			if(ChallengeManager.getInstance().getGameMode() == 1)
				refreshList(ChallengeManager.getInstance().getRepeatColorLevels());

			if(ChallengeManager.getInstance().getGameMode() == 2)
				refreshList(ChallengeManager.getInstance().getChallengeLevels());

		}
	}

	/**
	 * Replaces the adapter's contents with the given list and redraws the grid; bindRow then reads
	 * the same entries through the adapter's list.
	 */
	private void refreshList(ArrayList<Level> challengeLevels) {
		adapter.clear();
		adapter.addAll(challengeLevels);
		adapter.notifyDataSetChanged();
	}



	// game modes: 0 classic, 1 duplicates, 2 timing challenge
	private void selectMode(int gameMode) {
		// The mode is saved as the score type, then the grid is cleared; a mode outside 0 to 2
		// leaves it empty with the button backgrounds unchanged.
		SettingsStore.getInstance().saveScoreType(gameMode);
		adapter.clear();

		// Each branch loads that mode's level list and gives only its own button the
		// rect_score_button2 background.
		if(gameMode == 0) {
			adapter.addAll(ChallengeManager.getInstance().getUniqueColorLevels());
			classicButton.setBackgroundResource(R.drawable.rect_score_button2);
			duplicatesButton.setBackgroundResource(R.drawable.rect_score_button);
			timingButton.setBackgroundResource(R.drawable.rect_score_button);
		}

		if(gameMode == 1) {
			adapter.addAll(ChallengeManager.getInstance().getRepeatColorLevels());
			classicButton.setBackgroundResource(R.drawable.rect_score_button);
			duplicatesButton.setBackgroundResource(R.drawable.rect_score_button2);
			timingButton.setBackgroundResource(R.drawable.rect_score_button);
		}

		if(gameMode == 2) {
			adapter.addAll(ChallengeManager.getInstance().getChallengeLevels());
			classicButton.setBackgroundResource(R.drawable.rect_score_button);
			duplicatesButton.setBackgroundResource(R.drawable.rect_score_button);
			timingButton.setBackgroundResource(R.drawable.rect_score_button2);
		}


		// One redraw covers both the clear and the fill.
		adapter.notifyDataSetChanged();
	}


	/**
	 * Without an attached activity there is no context for the dialog, so nothing is shown.
	 */
	private void showResetDialog(final int position) {
		if(getActivity()==null) return;

		// Read from the adapter at tap time, so position must index the current mode's list.
		final Level level = (Level) levelGrid.getAdapter().getItem(position);

        // Type-0 dialog: statistics for the level, a close button, a reset button in the cancel
        // slot and a play button.
        LevelSelectionDialog dialog = new LevelSelectionDialog(getActivity(), 0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setStatisticsVisible(true)
            .setCloseListener(new LevelSelectionDialog.LevelButtonListener(){
                @Override
                public void onButtonClick(LevelSelectionDialog dialog) {
                    dialog.cancel();
                }
            })
            .setStatistics(level)
            .setCancelText(getResources().getString(R.string.statistics_reset))
            .setCancelListener(new LevelSelectionDialog.LevelButtonListener() {

                @Override
                public void onButtonClick(final LevelSelectionDialog dialog) {

                    // With a best score of 0 there is nothing to subtract, so this listener does
                    // nothing.
                    if (level.getBestScore() != 0) {
                        // switch the dialog to the reset confirmation
                        dialog.setState(6);
                        // The same dialog is reused: title, text and both buttons are relabelled,
                        // No closes it and Yes performs the reset.
                        dialog.setTitle(getResources().getString(R.string.reset_title))
                            .setContent(getResources().getString(R.string.reset_text))
                                .setCancelText(getResources().getString(R.string.reset_no))
                                .setCancelListener(new LevelSelectionDialog.LevelButtonListener() {
                                    @Override
                                    public void onButtonClick(LevelSelectionDialog dialog) {
                                        dialog.cancel();
                                    }
                                })
                                .setPlayText(getResources().getString(R.string.reset_yes))
                                .setPlayListener(new LevelSelectionDialog.LevelButtonListener() {

                                    @Override
                                    public void onButtonClick(LevelSelectionDialog dialog) {
                                        // resetLevel reads the level from the adapter at this
                                        // position, so it has to run before onLevelReset rebuilds
                                        // the list.
                                        resetLevel(position);
                                        onLevelReset(position, level);

                                        Tracker t = AnalyticsApplication.getTracker();
                                        // Build and send an Event.
                                        t.send( new HitBuilders.EventBuilder()
                                            .setCategory("Action...").setAction("Reset statistics")
                                            .build());
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                }
                })
            .setPlayListener(new LevelSelectionDialog.LevelButtonListener() {
                @Override
                public void onButtonClick(final LevelSelectionDialog dialog) {
                    dialog.setPlayListener(null);
                    dialog.setCancelListener(null);
                    // The bundle carries the level setup for GameFragment: game type, holes,
                    // colors and whether colors may repeat; try and time limits are added only in
                    // mode 2.
                    final Bundle args = new Bundle();
                    args.putString("game_type", level.getGameType());
                    args.putInt("holes", level.getHoles());
                    args.putInt("colors", level.getColors());
                    args.putBoolean("same_color", level.isSameColor());


                        if (ChallengeManager.getInstance().getGameMode() == 2) {
                            args.putInt("maxTries", level.getMaxTries());
                            args.putLong("timing_from", level.getMaxTime());
                        }

                        // Stored so onResume and scrollToCurrentLevel bring this cell back into
                        // view when the user returns.
                        ChallengeManager.getInstance().setProgress(position);
                        GameFragment gameFragment = new GameFragment();
                        gameFragment.setArguments(args);

                        // Replacing main_frame with a back-stack entry lets Back return to this
                        // level list, with fade animations both ways.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout);
                        transaction.replace(R.id.main_frame, gameFragment).addToBackStack(null).commit();
                        dialog.cancel();
                    }
                }
            ).show();

	}




	/**
	 * Challenge mode: lists only the conditions this level has. For example, with maxTime 60
	 * and maxTries 8 the text is the title, then seconds-pre "60" seconds-post, then tries-pre "8"
	 * tries-post. A maxTries of 0 adds no tries line.
	 */
	private void showChallengeDialog(final int position) {
		if(getActivity()==null) return;
		final Level level = (Level) levelGrid.getAdapter().getItem(position);

		// The condition text starts with the title string and gets one sentence per condition the
		// level has.
		StringBuilder content = new StringBuilder(getResources().getString(R.string.challenge_condition_title));

		if(level.isCountDown()) {
			content.append(getResources().getString(R.string.challenge_condition_seconds_pre));
			content.append(String.valueOf(level.getMaxTime()));
			content.append(getResources().getString(R.string.challenge_condition_seconds_post));
		}

		if(level.getMaxTries() !=0) {
			content.append(getResources().getString(R.string.challenge_condition_tries_pre));
			content.append(String.valueOf(level.getMaxTries()));
			content.append(getResources().getString(R.string.challenge_condition_tries_post));
		}

		// Repeating colors adds one more sentence, so a 60 second, 8 try level with repeats lists
		// three conditions.
		if(level.isSameColor()) {
			content.append(getResources().getString(R.string.challenge_condition_repeat_colors));
		}

        // Type-1 dialog: title, the condition text, Later in the cancel slot and Play.
        LevelSelectionDialog dialog = new LevelSelectionDialog(getActivity(), 1);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.challenge_title))
            .setCloseListener(new LevelSelectionDialog.LevelButtonListener() {
                @Override
                public void onButtonClick(LevelSelectionDialog dialog) {
                    dialog.cancel();
                }
            })
            .setContent(content.toString())
            .setCancelText(getResources().getString(R.string.challenge_later))
            .setPlayText(getResources().getString(R.string.challenge_play))
            .setCancelListener(new LevelSelectionDialog.LevelButtonListener() {
                @Override
                public void onButtonClick(LevelSelectionDialog dialog) {
                    // Cancelling also drops both handlers before closing.
                    dialog.setPlayListener(null);
                    dialog.setCancelListener(null);
                    dialog.cancel();
                }
            })
            .setPlayListener(new LevelSelectionDialog.LevelButtonListener() {
                @Override
                public void onButtonClick(LevelSelectionDialog dialog) {
                    dialog.setPlayListener(null);
                    dialog.setCancelListener(null);
                    final Bundle args = new Bundle();
                    // Unlike the reset dialog's play button, this launch also passes the level's
                    // gameId.
                    args.putString("gameId", level.getGameId());
                    args.putString("game_type", level.getGameType());
                    args.putInt("holes", level.getHoles());
                    args.putInt("colors", level.getColors());
                    args.putBoolean("same_color", level.isSameColor());


                    if (ChallengeManager.getInstance().getGameMode() == 2) {
                        args.putInt("maxTries", level.getMaxTries());
                        args.putLong("timing_from", level.getMaxTime());
                    }

                    // Marks this level as current so the grid selects it again on return.
                    ChallengeManager.getInstance().setProgress(position);
                    GameFragment gameFragment = new GameFragment();
                    gameFragment.setArguments(args);

                    FragmentTransaction transaction = getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout);
                    transaction.replace(R.id.main_frame, gameFragment).addToBackStack(null).commit();
                    dialog.cancel();

                }
            }).show();
    }

	
	/**
	 * Subtracts the level's best score from the total, for example a total of 1500 with a best of
	 * 320 leaves 1180, then shows the new total and saves it through SettingsStore.
	 */
	private void resetLevel(int position) {
		Level level = (Level) levelGrid.getAdapter().getItem(position);
		float totalScoresBefore = ChallengeManager.getInstance().getTotalScore();
		float totalScoresAfter = totalScoresBefore - level.getBestScore();
		ChallengeManager.getInstance().setTotalScore(totalScoresAfter);
		totalScoreText.setText(ScoreCalculator.getInstance().formatScore(totalScoresAfter));
		SettingsStore.getInstance().saveTotalScore(totalScoresAfter);
	}

	/**
	 * Shows messageId in the toast_repeat_colors layout for a long duration; it needs an attached
	 * activity, and the layout is inflated with no parent because the Toast holds the view.
	 */
	public void showToast(int messageId) {
		Context context = getActivity().getApplicationContext();

		View layout = getActivity().getLayoutInflater().inflate(R.layout.toast_repeat_colors,
				null);
		Toast toast = new Toast(context);

		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		TextView text = (TextView) layout.findViewById(R.id.toastTextView);
		text.setText(messageId);
		toast.show();
	}
	
	/**
	 * A non-static inner class, so getView can call the fragment's bindRow; rows use
	 * levels_row_layout.
	 */
	public class LevelAdapter extends ArrayAdapter<Level> {
	    private final Context context;
	    /**
	     * The same list object handed to ArrayAdapter, whose clear and addAll change it in place,
	     * so getView indexes the current mode's entries.
	     */
	    private ArrayList<Level> levels ;
	   
	    public LevelAdapter(Context context, ArrayList<Level> levels) {
	        super(context, R.layout.levels_row_layout, levels);
	        this.context = context;
	        this.levels = levels;
	    }

	    /**
	     * A fresh row is inflated on every call and convertView is not reused, so no row carries
	     * visibility or images over from an earlier binding.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View rowView = inflater.inflate(R.layout.levels_row_layout, parent, false);
	        bindRow(levels, position, rowView);
	        return rowView;
	    }


        @Override
        public boolean isEnabled(int position) {
            // In challenge mode a cell is enabled up to and including the completed count: with 3
            // completed, positions 0 to 3 are open and 4 onward are locked. Every cell is enabled
            // in the other modes, and the grid delivers no clicks on disabled positions.
            if(ChallengeManager.getInstance().getGameMode() == 2) {
                return position <= ChallengeManager.getInstance().getCompletedCount();
            }
            else {
                return true;
            }
        }
    }


	/**
	 * Fills one grid cell from levels.get(row). The number shown starts at 1, so row 0 displays
	 * "1". history must not be null: empty means no games played, and the count is then 0.
	 */
	public void bindRow(ArrayList<Level> levels, int row, View rowView) {
		TextView textView = (TextView) rowView.findViewById(R.id.gameTypeId);
		textView.setText(String.valueOf(row + 1));
		
		TextView rowBestTextView = (TextView) rowView.findViewById(R.id.row_bestScoreValue_textView);
		rowBestTextView.setText(ScoreCalculator.getInstance().formatScore(levels.get(row).getBestScore()));
		
		TextView rowPegsValueTextView = (TextView) rowView.findViewById(R.id.row_pegsValueTextView);
		rowPegsValueTextView.setText(String.valueOf(levels.get(row).getHoles()));
		
		TextView rowColorsValueTextView = (TextView) rowView.findViewById(R.id.row_colorsValueTextView);
		rowColorsValueTextView.setText(String.valueOf(levels.get(row).getColors()));

		// Only a non-empty history is handed to the parsing constructor.
		String history = levels.get(row).getHistory();
		RunningAverage average;
		if(history.length() > 0) {
			average = new RunningAverage(history);
		}
		else {
			average = new RunningAverage();
		}

		TextView gamePlayedView = (TextView) rowView.findViewById(R.id.row_gamePlayedValue_textView);
		gamePlayedView.setText(""+ average.getCount());

		// Outside challenge mode the cup marks levels that have been played. In challenge mode it
		// is always shown: locked cells get the blocked background and lock image, unlocked
		// unplayed cells get the unlocked image, and played cells keep the layout's default image.
		ImageView cupButton = (ImageView) rowView.findViewById(R.id.cupId);
		if(ChallengeManager.getInstance().getGameMode() != 2) {
			cupButton.setVisibility(average.getCount()!=0? View.VISIBLE : View.INVISIBLE);
		}
		else {
			cupButton.setVisibility(View.VISIBLE);
			// Goes through the fragment's adapter field, so the lock follows the current completed
			// count.
			if(!adapter.isEnabled(row)) {
				rowView.setBackgroundResource(R.drawable.border_scores_content_blocked);
				cupButton.setImageResource(R.drawable.level_locked);
			} else {
				if(average.getCount() == 0)
					cupButton.setImageResource(R.drawable.level_unlocked);

			}

		}

		// The repeat-colors row is revealed only outside challenge mode, for levels that allow
		// repeated colors.
		if(ChallengeManager.getInstance().getGameMode() != 2 && levels.get(row).isSameColor()) {
			TableRow repeatTableRow = (TableRow) rowView.findViewById(R.id.rowRepeatColorsId);
			repeatTableRow.setVisibility(View.VISIBLE);
		}
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_levels, container, false);

        // Attached first, since the total score and the level lists below are read from it.
        ChallengeManager.getInstance().attach(getActivity());
       
        // Starts empty; selectMode fills it.
        ArrayList<Level> levels = new ArrayList<Level>();

		totalScoreText = (TextView) rootView.findViewById(R.id.list_total_scores);
		totalScoreText.setText(ScoreCalculator.getInstance().formatScore(ChallengeManager.getInstance().getTotalScore()));


        adapter = new LevelAdapter(getActivity(), levels);
        levelGrid = (GridView) rootView.findViewById(R.id.gridview);
        levelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ChallengeManager.getInstance().getGameMode() == 2) {
                    showChallengeDialog(position);
                } else {
                    showResetDialog(position);
                }
            }
        });
        levelGrid.setAdapter(adapter);

        // These lookups must come before selectMode, which sets the buttons' backgrounds.
        classicButton = (Button) rootView.findViewById(R.id.classicButtonId);
        duplicatesButton = (Button) rootView.findViewById(R.id.duplicatesButtonId);
        timingButton = (Button) rootView.findViewById(R.id.timingButtonId);
        levelGrid.setSelection(ChallengeManager.getInstance().getProgress());
        // Restores the last used mode and its list.
        selectMode(ChallengeManager.getInstance().getGameMode());

        classicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the active mode is ignored; otherwise the mode is stored in
                // ChallengeManager before selectMode, because refreshList, isEnabled and bindRow
                // read it from there.
                if(ChallengeManager.getInstance().getGameMode() != 0) {
                    ChallengeManager.getInstance().setGameMode(0);
                    selectMode(0);
                    scrollToCurrentLevel();
                }
            }
        });

        duplicatesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ChallengeManager.getInstance().getGameMode() != 1) {
                    ChallengeManager.getInstance().setGameMode(1);
                    selectMode(1);
                    scrollToCurrentLevel();
                }
            }
        });

        timingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ChallengeManager.getInstance().getGameMode() != 2) {
                    ChallengeManager.getInstance().setGameMode(2);
					selectMode(2);
					scrollToCurrentLevel();
                }
            }
        });

		// The first-run hint is shown while TutorialState allows it, and each showing is counted.
		if(TutorialState.getInstance().shouldShowClickMessage()) {
			showToast(R.string.toast_first_run_levels);
			TutorialState.getInstance().incrementClickMessageCount();
		}


        return rootView;
	}

	
	@Override public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onResume() {
		super.onResume();

		// levelGrid is null before onCreateView has run; after returning from GameFragment this
		// reselects the level stored as progress.
		if(levelGrid!=null) {
			levelGrid.setSelection(ChallengeManager.getInstance().getProgress());
		}
	}
	
	
	
}
