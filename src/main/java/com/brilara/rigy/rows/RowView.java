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
        void onLink(String str);
    }

    public RowView setAbout(String aboutText) {
        this.about = aboutText;
        this.showAbout = true;
        return this;
    }

    public RowView(Context context2) {
        super(context2);
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
    }

    public RowView setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
        return this;
    }

    public RowView setIcon(int iconResId) {
        this.icon = ContextCompat.getDrawable(this.context, iconResId);
        return this;
    }

    public RowView setBannerId(int id) {
        this.bannerId = id;
        this.showBanner = true;
        return this;
    }

    public RowView setRightAligned() {
        this.rightAligned = true;
        return this;
    }

    public RowView setTitle(String title2) {
        this.title = title2;
        this.showTitle = true;
        return this;
    }

    public void addTo(RelativeLayout containter) {
        View view = (!this.rightAligned ? this.inflater.inflate(leftLayoutId, this, true) : this.inflater.inflate(rightLayoutId, this, true));
        if (this.showBanner) {
            LinearLayout rowLinearLayout = (LinearLayout) view.findViewById(R.id.banner_layout);
            if (Build.VERSION.SDK_INT < 16) {
                rowLinearLayout.setBackgroundDrawable(ContextCompat.getDrawable(this.context, this.bannerId));
            } else {
                rowLinearLayout.setBackground(ContextCompat.getDrawable(this.context, this.bannerId));
            }
        }
        if (this.showTitle) {
            TextView tw = (TextView) view.findViewById(R.id.row_title);
            tw.setVisibility(0);
            tw.setText(this.title);
        }
        if (this.showAbout) {
            TextView ta = (TextView) view.findViewById(R.id.row_about);
            ta.setVisibility(0);
            ta.setText(this.about);
        }
        ((ImageView) view.findViewById(R.id.row_icon)).setImageDrawable(this.icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.setMargins(this.marginLeft, this.marginTop, this.marginRight, this.marginBottom);
        params.addRule(this.rightAligned ? 11 : 9);
        containter.addView(this, params);
        if (this.showLink) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    RowView.this.openStoreListing(RowView.this.storePackage);
                    ((OnLinkListener) RowView.this.context).onLink(RowView.this.linkUrl);
                }
            });
        }
        if (this.rightAligned) {
            animateInRight(this);
        } else {
            animateInLeft(this);
        }
    }

    public void animateInLeft(View subjectView) {
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_left);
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
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPlayStoreLink)));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPlayStoreLink)));
        }
    }
}
