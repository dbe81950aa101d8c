/*
 * Draws three dots in a row at the view's centre and moves a highlight across them while running:
 * the step runnable advances the lit index modulo 3, redraws, and posts itself again every 300 ms
 * until stop removes it.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Three balls that light up in turn while something loads, from start until stop.
 */
public class BallLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;
    private boolean running;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            lit = (lit + 1) % 3;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public BallLoadingView(Context context) {
        super(context);
    }

    public void start() {
        // The flag keeps a second start from queuing a second chain of steps, which would advance
        // the dots twice as fast.
        if (!running) {
            running = true;
            postDelayed(step, 300);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 5 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == lit ? 0xFFFFFFFF : 0x66FFFFFF);
            // Dot centres sit 4 r apart around the middle; with r = 10 px in a 100 px wide view,
            // they fall at 20, 50 and 80.
            canvas.drawCircle(getWidth() / 2f + (i - 1) * 4 * r, getHeight() / 2f, r, paint);
        }
    }
}
