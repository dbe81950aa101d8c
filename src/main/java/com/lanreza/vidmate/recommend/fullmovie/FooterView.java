/*
 * A centred row holding a small spinner and a text, padded by 12 dp. setStatus switches both
 * together, and getStatus lets the list tell whether a page is already loading.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;

/**
 * The last row of a paged list: status 2 while the next page loads (a spinner), any other status
 * offers more.
 */
public class FooterView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private int status;

    public FooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels: on a screen of density 2 the padding is 24 pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        // Starts in the offer-more state, with the spinner hidden.
        setStatus(1);
    }

    public void setStatus(int status) {
        this.status = status;
        progressBar.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        textView.setText(status == 2 ? R.string.g_loading : R.string.g_load_more);
    }

    public int getStatus() {
        return status;
    }
}
