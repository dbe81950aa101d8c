/*
 * Renders a second-level comment as one styled text. It shows a bold, tappable author name with a
 * colon, an optional bold reply-target name, the comment text, and, when an image is attached, an
 * inline icon with an " IMAGE" label. Tapping a name posts a jump-to-user CommentEvent on the
 * "key_comment_event" LiveEventBus channel. Tapping the image part hands the Image to the caller's
 * listener. Emoji handling is wired into filters and all-caps only while EmojiManager reports it
 * enabled.
 */
package com.ixnobex.feature.comment.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.text.emoji.widget.EmojiTextViewHelper;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.ixnobex.feature.base.host.entity.UserEntity;
import com.ixnobex.feature.comment.R;
import com.ixnobex.feature.comment.publish.entity.CommentEvent;
import com.ixnobex.feature.emoji.EmojiManager;
import com.ixnobex.library.base.entity.Image;
import com.ixnobex.library.base.eventbus.LiveEventBus;
import com.ixnobex.library.base.widget.textview.QMUISpanTouchFixTextView;
import com.ixnobex.library.base.widget.textview.span.AlignImageSpan;
import com.ixnobex.library.base.widget.textview.span.TouchableSpan;

/**
 * 显示二级评论
 */
public class ChildCommentView extends QMUISpanTouchFixTextView {

    /**
     * These fields are static, so every instance shares them. Each constructor call rereads them
     * from the skin resources, and all views' spans use whichever values were loaded last.
     */
    private static int textColor, translucentTextColor, titleColor, translucentTitleColor;

    public ChildCommentView(Context context) {
        this(context, null);
    }

    public ChildCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
    }

    private void initColors() {
        textColor = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.base_txt_img);
        // The masks keep the RGB bits and cap the alpha. An opaque 0xFF333333 would become
        // 0x40333333 here, and 0x90333333 with the title mask below.
        translucentTextColor = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.base_txt_img) & 0x40FFFFFF;
        titleColor = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.base_txt_title);
        translucentTitleColor = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.base_txt_title) & 0x90FFFFFF;
        setMovementMethodDefault();

        if (EmojiManager.isEnabled()) {
            getEmojiTextViewHelper().updateTransformationMethod();
        }
    }

    /**
     * The helper is created lazily and has no initializer. Java runs field initializers after
     * super(), so an initializer would discard a helper created by an override called from the
     * superclass constructor.
     */
    private EmojiTextViewHelper emojiHelper;

    private EmojiTextViewHelper getEmojiTextViewHelper() {
        if (emojiHelper == null) {
            emojiHelper = new EmojiTextViewHelper(this);
        }
        return emojiHelper;
    }

    /**
     * When emoji support is on, the helper wraps the given filters so emoji input is processed;
     * otherwise the filters pass through unchanged.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        if (EmojiManager.isEnabled()) {
            super.setFilters(getEmojiTextViewHelper().getFilters(filters));
        } else {
            super.setFilters(filters);
        }
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        if (EmojiManager.isEnabled()) {
            getEmojiTextViewHelper().setAllCaps(allCaps);
        }
    }

    /**
     * Read when a name span is tapped, not when it is built, so a reused view reports the id from
     * its most recent bind.
     */
    String commentId;

    public void bindComment(String text, final UserEntity user, final UserEntity target, final Image image, String commentId,
                            final OnClickListener onImageClickListener) {
        this.commentId = commentId;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (user != null) {
            builder.append(buildUserSpan(user.getNickname() + ":", user));
            builder.append("  ");
        }

        // The reply target appears only when present and not the same user as the author, as
        // judged by UserEntity.isEquals.
        if (target != null && !UserEntity.isEquals(user, target)) {
            builder.append(buildUserSpan(target.getNickname(), target));
            builder.append("  ");
        }

        builder.append(text);

        if (image != null) {
            builder.append(" ");
            // len marks where the image part starts, just after the separating space; both spans
            // below start here.
            int len = builder.length();
            builder.append("[img]");
            Drawable drawable = getResources().getDrawable(R.drawable.base_icon_image);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            builder.setSpan(new AlignImageSpan(drawable, -100), len, len + "[img]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(" IMAGE");
            // This span runs from the icon through " IMAGE", so tapping either one reaches the
            // listener.
            builder.setSpan(new TouchableSpan(textColor, textColor, 0,
                    translucentTextColor) {
                @Override
                public void onSpanClick(View widget) {
                    if (onImageClickListener != null) {
                        // The Image travels on the clicked widget's tag, because OnClickListener
                        // receives only a View.
                        widget.setTag(image);
                        onImageClickListener.onClick(widget);
                    }
                }
            }, len, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setText(builder);
    }

    private SpannableString buildUserSpan(String user, final UserEntity userId) {
        SpannableString name = new SpannableString(user);
        name.setSpan(new TouchableSpan(titleColor,
                translucentTitleColor, 0, 0) {
            @Override
            public void onSpanClick(View widget) {
                // Posts a jump-user event carrying this view's current commentId and the tapped
                // user to whatever observes key_comment_event.
                LiveEventBus.get().with("key_comment_event")
                        .setValue(CommentEvent.createJumpUserEvent(ChildCommentView.this.commentId, userId));
            }
        }, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        name.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return name;
    }

}
