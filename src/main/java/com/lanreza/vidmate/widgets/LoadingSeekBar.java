package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that tells, at each draw, where its thumb is (its left and right edges in the bar's
 * coordinates), so that a loading sign can follow it.
 */
public class LoadingSeekBar extends SeekBar {
    public interface SeekbarDrawCallback {
        void onSeekbarDraw(float left, float right);
    }

    private SeekbarDrawCallback drawCallback;

    public LoadingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekbarDrawCallback(SeekbarDrawCallback callback) {
        drawCallback = callback;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawCallback != null && getThumb() != null) {
            Rect thumb = getThumb().getBounds();
            drawCallback.onSeekbarDraw(getPaddingLeft() + thumb.left - getThumbOffset(),
                    getPaddingLeft() + thumb.right - getThumbOffset());
        }
    }
}
