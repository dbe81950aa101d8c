package com.lanreza.vidmate.host.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The welcome screen's skip ring: each tick counts one step of the countdown down.
 */
public class CountDownProgressBar extends ProgressBar {
    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setProgress(100);
    }

    public void tick() {
        setProgress(Math.max(0, getProgress() - 1));
    }
}
