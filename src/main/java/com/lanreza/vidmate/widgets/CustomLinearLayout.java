/*
 * Every constructor chains to the four-argument one, which inflates the subclass's layout into
 * this view and then calls initView, where subclasses find their child views.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * A LinearLayout that fills itself with its layout (getLayoutId) when it is made, then finds its
 * views (initView).
 */
public abstract class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This runs inside the base constructor, before a subclass's own field initialisers and
        // constructor body, so getLayoutId and initView can't rely on the subclass's fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
