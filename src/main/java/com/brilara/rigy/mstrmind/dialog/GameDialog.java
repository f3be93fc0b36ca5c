/*
 * Builds a game-result dialog through chained setters, each storing its value and, once the views
 * exist, applying it straight away. Values set before onCreate are cached in fields and replayed
 * there after the layout is inflated. The caller's visibility flags and image are restored last,
 * so replaying the texts does not override them. Button clicks go to the matching listener or,
 * without one, to close. close and cancel start the window fade and AnimatedDialog's hide
 * animation, whose end callback finishes the dialog.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.engine.ChallengeManager;

import java.util.ArrayList;

/**
 * Receives its own click events, as onCreate registers this instance on all seven clickable views.
 */
public class GameDialog extends AnimatedDialog implements View.OnClickListener
{
   /**
    * Cached visibility of orderLayout, replayed in onCreate; setCustomView with a non-null view
    * sets it to true.
    */
   private boolean orderVisible;

   /**
    * Each callback gets the dialog itself, so a listener that wants the dialog gone must call
    * close or cancel on it.
    */
   public interface GameButtonListener
   {
      public void onButtonClick(GameDialog dialog);
   }

   /**
    * View shown inside orderLayout; held here until onCreate can add it.
    */
   private View customView;
   private TextView titleText;
   private TextView contentText;
   private TableLayout statisticsTable;
   private LinearLayout orderLayout;
   private String title;
   private String content;
   private String cancelText;
   private String playText;
   private String analyzeText;
   private String nextChallengeText;
   private String prevLevelText;
   private String nextLevelText;
   private ArrayList<String> statistics;
   private boolean cancelVisible;
   private boolean contentVisible;
   private boolean statisticsVisible;
   private boolean analyzeVisible;
   private boolean nextChallengeVisible;
   private boolean nextLevelVisible;
   private boolean prevLevelVisible;
   private Button playButton;
   private Button cancelButton;
   private GameDialog.GameButtonListener playListener;
   private GameDialog.GameButtonListener cancelListener;
   private GameDialog.GameButtonListener analyzeListener;
   private GameDialog.GameButtonListener nextChallengeListener;
   private Button analyzeButton;
   private Button nextChallengeButton;
   private Button prevLevelButton;
   private Button nextLevelButton;
   private FrameLayout closeButton;
   private GameDialog.GameButtonListener closeListener;
   private GameDialog.GameButtonListener prevLevelListener;
   private GameDialog.GameButtonListener nextLevelListener;

   public GameDialog(Context context, int state)
   {
      super(context, state);
   }

   /**
    * Stores the state and picks the image only once contentView exists: 2 selects ic_smiley_win, 3
    * ic_smiley_lose, 4 and 5 ic_info, and any other value leaves the image untouched. With
    * fromOnCreate true the reset and onShown steps are skipped, since onCreate restores the
    * caller's visibilities itself.
    */
   private void applyState(int state, boolean fromOnCreate)
   {
      this.state = state;
      if (contentView != null)
      {
         if (!fromOnCreate) resetButtons();
         switch (this.state)
         {
            case 2:
               setImageResource(R.drawable.ic_smiley_win);
               break;
            case 3:
               setImageResource(R.drawable.ic_smiley_lose);
               break;
            case 4:
            case 5:
               setImageResource(R.drawable.ic_info);
               break;
         }
         if (!fromOnCreate) onShown();
      }
   }

   /**
    * Needs the views from onCreate. It hides the image, the content, the statistics and both level
    * buttons, and restores the play button's visibility and blue background, while the cancel,
    * analyze and next-challenge buttons keep their current state.
    */
   private void resetButtons()
   {
      this.imageView.setVisibility(View.GONE);
      this.contentText.setVisibility(View.GONE);
      this.statisticsTable.setVisibility(View.GONE);
      this.playButton.setVisibility(View.VISIBLE);
      this.playButton.setBackgroundResource(R.drawable.blue_button_background);
      this.nextLevelButton.setVisibility(View.GONE);
      this.prevLevelButton.setVisibility(View.GONE);
   }

   private void onShown()
   {
   }

   /**
    * Requires onCreate to have run, as playButton and contentView are set there. The flag must be
    * stored before the hide animation starts, because its end callback reads it to choose cancel
    * or dismiss.
    */
   private void startDismiss(boolean cancel)
   {
      cancelOnEnd = cancel;
      playButton.startAnimation(fadeAnimation);
      contentView.startAnimation(hideAnimation);
   }

