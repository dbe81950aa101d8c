/*
 * Handles touches on TouchableSpans itself. On down it finds the span under the finger and presses
 * it. On up or cancel it unpresses that span, and it clicks it only when an up lands on the same
 * span. The view's highlight is made transparent, so the span's pressed colours are the only
 * feedback.
 */
package com.ixnobex.library.base.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnobex.library.base.widget.textview.span.TouchableSpan;

/**
 * A TextView whose TouchableSpans are pressed while touched and clicked on release. A touch that
 * misses every span is left to the view's own click handling.
 */
public class QMUISpanTouchFixTextView extends TextView {
    public QMUISpanTouchFixTextView(Context context) {
        this(context, null);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Transparent so no selection highlight covers the span, leaving the colours to
        // TouchableSpan.updateDrawState.
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Until this is set, the spans do not react to touch through this class; the movement method
     * is one shared instance.
     */
    public void setMovementMethodDefault() {
        setMovementMethod(SpanTouchMovementMethod.INSTANCE);
    }

    private static class SpanTouchMovementMethod extends LinkMovementMethod {
        /**
         * Every view that uses the movement method shares this instance, so pressedSpan is shared
         * too; a down on a second view replaces the span pressed on the first.
         */
        static final SpanTouchMovementMethod INSTANCE = new SpanTouchMovementMethod();
        private TouchableSpan pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Null when the down misses every span; the following moves then return false as
                // well.
                pressedSpan = spanAt(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared before the click, so the next gesture starts with no span even if the
                // handler throws.
                TouchableSpan span = pressedSpan;
                pressedSpan = null;
                if (span == null) {
                    return false;
                }
                span.setPressed(false);
                // A cancel, or an up that has slid onto other text, only unpresses the span.
                if (action == MotionEvent.ACTION_UP && span == spanAt(widget, buffer, event)) {
                    span.onClick(widget);
                }
                // Redraw so updateDrawState applies the normal colours again.
                widget.invalidate();
                return true;
            }
            // Down and move events end here: redraw to show the pressed state, and consume the
            // event only while a span is pressed.
            widget.invalidate();
            return pressedSpan != null;
        }

        private static TouchableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            // Before the first layout pass nothing can be hit.
            if (layout == null) {
                return null;
            }
            // View coordinates become layout coordinates by removing padding and adding scroll;
            // for example, x 50 with left padding 10 and no scroll reads the layout at x 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // Where spans overlap at the offset, the first one returned is taken.
            TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }
}
