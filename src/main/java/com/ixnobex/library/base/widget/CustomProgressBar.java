/*
 * Progress bar that colors its drawing with the app's loading gradient. On API 16 and below it
 * only color-filters the indeterminate drawable with the accent color. Above that, it keeps a
 * Paint whose presence switches onDraw to a layered path. onMeasure rebuilds the diagonal gradient
 * at the measured size. onDraw draws the normal bar into an offscreen layer, then fills the layer
 * with the gradient in SRC_IN mode, so the gradient shows only where the bar has pixels.
 */
package com.ixnobex.library.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixnobex.library.base.R;

public class CustomProgressBar extends ProgressBar {

    private Paint paint;
    private LinearGradient gradient;
    private int width, height;

    public CustomProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        if (Build.VERSION.SDK_INT <= 16) {
            getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.base_color_accent),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // SRC_IN keeps the destination's coverage and takes its color from the source, so the
            // filled rectangle recolors the bar without painting its background.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (paint != null) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // The gradient runs from the top-left to the bottom-right corner of the measured view
            // and is clamped beyond those points.
            gradient = new LinearGradient(0, 0, width, height,
                    ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_start, null),
                    ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_end, null),
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (paint != null) {
            // The separate layer limits SRC_IN to the bar's own pixels rather than whatever the
            // canvas already holds beneath the view.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.drawRect(0, 0, width, height, paint);
            canvas.restoreToCount(saveCount);
        } else {
            try {
                super.onDraw(canvas);
            } catch (Throwable t) {
            }
        }
    }
}