   /**
    * Before onCreate the button is null and this does nothing; setNextLevelText repeats the call
    * once the view exists. It only disables, so the button stays enabled when a next level exists,
    * and nothing in this class enables it again.
    */
   public GameDialog disableNextLevel()
   {
      if (nextLevelButton != null)
      {
         if (!ChallengeManager.getInstance().hasNextLevel())
         {
            nextLevelButton.setEnabled(false);
            nextLevelButton.setBackgroundResource(R.drawable.grey_button_background);
         }
      }
      return this;
   }

   /**
    * Set Image Resource ID and apply it to the imageView
    */
   public GameDialog setImageResource(int resId)
   {
      // The drawable is resolved through the dialog's context, then cached and shown by setImage.
      return setImage(ContextCompat.getDrawable(getContext(), resId));
   }

   /**
    * A null drawable is cached but changes nothing on screen, so the previous image and its
    * visibility stay.
    */
   public GameDialog setImage(Drawable image)
   {
      this.image = image;
      if (imageView != null && this.image != null)
      {
         this.imageView.setVisibility(View.VISIBLE);
         this.imageView.setImageDrawable(this.image);
      }
      return this;
   }

   public GameDialog setCustomView(View view)
   {
      customView = view;
      // Before onCreate, orderLayout is null, so the view is only stored and onCreate adds it.
      // Each call after onCreate adds one more child to orderLayout.
      if (this.customView != null) setOrderVisible(true);
      if (orderLayout != null && this.customView != null)
      {
         // addView throws IllegalStateException for a view that already has a parent, so a view
         // passed a second time must first be removed from its old parent.
         orderLayout.addView(customView, new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.MATCH_PARENT));
      }
      return this;
   }

   public GameDialog setPlayListener(GameDialog.GameButtonListener listener)
   {
      this.playListener = listener;
      return this;
   }

   public GameDialog setTitle(String text)
   {
      title = text;
      // A null title keeps whatever text the view already shows.
      if (titleText != null && title != null)
      {
         titleText.setText(title);
      }
      return this;
   }

   /**
    * The list needs at least six entries, read by index 0 to 5 into the tries, time and score
    * pairs. A shorter list throws IndexOutOfBoundsException once the table exists. A null list
    * leaves the table and its flag unchanged.
    */
   public GameDialog setStatistics(ArrayList<String> list)
   {
      statistics = list;
      
      if (statistics != null) setStatisticsVisible(true);
      // findViewById searches the dialog's window, so these lookups only find the views after
      // setContentView in onCreate; the statisticsTable check ensures that.
      if (statisticsTable != null && statistics != null)
      {
         ((TextView) findViewById(R.id.win_tries_nr)).setText(list.get(0));
         ((TextView) findViewById(R.id.win_tries_best)).setText(list.get(1));
         ((TextView) findViewById(R.id.win_time_current)).setText(list.get(2));
         ((TextView) findViewById(R.id.win_time_best)).setText(list.get(3));
         ((TextView) findViewById(R.id.win_score_current)).setText(list.get(4));
         ((TextView) findViewById(R.id.win_score_best)).setText(list.get(5));
      }
      return this;
   }

   /**
    * Like the other visibility setters, it records the flag first so onCreate can replay it, and
    * touches the view only after it exists.
    */
   public GameDialog setOrderVisible(boolean visible)
   {
      orderVisible = visible;
      if (orderLayout != null)
      {
         orderLayout.setVisibility(orderVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog disablePrevLevel()
   {
      if (prevLevelButton != null)
      {
         if (!ChallengeManager.getInstance().hasPreviousLevel())
         {
            prevLevelButton.setEnabled(false);
            prevLevelButton.setBackgroundResource(R.drawable.grey_button_background);
         }
      }
      return this;
   }

   public GameDialog setContent(String text)
   {
      this.content = text;
      // Non-null text also turns the content view on; null changes neither the text nor the
      // visibility.
      if (this.content != null) setContentVisible(true);
      if (contentText != null && this.content != null)
      {
         this.contentText.setText(this.content);
      }
      return this;
   }

   public GameDialog setStatisticsVisible(boolean visible)
   {
      statisticsVisible = visible;
      if (statisticsTable != null)
      {
         statisticsTable.setVisibility(statisticsVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog setCancelListener(GameDialog.GameButtonListener l)
   {
      this.cancelListener = l;
      return this;
   }

   public GameDialog setAnalyzeText(String text)
   {
      this.analyzeText = text;
      // Setting a label is what reveals the analyze button; the cancel, next-challenge and both
      // level text setters do the same for their buttons.
      if (this.analyzeText != null) setAnalyzeVisible(true);
      if (analyzeButton != null && this.analyzeText != null)
      {
         this.analyzeButton.setText(this.analyzeText);
      }
      return this;
   }

   public GameDialog setAnalyzeListener(GameDialog.GameButtonListener l)
   {
      this.analyzeListener = l;
      return this;
   }

   public GameDialog setContentVisible(boolean visible)
   {
      contentVisible = visible;
      if (contentText != null)
      {
         this.contentText.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog setNextChallengeListener(GameDialog.GameButtonListener l)
   {
      this.nextChallengeListener = l;
      return this;
   }

   public GameDialog setNextChallengeText(String text)
   {
      this.nextChallengeText = text;
      if (this.nextChallengeText != null) setNextChallengeVisible(true);
      if (nextChallengeButton != null && this.nextChallengeText != null)
      {
         this.nextChallengeButton.setText(this.nextChallengeText);
      }
      return this;
   }

   public GameDialog setAnalyzeVisible(boolean visible)
   {
      analyzeVisible = visible;
      if (analyzeButton != null)
      {
         this.analyzeButton.setVisibility(analyzeVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog setNextLevelListener(GameDialog.GameButtonListener l)
   {
      this.nextLevelListener = l;
      return this;
   }

   public GameDialog setPrevLevelText(String text)
   {
      this.prevLevelText = text;
      if (this.prevLevelText != null) setPrevLevelVisible(true);
      if (prevLevelButton != null && this.prevLevelText != null)
      {
         // Runs before the text is set so the button is greyed out when no previous level exists.
         // During onCreate's replay, this is where a text set before creation gets its disabled
         // state.
         disablePrevLevel();
         this.prevLevelButton.setText(this.prevLevelText);
      }
      return this;
   }

   public GameDialog setNextChallengeVisible(boolean visible)
   {
      nextChallengeVisible = visible;
      if (nextChallengeButton != null)
      {
         this.nextChallengeButton.setVisibility(nextChallengeVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog setPrevLevelListener(GameDialog.GameButtonListener l)
   {
      this.prevLevelListener = l;
      return this;
   }

   public GameDialog setNextLevelText(String text)
   {
      this.nextLevelText = text;
      if (this.nextLevelText != null) setNextLevelVisible(true);
      if (nextLevelButton != null && this.nextLevelText != null)
      {
         disableNextLevel();
         this.nextLevelButton.setText(this.nextLevelText);
      }
      return this;
   }

   public GameDialog setNextLevelVisible(boolean visible)
   {
      nextLevelVisible = visible;
      if (nextLevelButton != null)
      {
         this.nextLevelButton.setVisibility(nextLevelVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog setCloseListener(GameDialog.GameButtonListener l)
   {
      this.closeListener = l;
      return this;
   }

   public GameDialog setPrevLevelVisible(boolean visible)
   {
      prevLevelVisible = visible;
      if (prevLevelButton != null)
      {
         this.prevLevelButton.setVisibility(prevLevelVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public GameDialog setCancelText(String text)
   {
      this.cancelText = text;
      if (this.cancelText != null) setCancelVisible(true);
      if (cancelButton != null && this.cancelText != null)
      {
         this.cancelButton.setText(this.cancelText);
      }
      return this;
   }

   public GameDialog setPlayText(String text)
   {
      this.playText = text;
      // Unlike the other text setters, this does not change visibility, so the play button keeps
      // whatever visibility the layout or resetButtons gave it.
      if (playButton != null && this.playText != null)
      {
         this.playButton.setText(this.playText);
      }
      return this;
   }

   public GameDialog setCancelVisible(boolean visible)
   {
      cancelVisible = visible;
      if (cancelButton != null)
      {
         cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   /**
    * Finishes with dismiss once the hide animation ends.
    */
   public void close()
   {
      startDismiss(false);
   }

   /**
    * Routes each programmatic cancel through the animation; the plain Dialog.cancel, which also
    * notifies any cancel listener, runs only at the end of hideAnimation.
    */
   @Override
   public void cancel()
   {
      startDismiss(true);
   }

   /**
    * Each id is tested separately and at most one matches. Without a listener the button closes
    * the dialog. With one, closing is left to the listener, so a play listener that only starts a
    * game leaves the dialog open.
    */
   @Override
   public void onClick(View v)
   {
      if (v.getId() == R.id.playButtonId)
      {
         if (playListener != null) playListener.onButtonClick(this);
         else close();
      }
      if (v.getId() == R.id.cancelButtonId)
      {
         if (cancelListener != null) cancelListener.onButtonClick(this);
         else close();
      }
      if (v.getId() == R.id.analyzeButtonId)
      {
         if (analyzeListener != null) analyzeListener.onButtonClick(this);
         else close();
      }
      if (v.getId() == R.id.nextChallengeButtonId)
      {
         if (nextChallengeListener != null) nextChallengeListener.onButtonClick(this);
         else close();
      }
      if (v.getId() == R.id.nextLevelButtonId)
      {
         if (nextLevelListener != null) nextLevelListener.onButtonClick(this);
         else close();
      }
      if (v.getId() == R.id.prevLevelButtonId)
      {
         if (prevLevelListener != null) prevLevelListener.onButtonClick(this);
         else close();
      }
      if (v.getId() == R.id.closeButtonId)
      {
         if (closeListener != null) closeListener.onButtonClick(this);
         else close();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Must come before the lookups below, which return null until the layout is set.
      setContentView(R.layout.dialog_game_all);

      // The window's content frame: the target of both the show and hide animations, and the view
      // hidden when the hide animation ends.
      contentView = getWindow().getDecorView().findViewById(android.R.id.content);

      this.titleText = ((TextView) findViewById(R.id.title_text));
      this.contentText = ((TextView) findViewById(R.id.content_text));
      this.statisticsTable = ((TableLayout) findViewById(R.id.statistics_table));
      this.orderLayout = ((LinearLayout) findViewById(R.id.correct_order2));
      this.imageView = ((ImageView) findViewById(R.id.custom_image));

      this.playButton = ((Button) findViewById(R.id.playButtonId));
      this.cancelButton = ((Button) findViewById(R.id.cancelButtonId));
      this.analyzeButton = ((Button) findViewById(R.id.analyzeButtonId));
      this.nextChallengeButton = ((Button) findViewById(R.id.nextChallengeButtonId));
      this.prevLevelButton = ((Button) findViewById(R.id.prevLevelButtonId));
      this.nextLevelButton = ((Button) findViewById(R.id.nextLevelButtonId));
      this.closeButton = ((FrameLayout) findViewById(R.id.closeButtonId));

      this.playButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      this.analyzeButton.setOnClickListener(this);
      this.nextChallengeButton.setOnClickListener(this);
      this.prevLevelButton.setOnClickListener(this);
      this.nextLevelButton.setOnClickListener(this);
      this.closeButton.setOnClickListener(this);

      // Replays values cached before the dialog was created. Null values are skipped, so the
      // layout's defaults stay. A replayed text shows its part again, so the visibility flags and
      // the image, as the caller last set them, are kept here and replayed after the state.
      boolean[] shown = {contentVisible, cancelVisible, analyzeVisible, nextChallengeVisible,
              prevLevelVisible, nextLevelVisible, statisticsVisible, orderVisible};
      Drawable shownImage = image;
      // Setters are used instead of direct view calls so each replayed value passes the same null
      // checks as a later call would.
      setTitle(title);
      setContent(content);
      setCancelText(cancelText);
      setPlayText(playText);
      setAnalyzeText(analyzeText);
      setNextChallengeText(nextChallengeText);
      setPrevLevelText(prevLevelText);
      setNextLevelText(nextLevelText);
      setStatistics(statistics);
      setCustomView(customView);

      // Runs after the replayed texts, so the state image appears unless the caller had set an
      // image, which setImage below applies over it.
      applyState(state, true);
      // Example: setContent("x") followed by setContentVisible(false) before showing leaves
      // contentVisible false; replaying setContent turns it true, and this line sets it back to
      // false.
      setContentVisible(shown[0]).setCancelVisible(shown[1]).setAnalyzeVisible(shown[2])
              .setNextChallengeVisible(shown[3]).setPrevLevelVisible(shown[4])
              .setNextLevelVisible(shown[5]).setStatisticsVisible(shown[6]).setOrderVisible(shown[7]);
      setImage(shownImage);
   }

   /**
    * Dialog runs onCreate before the first onStart, so contentView is set here; the show animation
    * plays again on every start.
    */
   @Override
   protected void onStart()
   {
      contentView.startAnimation(showAnimation);
      onShown();
   }
}
