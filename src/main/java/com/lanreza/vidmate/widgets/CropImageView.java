/*
 * Keeps the frame's position in bitmap pixels and converts it to screen pixels only when drawing,
 * using one scale that fits the whole bitmap in the view and centres it. The frame's side is the
 * bitmap's shorter side, so the frame can move along one axis only. setImageBitmap must be called
 * first: it centres the frame. A drag then moves the frame by the finger's travel divided by the
 * scale, kept inside the bitmap, and getCroppedBitmap cuts out that square.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture, fitted in the view, with a square crop frame (as large as the picture allows)
 * that a drag moves over it; the cropped bitmap is the picture's part inside the frame.
 */
public class CropImageView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The frame's left and top in the bitmap's pixels. */
    private float frameX;
    private float frameY;
    /**
     * The previous touch point in view coordinates, updated on every event so that each move is
     * measured from the one before it.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // For an 800×600 bitmap the frame is 600 px and starts at (100, 0).
        frameX = (bitmap.getWidth() - frameSize()) / 2f;
        frameY = (bitmap.getHeight() - frameSize()) / 2f;
        invalidate();
    }

    private int frameSize() {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    private float scale() {
        // The smaller ratio makes the whole bitmap fit; a 1080×1080 view with an 800×600 bitmap
        // gives 1.35.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // frameX and frameY stay between 0 and whole-number limits, so rounding keeps the square
        // inside the bitmap.
        return Bitmap.createBitmap(bitmap, Math.round(frameX), Math.round(frameY), frameSize(), frameSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the width is 0, which would make the scale 0.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), null);
        canvas.drawRect(left + frameX * scale, top + frameY * scale,
                left + (frameX + frameSize()) * scale, top + (frameY + frameSize()) * scale, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Only moves shift the frame, while a down event just records the start point below.
        // Returning true claims the gesture, so the move events keep coming.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            frameX = Math.max(0, Math.min(bitmap.getWidth() - frameSize(), frameX + (event.getX() - lastX) / scale));
            frameY = Math.max(0, Math.min(bitmap.getHeight() - frameSize(), frameY + (event.getY() - lastY) / scale));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
