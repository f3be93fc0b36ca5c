/*
 * A LinearLayout set up through chained setters and then placed by addTo. The setters only record
 * values and flags. addTo inflates the left or right layout into this view, fills in the banner,
 * title, about text and icon that were set, places the view in a RelativeLayout with the stored
 * margins against the matching parent edge, and slides it in from that side. All setters must
 * therefore be called before addTo, because later changes are never applied.
 */
package com.brilara.rigy.rows;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilara.rigy.rows.R;

public class RowView extends LinearLayout {
    /**
     * Static, so every instance shares the same pair of layout resources.
     */
    static int leftLayoutId = R.layout.custom_view;
    static int rightLayoutId = R.layout.custom_view_right;
    String about;
    int bannerId;
    Context context;
    Drawable icon;
    LayoutInflater inflater;
    String linkUrl;
    int marginBottom;
    int marginLeft;
    int marginRight;
    int marginTop;
    boolean rightAligned;
    boolean showAbout;
    boolean showBanner;
    boolean showLink;
    boolean showTitle;
    String storePackage;
    String title;

    public interface OnLinkListener {
        void onLink(String url);
    }

    /**
     * Returns this for chaining; the flag makes addTo reveal the about view.
     */
    public RowView setAbout(String aboutText) {
        this.about = aboutText;
        this.showAbout = true;
        return this;
    }

    public RowView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public RowView setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
        return this;
    }

    /**
     * Resolves the drawable right away through the context, so the resource must exist when this
     * is called.
     */
    public RowView setIcon(int iconResId) {
        this.icon = ContextCompat.getDrawable(this.context, iconResId);
        return this;
    }

    /**
     * bannerId is a drawable resource that addTo sets as the banner layout's background.
     */
    public RowView setBannerId(int id) {
        this.bannerId = id;
        this.showBanner = true;
        return this;
    }

    /**
     * There is no way to undo this; a row is left-aligned unless this is called.
     */
    public RowView setRightAligned() {
        this.rightAligned = true;
        return this;
    }

    public RowView setTitle(String title) {
        this.title = title;
        this.showTitle = true;
        return this;
    }

    public void addTo(RelativeLayout container) {
        // Inflating with attachToRoot true adds the layout as a child of this RowView and returns
        // this RowView itself, so view lookups search inside it.
        View view = (!this.rightAligned ? this.inflater.inflate(leftLayoutId, this, true) : this.inflater.inflate(rightLayoutId, this, true));
        if (this.showBanner) {
            LinearLayout rowLinearLayout = (LinearLayout) view.findViewById(R.id.banner_layout);
            // setBackground exists only from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rowLinearLayout.setBackgroundDrawable(ContextCompat.getDrawable(this.context, this.bannerId));
            } else {
                rowLinearLayout.setBackground(ContextCompat.getDrawable(this.context, this.bannerId));
            }
        }
        if (this.showTitle) {
            TextView titleView = (TextView) view.findViewById(R.id.row_title);
            // The title and about views are only made visible when their setter was called.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(this.title);
        }
        if (this.showAbout) {
            TextView aboutView = (TextView) view.findViewById(R.id.row_about);
            aboutView.setVisibility(View.VISIBLE);
            aboutView.setText(this.about);
        }
        ((ImageView) view.findViewById(R.id.row_icon)).setImageDrawable(this.icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
        // The side rule matches the chosen layout, so a right-aligned row hugs the container's
        // right edge.
        params.addRule(this.rightAligned ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        // addTo must run only once, because adding a view that already has a parent throws
        // IllegalStateException.
        container.addView(this, params);
        if (this.showLink) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreListing(storePackage);
                    ((OnLinkListener) context).onLink(linkUrl);
                }
            });
        }
        // The slide direction follows the alignment, so each row enters from its own edge.
        if (this.rightAligned) {
            animateInRight(this);
        } else {
            animateInLeft(this);
        }
    }

    public void animateInLeft(View subjectView) {
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_left);
        // reset and clearAnimation stop a running animation so the slide restarts from its first
        // frame.
        animation.reset();
        subjectView.clearAnimation();
        subjectView.startAnimation(animation);
    }

    public void animateInRight(View subjectView) {
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right);
        animation.reset();
        subjectView.clearAnimation();
        subjectView.startAnimation(animation);
    }

    public void openStoreListing(String appPlayStoreLink) {
        try {
            // Tries the market: scheme first; if no activity handles it, the web listing URL with
            // the same package id is opened instead.
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPlayStoreLink)));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPlayStoreLink)));
        }
    }
}
