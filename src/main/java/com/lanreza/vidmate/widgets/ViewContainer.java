/*
 * FrameLayout that passes every key event dispatched through it to an optional KeyEventHandler
 * before normal dispatch, so outside code can watch keys without changing where they go.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class ViewContainer extends FrameLayout{
    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyEventHandler keyEventHandler;

    public interface KeyEventHandler {
        void onKeyEvent(KeyEvent event);
    }

    /**
     * 设置按键事件分发时的key event handler
     * @param keyEventHandler
     */
    public void setKeyEventHandler(KeyEventHandler keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The handler only observes: its call cannot stop the event, and the result always comes
        // from the superclass dispatch.
        if (keyEventHandler != null) {
            keyEventHandler.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
}
