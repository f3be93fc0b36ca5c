/*
 * Provides a non-cancelable dialog base whose content enters and leaves through animations loaded
 * from resources. Subclasses assign contentView and imageView in their onCreate and set
 * cancelOnEnd before starting hideAnimation. When that animation ends, the content is hidden and
 * the plain Dialog cancel or dismiss runs. fadeAnimation lowers the whole window's opacity instead
 * of transforming the view it is started on.
 */
package com.brilara.rigy.mstrmind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.brilara.rigy.mstrmind.R;

public class AnimatedDialog extends Dialog
{
   protected Drawable image;
   protected ImageView imageView;
   protected int state;
   protected AnimationSet showAnimation;
   protected AnimationSet hideAnimation;
   protected Animation fadeAnimation;
   protected View contentView;
   /**
    * Chosen by the subclass before hideAnimation starts: true finishes through Dialog.cancel,
    * false through Dialog.dismiss.
    */
   protected boolean cancelOnEnd;

   public AnimatedDialog(Context context, int state)
   {
      super(context, R.style.alert_dialog);
      setCancelable(false);
      setCanceledOnTouchOutside(false);
      this.state = state;
      // The casts need modal_in and modal_out to have a set at their root; any other root throws
      // ClassCastException here at construction.
      showAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
      hideAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
      hideAnimation.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation animation)
         {
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {
         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            // contentView must have been assigned by a subclass by now, otherwise this throws
            // NullPointerException.
            contentView.setVisibility(View.GONE);
            // Once hidden, finish with the plain Dialog cancel/dismiss, bypassing the animated overrides
            contentView.post(new Runnable()
            {
               public void run()
               {
                  if (cancelOnEnd)
                  {
                     AnimatedDialog.super.cancel();
                  }
                  else
                  {
                     AnimatedDialog.super.dismiss();
                  }
               }
            });
         }
      });

      fadeAnimation = new Animation()
      {
         @Override
         protected void applyTransformation(float interpolatedTime, Transformation t)
         {
            // The view this runs on is not transformed; each frame writes the window alpha
            // instead, so at interpolatedTime 0.25 the window is at 0.75 opacity and it is fully
            // transparent at the end.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 1.0f - interpolatedTime;
            getWindow().setAttributes(layoutParams);
         }
      };

      fadeAnimation.setDuration(120);
   }
}
