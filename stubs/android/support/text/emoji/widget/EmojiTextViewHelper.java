/*
 * Stand-in for support-emoji's EmojiTextViewHelper (com.android.support:support-emoji is not
 * served). Without EmojiCompat and its font there is nothing to replace, so, like the library
 * where EmojiCompat is unavailable, the filters and transformation stay as they are.
 */
package android.support.text.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    public EmojiTextViewHelper(TextView textView) {
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }

    public void updateTransformationMethod() {
    }

    public void setAllCaps(boolean allCaps) {
    }
}
