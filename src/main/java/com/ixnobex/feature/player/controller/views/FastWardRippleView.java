/*
 * Draws one anti-aliased circle in a translucent color that a caller animates. setCenter places
 * the circle and sets its maximum radius, and setProgress then grows the circle before fading the
 * whole view.
 */
package com.ixnobex.feature.player.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixnobex.library.player.util.ScreenUtils;
import com.player.feature.R;

public class FastWardRippleView extends View {

    private float centerX;
    private float centerY;

    private Paint paint;

    private float radius;
    private float maxRadius;

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white_10_p));
    }

    public FastWardRippleView(Context context) {
        super(context);
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FastWardRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setCenter(float centerX, float centerY){
        this.centerX = centerX;
        this.centerY = centerY;
        // The maximum radius is half the screen width. Until this runs, maxRadius is 0, so
        // setProgress keeps the radius at 0.
        maxRadius = ScreenUtils.getScreenWidth(getContext()) / 2;
    }

    public void setProgress(float progress){
        if (progress <= 0.5f){
            // In the first half, the radius grows linearly: progress 0.25 gives half of maxRadius,
            // and 0.5 gives all of it.
            radius = progress * maxRadius / 0.5f;
            invalidate();
        }else {
            float alphaProgress = progress - 0.5f;
            // Past 0.5 the radius stays put and alpha falls by 1 per 0.3 of progress: 0.65 gives
            // 0.5, and 0.8 gives 0.
            setAlpha(1.0f - alphaProgress / 0.3f);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
