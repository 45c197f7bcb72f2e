package com.minovia.mylibrary.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/** Small helpers around a plain (non action bar) Toolbar. */
public class ToolbarHelper {
    private final Toolbar toolbar;
    private TextView titleView;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** An icon at the left (the navigation icon) with its click listener. */
    public void setMenuTitleImageTwoLeft(int iconRes, View.OnClickListener listener) {
        setPic(iconRes);
        setOnClick(listener);
    }

    /** State 1 hides the toolbar, any other state shows it. */
    public void frameState(Activity activity, int state) {
        activity.runOnUiThread(() -> {
            if (toolbar != null) {
                toolbar.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void setBackground(int color) {
        toolbar.setBackgroundColor(color);
    }

    /** A centered title with the given colour and size in sp. */
    public void setTitle(String text, int color, int sp) {
        if (titleView == null) {
            titleView = new TextView(toolbar.getContext());
            toolbar.addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        titleView.setText(text);
        titleView.setTextColor(color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setPic(int res) {
        toolbar.setNavigationIcon(res);
    }

    public void setOnClick(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }
}
