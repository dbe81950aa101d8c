/*
 * Holds one centered image that fills the button. A copy of a drawable flies in the root view's
 * overlay from the start rectangle to this button's place and size over 500 ms. When the flight
 * ends, the copy is removed and the button scales from 1.3 back to 1 over 200 ms.
 */
package com.lanreza.vidmate.ui.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The download button of a screen's title bar. A download started elsewhere on the screen flies
 * into it (its drawable, or the button's own image, moving from where the download started), and
 * the button then pulses.
 */
public class DownLoadAnimLayout extends FrameLayout {
    private final ImageView image;

    public DownLoadAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void startAnimation(int x, int y, int width, int height) {
        Drawable own = image.getDrawable();
        // A new drawable made from the constant state gets its own bounds, so moving it during the
        // flight does not move the button's own image. With no image set, nothing animates.
        startAnimationWithDrawable(x, y, width, height, own == null ? null : own.getConstantState().newDrawable().mutate());
    }

    public void startAnimationWithDrawable(final int x, final int y, final int width, final int height, final Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // The root view's overlay draws above every view on the screen, so the flying drawable is
        // not clipped by the button's parents.
        final ViewGroupOverlay overlay = ((ViewGroup) getRootView()).getOverlay();
        final int[] target = new int[2];
        getLocationInWindow(target);
        overlay.add(drawable);
        ValueAnimator flight = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        flight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // A linear blend by f. For example, with x = 100, a target left of 500 and f =
                // 0.5, left comes to 300.
                int left = (int) (x + (target[0] - x) * f);
                int top = (int) (y + (target[1] - y) * f);
                // The size also blends, from the starting width and height to this button's own
                // size.
                drawable.setBounds(left, top, left + (int) (width + (getWidth() - width) * f),
                        top + (int) (height + (getHeight() - height) * f));
            }
        });
        flight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed before the pulse starts, so the button's image never shows
                // twice.
                overlay.remove(drawable);
                image.setScaleX(1.3f);
                image.setScaleY(1.3f);
                image.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        });
        flight.start();
    }
}
