/*
 * Stand-in for skin.support's SkinCompatView (the skin library, which no registry serves): a plain
 * View, since the stand-in's one skin needs no re-colouring.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinCompatView extends View {
    public SkinCompatView(Context context) {
        super(context);
    }

    public SkinCompatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
