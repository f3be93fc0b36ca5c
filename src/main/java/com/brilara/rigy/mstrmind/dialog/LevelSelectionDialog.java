/*
 * Shows a level-selection dialog with a title, text, an image chosen by state and best-result
 * statistics taken from a Level. It uses the same cache-then-replay setters as the game dialog:
 * values are stored, applied when the views exist, and replayed in onCreate after the layout is
 * inflated. setState can also change the state while the dialog is up, which clears the optional
 * parts before picking a new image. Clicks and closing follow the same listener-or-close rule and
 * animated dismiss.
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
import android.widget.TableLayout;
import android.widget.TextView;

import com.brilara.rigy.mstrmind.R;
import com.brilara.rigy.mstrmind.engine.ScoreCalculator;
import com.brilara.rigy.mstrmind.engine.Stopwatch;
import com.brilara.rigy.mstrmind.model.Level;

public class LevelSelectionDialog extends AnimatedDialog implements View.OnClickListener
{
   /**
    * Callbacks receive the dialog, so the listener can close it or call setState on it.
    */
   public interface LevelButtonListener
   {
      public void onButtonClick(LevelSelectionDialog dialog);
   }

   private TextView titleText;
   private TextView contentText;
   private TableLayout statisticsTable;
   private String title;
   private String content;
   private String cancelText;
   private String playText;
   /**
    * Level whose best values fill the statistics table once the views exist.
    */
   private Level statistics;
   private boolean cancelVisible;
   private boolean contentVisible;
   private boolean statisticsVisible;
   private Button playButton;
   private Button cancelButton;
   private FrameLayout closeButton;
   private LevelSelectionDialog.LevelButtonListener playListener;
   private LevelSelectionDialog.LevelButtonListener cancelListener;
   private LevelSelectionDialog.LevelButtonListener closeListener;

   public LevelSelectionDialog(Context context, int state)
   {
      super(context, state);
   }

   /**
    * Before onCreate only the state is stored. Once the views exist and fromOnCreate is false,
    * resetViews hides the optional parts first. Then 0 selects ic_info, 1 ic_challenge and 6
    * ic_warning_sign, and any other value leaves the image hidden. Example: setState(1) on a shown
    * dialog hides the content, statistics and cancel button, then shows the challenge image.
    */
   private void applyState(int state, boolean fromOnCreate)
   {
      this.state = state;
      if (contentView != null)
      {
         if (!fromOnCreate) resetViews();
         switch (this.state)
         {
            case 0:
               setImageResource(R.drawable.ic_info);
               break;
            case 1:
               setImageResource(R.drawable.ic_challenge);
               break;
            case 6:
               setImageResource(R.drawable.ic_warning_sign);
               break;
         }
         if (!fromOnCreate) onShown();
      }
   }

   /**
    * Only the views change; the cached texts and visibility flags keep their values, so content
    * hidden here stays hidden until its setter is called again.
    */
   private void resetViews()
   {
      this.imageView.setVisibility(View.GONE);
      this.contentText.setVisibility(View.GONE);
      this.statisticsTable.setVisibility(View.GONE);
      this.cancelButton.setVisibility(View.GONE);
   }

   private void onShown()
   {
   }

   /**
    * Needs onCreate to have run. The flag is stored before the hide animation so its end callback
    * can choose cancel or dismiss.
    */
   private void startDismiss(boolean cancel)
   {
      cancelOnEnd = cancel;
      playButton.startAnimation(fadeAnimation);
      contentView.startAnimation(hideAnimation);
   }

   /**
    * Set Image Resource ID and apply it to the imageView
    */
   public LevelSelectionDialog setImageResource(int resId)
   {
      return setImage(ContextCompat.getDrawable(getContext(), resId));
   }

   public LevelSelectionDialog setImage(Drawable image)
   {
      this.image = image;
      if (imageView != null && this.image != null)
      {
         this.imageView.setVisibility(View.VISIBLE);
         this.imageView.setImageDrawable(this.image);
      }
      return this;
   }

   /**
    * Best moves become a decimal string, best time goes through a new Stopwatch's formatTime, and
    * best score goes through ScoreCalculator's formatScore. A null level changes nothing.
    */
   public LevelSelectionDialog setStatistics(Level level)
   {
      statistics = level;
      
      if (statistics != null) setStatisticsVisible(true);
      if (statisticsTable != null && statistics != null)
      {
         ((TextView) findViewById(R.id.statistic_tries_best)).setText(String.valueOf(level.getBestMoves()));
         ((TextView) findViewById(R.id.statistic_time_best)).setText(new Stopwatch().formatTime(level.getBestTime()));
         ((TextView) findViewById(R.id.statistic_score_best)).setText(ScoreCalculator.getInstance().formatScore(level.getBestScore()));
      }
      return this;
   }

   public LevelSelectionDialog setPlayListener(LevelSelectionDialog.LevelButtonListener listener)
   {
      this.playListener = listener;
      return this;
   }

   public LevelSelectionDialog setTitle(String text)
   {
      title = text;
      if (titleText != null && title != null)
      {
         titleText.setText(title);
      }
      return this;
   }

   public LevelSelectionDialog setStatisticsVisible(boolean visible)
   {
      statisticsVisible = visible;
      if (statisticsTable != null)
      {
         statisticsTable.setVisibility(statisticsVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   /**
    * Finishes with dismiss after the hide animation.
    */
   public void close()
   {
      startDismiss(false);
   }

   public LevelSelectionDialog setCancelListener(LevelSelectionDialog.LevelButtonListener l)
   {
      this.cancelListener = l;
      return this;
   }

   public LevelSelectionDialog setContent(String text)
   {
      this.content = text;
      if (this.content != null) setContentVisible(true);
      if (contentText != null && this.content != null)
      {
         this.contentText.setText(this.content);
      }
      return this;
   }

   public LevelSelectionDialog setContentVisible(boolean visible)
   {
      contentVisible = visible;
      if (contentText != null)
      {
         this.contentText.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   /**
    * Callable at any time; before onCreate, the stored state is applied there without a reset.
    */
   public void setState(int state)
   {
      applyState(state, false);
   }

   public LevelSelectionDialog setCloseListener(LevelSelectionDialog.LevelButtonListener l)
   {
      this.closeListener = l;
      return this;
   }

   public LevelSelectionDialog setCancelText(String text)
   {
      this.cancelText = text;
      if (this.cancelText != null) setCancelVisible(true);
      if (cancelButton != null && this.cancelText != null)
      {
         this.cancelButton.setText(this.cancelText);
      }
      return this;
   }

   public LevelSelectionDialog setCancelVisible(boolean visible)
   {
      cancelVisible = visible;
      if (cancelButton != null)
      {
         cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
      }
      return this;
   }

   public LevelSelectionDialog setPlayText(String text)
   {
      this.playText = text;
      // Does not touch visibility, unlike setContent and setCancelText.
      if (playButton != null && this.playText != null)
      {
         this.playButton.setText(this.playText);
      }
      return this;
   }

   /**
    * Programmatic cancels also animate first; Dialog.cancel runs at the end of hideAnimation.
    */
   @Override
   public void cancel()
   {
      startDismiss(true);
   }

   /**
    * Without a listener each button closes the dialog; a listener must close it itself if the
    * dialog should go away.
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
      // Set before the lookups below, which find nothing until the layout exists.
      setContentView(R.layout.dialog_level_selection);

      // The content frame that is animated on show and hide, and hidden when the hide animation
      // ends.
      contentView = getWindow().getDecorView().findViewById(android.R.id.content);

      this.titleText = ((TextView) findViewById(R.id.title_text));
      this.contentText = ((TextView) findViewById(R.id.content_text));
      this.statisticsTable = ((TableLayout) findViewById(R.id.statistics_table));
      this.imageView = ((ImageView) findViewById(R.id.custom_image));

      this.playButton = ((Button) findViewById(R.id.playButtonId));
      this.cancelButton = ((Button) findViewById(R.id.cancelButtonId));
      this.closeButton = ((FrameLayout) findViewById(R.id.closeButtonId));

      this.playButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
      this.closeButton.setOnClickListener(this);

      // Replays values set before creation. Nulls are skipped, so the layout's defaults stay. A
      // replayed text shows its part again, so the visibility flags and the image, as the caller
      // last set them, are kept here and replayed after the state.
      boolean[] shown = {contentVisible, cancelVisible, statisticsVisible};
      Drawable shownImage = image;
      setTitle(title);
      setContent(content);
      setCancelText(cancelText);
      setPlayText(playText);
      setStatistics(statistics);

      // The state image is chosen before the flags are restored, and it is replaced only when the
      // caller had set an image.
      applyState(state, true);
      setContentVisible(shown[0]).setCancelVisible(shown[1]).setStatisticsVisible(shown[2]);
      setImage(shownImage);
   }

   /**
    * Runs after onCreate on the first show, so contentView is set; each start plays the show
    * animation again.
    */
   @Override
   protected void onStart()
   {
      contentView.startAnimation(showAnimation);
      onShown();
   }
}
