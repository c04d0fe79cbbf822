package com.nsoftware.ipworks3ds.sdk.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Stands in for the 3-D Secure SDK's challenge toolbar (not served): a title and a cancel button. The styling code
 * reaches the cancel button through the class ({@code q}, {@link #getCancelButton()}): the last toolbar made holds it.
 */
public class SDKToolbarLayout extends ConstraintLayout {
    public static Button q;

    public final TextView title;

    public SDKToolbarLayout(Context context) {
        this(context, null);
    }

    public SDKToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title, new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        q = new Button(context);
        addView(q, new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public static Button getCancelButton() {
        return q;
    }

    public void setActionBarHeight(int height) {
        setMinHeight(height);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleFontSize(int size) {
        title.setTextSize(size);
    }

    public void setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
    }

    public void setCancelButtonText(String text) {
        q.setText(text);
    }

    public void setCancelButtonTextColor(int color) {
        q.setTextColor(color);
    }

    public void setCancelButtonTextTypeface(Typeface typeface) {
        q.setTypeface(typeface);
    }
}
