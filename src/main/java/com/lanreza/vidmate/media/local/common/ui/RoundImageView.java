/*
 * ImageView that clips its drawing to a rectangle with rounded corners of a fixed 12-pixel radius.
 * onLayout records the current size, and onDraw builds the clip path from that size before letting
 * ImageView draw the image inside the clip.
 */
package com.lanreza.vidmate.media.local.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    float viewWidth;
    float viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // clipPath needs software rendering on older versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Views of 12 pixels or less in either dimension are drawn unclipped. Each corner is a
        // quadratic curve whose control point is the corner itself. Example: on a 100 by 60 view,
        // the top edge runs straight from x 12 to x 88 and then curves down to y 12 at the right
        // edge.
        if (viewWidth > 12 && viewHeight > 12) {
            float round = 12;
            // A new path is built on every draw from the sizes recorded in onLayout.
            Path clipPath = new Path();
            clipPath.moveTo(round, 0);
            clipPath.lineTo(viewWidth - round, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, round);
            clipPath.lineTo(viewWidth, viewHeight - round);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - round, viewHeight);
            clipPath.lineTo(round, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - round);
            clipPath.lineTo(0, round);
            clipPath.quadTo(0, 0, round, 0);

            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }
}
