/*
 * Draws an animated success mark: a ring swept around the view's centred square, then a check
 * stroke that grows along a three-point path. startAnimation drives one linear value from 0 to 400
 * that feeds both parts: the first 360 units set sweepAngle and the rest set progress. Each update
 * calls invalidate, so onDraw repaints both parts from those two fields. The check path is defined
 * in dp for a 96 dp reference box and is rebuilt in onMeasure after scale is recomputed from the
 * measured width, so the check appears only once the view has been measured.
 */
package com.lanreza.vidmate.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanreza.vidmat.R;

public class SuccessView extends View {

    private Paint strokePaint;
    private float pathStrokeWidth;
    private float startX;
    private float startY;
    private float midX;
    private float midY;
    private float endX;
    private float endY;
    private PathMeasure pathMeasure;


    private Paint mArcPaint;
    private float sweepAngle;
    private float arcStrokeWidth;
    /**
     * -1 marks the density as not yet read; dpToPx fills it on first use.
     */
    private float density = -1;
    /**
     * Width in dp of the box the check coordinates are designed for; onMeasure divides the real
     * width by it to get scale.
     */
    private int referenceSize = 96;

    /**
     * Starts the ring at the top of the circle, since 0 degrees points right and angles grow
     * clockwise.
     */
    private float startAngle = -90;
    float progress = 0;
    float scale = 1;

     public SuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public SuccessView(Context context) {
        this(context, null);
    }

    public SuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 从属性里面读取参数
     *
     * @param attrs AttributeSet
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SuccessView);
        // Styleable entries are read by position: index 1 is the colour, 2 the check stroke width
        // and 0 the ring stroke width, both widths in dp.
        int color = a.getColor(1, -16737793);
        pathStrokeWidth = a.getFloat(2, 8.0f);
        arcStrokeWidth = a.getFloat(0, 6.0f);
        a.recycle();
        initPaints(color);
        // Gives the points a first value at scale 1; onMeasure recomputes them for the real size.
        updatePathPoints();
    }

    /**
     * 初始化画笔工具
     *
     * @param color
     */
    private void initPaints(int color) {
        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(pathStrokeWidth));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dpToPx(arcStrokeWidth));
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeJoin(Paint.Join.ROUND);

        mArcPaint.setColor(color);
    }

    /**
     * 根据当前view的尺寸计算连接点参数
     */
    private void updatePathPoints() {
        // Coordinates are in the 96 dp reference box; at density 2 and scale 1 the start point is
        // 58.5, 92.5 px, because dpToPx adds 0.5.
        startX = dpToPx(29) * scale;
        startY = dpToPx(46) * scale;

        midX = dpToPx(44) * scale;
        midY = dpToPx(61) * scale;

        endX = dpToPx(69) * scale;
        endY = dpToPx(36) * scale;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first so the check stroke lies over it.
        drawArc(canvas);
        drawCheckPath(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制打钩的动画
     *
     * @param canvas
     */
    private void drawCheckPath(Canvas canvas) {
        // pathMeasure is built only in onMeasure, so no check is drawn before the first measure
        // pass.
        if (pathMeasure == null) {
            return;
        }

        // The stroke width is rescaled on every draw so it follows the latest scale.
        strokePaint.setStrokeWidth(dpToPx(pathStrokeWidth) * scale);
        Path drawPath = new Path();
        // Progress 0 draws nothing and 1 draws the whole check; for a path length of 100 px and
        // progress 0.5, the first 50 px are drawn.
        float stop = pathMeasure.getLength() * progress;
        pathMeasure.getSegment(0, stop, drawPath, true);
        canvas.drawPath(drawPath, strokePaint);

    }

    /**
     * 绘制圆弧
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        // Inset in dp that keeps the ring's stroke inside the square.
        int gap = 3;

        mArcPaint.setStrokeWidth(dpToPx(arcStrokeWidth) * scale);
        Rect rect = canvas.getClipBounds();
        float left, right, top, buttom;
        // Trims the longer side of the clip bounds equally so the ring sits in a centred square; a
        // 300 by 200 clip gives distance 50 and a 200 by 200 square from left + 50 to right - 50.
        if (rect.width() > rect.height()) {
            int distance = rect.width() / 2 - rect.height() / 2;
            left = rect.left + distance;
            right = rect.right - distance;
            top = rect.top;
            buttom = rect.bottom;
        } else if (rect.width() < rect.height()) {
            int distanct = rect.height() / 2 - rect.width() / 2;
            top = rect.top + distanct;
            buttom = rect.bottom - distanct;
            left = rect.left;
            right = rect.right;
        } else {
            left = rect.left;
            right = rect.right;
            top = rect.top;
            buttom = rect.bottom;
        }

        canvas.drawArc(new RectF(left + dpToPx(gap), top + dpToPx(gap),
                        right - dpToPx(gap), buttom - dpToPx(gap)),
                startAngle, sweepAngle, false, mArcPaint);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Scale depends on width only; at density 2 a 193 px wide view gives 193 / 192.5, almost
        // exactly 1.
        scale = width / dpToPx(referenceSize);
        updatePathPoints();
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(midX, midY);
        path.lineTo(endX, endY);
        // The path is left open, so the measured length covers only the two strokes of the check.
        pathMeasure = new PathMeasure(path, false);
    }

    public float dpToPx(float dp) {
        if (density == -1) {
            density = getResources().getDisplayMetrics().density;
        }
        // The added 0.5 stays in the float result, so each conversion comes out half a pixel above
        // dp times density.
        return dp * density + 0.5f;
    }

    public void startAnimation(int delay, Animator.AnimatorListener listener) {
        progress = 0;
        sweepAngle = 0;
        clearAnimation();
        final float maxAngle = 400;
        // One value drives both parts: 0 to 360 sweeps the ring and 360 to 400 draws the check;
        // with a 400 ms duration that is one unit per millisecond.
        final ValueAnimator anim = ValueAnimator.ofFloat(0, maxAngle);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Negated so the ring grows counterclockwise from the top.
                sweepAngle = -value;
                invalidate();
                if (value > 360) {
                    // Maps 360..400 onto 0..1; a value of 380 gives progress 0.5, which draws half
                    // the check.
                    progress = (value - 360) / (maxAngle - 360);
                }

                // When the animator reports exactly the end value, showCompleted sets the final
                // ring and the full check.
                if (value == maxAngle) {
                    showCompleted();
                }

            }
        });

        anim.setDuration((long) maxAngle);
        anim.setInterpolator(new LinearInterpolator());
        anim.setStartDelay(delay);
        anim.addListener(listener);
        anim.start();
    }

    public void showCompleted() {
        // These are the values the animation ends on, so calling this directly shows the finished
        // mark without animating.
        sweepAngle = -400;
        progress = 1;
        invalidate();
    }

}
