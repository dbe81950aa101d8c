/*
 * Rotates a list of strings through a ViewFlipper, one TextView per string, styled from XML
 * attributes. A FlipRunnable posted on this view advances the flipper and reposts itself as long
 * as running is true. startFlipping and stopFlipping set that flag and post or remove the
 * runnable, and attaching or detaching the view calls them, with detached blocking a restart while
 * the view is off-window. A click on the flipper reports the shown string and its index to the
 * listener set with setItemOnClickListener.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.DensityUtils;

import java.util.List;

public class TextBannerView extends RelativeLayout {
    private int interval = 3000;
    private ViewFlipper flipper;
    private boolean singleLine = false;
    private int textColor = Color.BLACK;
    private int textSize = 16;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private boolean detached;
    private boolean hasAnimation = false;
    private int animationDirection = 0;

    @AnimRes
    private int inAnimRes = R.anim.anim_right_in;
    @AnimRes
    private int outAnimRes = R.anim.anim_left_out;

    private boolean hasDuration = false;
    private int duration = 1500;
    private boolean running;
    private List<String> datas;
    private FlipRunnable flipRunnable = new FlipRunnable();
    private ItemClickListener itemClickListener;

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextBannerViewStyle, defStyleAttr, 0);

        // Styleable entries are read by position, and each falls back to the field's initial value
        // when absent.
        interval = a.getInteger(3, interval);
        singleLine = a.getBoolean(4, false);
        textColor = a.getColor(5, textColor);

        if (a.hasValue(6)) {
            // The dimension arrives in pixels and is passed through DensityUtils.pxToSp, because
            // setTextSize takes sp.
            textSize = (int) a.getDimension(6, textSize);
            textSize = DensityUtils.pxToSp(context, textSize);
        }

        int gravityAttr = a.getInt(2, 0);
        // Any value other than 0, 1 or 2 keeps the left, vertically centred default.
        switch (gravityAttr) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

        }

        hasDuration = a.hasValue(0);
        duration = a.getInt(0, duration);

        hasAnimation = a.hasValue(1);
        animationDirection = a.getInt(1, animationDirection);
        a.recycle();

        // Direction 0 enters from the bottom, 1 from the top, 2 from the right and 3 from the
        // left; an unset or unknown direction keeps right-in and left-out.
        if (hasAnimation) {
            switch (animationDirection) {
                case 0:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case 2:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
            }
        } else {
            inAnimRes = R.anim.anim_right_in;
            outAnimRes = R.anim.anim_left_out;
        }

        flipper = new ViewFlipper(getContext());
        flipper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(flipper);
        // Starts the timer from the constructor; because running is set here, the later
        // onAttachedToWindow call does not post a second runnable.
        startFlipping();
        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPos = flipper.getDisplayedChild();
                // The displayed child index matches the list index only while the flipper holds
                // exactly the views that setDatas added.
                if (itemClickListener != null && datas != null && currentPos < datas.size())
                    itemClickListener.onItemClick(datas.get(currentPos), currentPos);
            }
        });
    }

    public void stopFlipping() {
        // Acts only while a runnable is posted, and clears running so startFlipping can post
        // again.
        if (running) {
            removeCallbacks(flipRunnable);
            running = false;
        }
    }

    public void startFlipping() {
        // detached is set in the window callbacks, so a call made while the view is off-window
        // does nothing.
        if (!running && !detached) {
            running = true;
            postDelayed(flipRunnable, interval);
        }
    }

    private void setAnimations(@AnimRes int inAnim, @AnimRes int outAnim) {
        // Each animation gets the duration attribute, 1500 ms by default, which overrides the
        // resource's own duration.
        Animation animIn = AnimationUtils.loadAnimation(getContext(), inAnim);
        animIn.setDuration(duration);
        flipper.setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(getContext(), outAnim);
        animOut.setDuration(duration);
        flipper.setOutAnimation(animOut);
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        if (this.datas != null && this.datas.size() > 0) {
            // Each string becomes a TextView inserted at its list index; a null or empty list adds
            // nothing but still replaces datas.
            for (int i = 0; i < this.datas.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setText(this.datas.get(i));
                textView.setSingleLine(singleLine);
                textView.setTextColor(textColor);
                textView.setTextSize(textSize);
                textView.setGravity(gravity);
                flipper.addView(textView, i);
            }
        }
    }

    public void setItemOnClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        stopFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        startFlipping();
    }

    private class FlipRunnable implements Runnable {

        @Override
        public void run() {
            if (running) {
                // Animations are reloaded before every flip, then showNext moves to the following
                // child.
                setAnimations(inAnimRes, outAnimRes);
                flipper.showNext();
                // The next flip waits for the animation plus the pause; with the defaults, 1500 +
                // 3000 gives 4500 ms between flips, after a first wait of only interval.
                postDelayed(this, interval + duration);
            } else {
                stopFlipping();
            }
        }
    }
}
