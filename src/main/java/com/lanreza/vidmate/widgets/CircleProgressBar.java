/*
 * Draws a faint full ring, then a white arc from the top whose sweep is 360 × progress / 100
 * degrees, and, when a formatter is set, the formatted text centred inside. Each setter stores its
 * value and calls invalidate, so the next draw shows it.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with its progress (0 to 100), with the progress as text in its
 * middle unless the formatter is null.
 */
public class CircleProgressBar extends View {
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * By default the text is the progress followed by a percent sign, so 42 shows as "42%";
     * setting null hides the text.
     */
    private ProgressFormatter formatter = (progress, max) -> progress + "%";
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by the stroke width so that the stroke, centred on the oval's edge,
        // isn't clipped at the view's bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // -90 degrees starts the arc at twelve o'clock, and progress 25 sweeps 90 degrees.
        // Progress is not clamped here, and a sweep of 360 or more draws the whole ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
        if (formatter != null) {
            paint.setStyle(Paint.Style.FILL);
            // Subtracting half of descent plus ascent moves the baseline so that the middle of the
            // text sits on the view's centre line.
            canvas.drawText(formatter.format(progress, 100).toString(), getWidth() / 2f,
                    getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
