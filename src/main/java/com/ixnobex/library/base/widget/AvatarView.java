/*
 * Circular avatar that loads a URL through the app's ImageLoader and can draw a VIP badge at its
 * bottom-right corner, inside the padding. A badge appears only when the avVipSize attribute gives
 * a positive size. The avatar type picks a blue badge for 1 or 5, yellow for 4, and none
 * otherwise. Badge bounds are recomputed after each load and each measure. The badge is drawn
 * after the circular image, so it sits on top.
 */
package com.ixnobex.library.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.ixnobex.library.base.R;
import com.ixnobex.library.base.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarView extends CircleImageView {

    private Drawable badge;
    /**
     * Badge edge length in pixels, read from avVipSize. It stays 0 when the attribute is absent
     * and for views built in code, which disables badges.
     */
    private int vipSize = 0;
    private Drawable yellowBadge;
    private Drawable blueBadge;

    public AvatarView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyle, 0);
            vipSize = a.getDimensionPixelSize(R.styleable.AvatarView_avVipSize, 0);
            a.recycle();
        }
    }

    public void setAvatar(String url, int type){
        loadAvatar(url, type, R.color.base_bg_accent);
    }

    public void loadAvatar(String url, int type, int placeHolder) {
        ImageLoader.getInstance().getEngine()
                .loadImage(getContext(), this, url, placeHolder);
        if (vipSize > 0 && (type == 1 || type == 5)) {
            // Each badge drawable is loaded once per view and reused on later loads.
            if (blueBadge == null) {
                blueBadge = getResources().getDrawable(R.drawable.base_icon_vip_blue);
            }
            badge = blueBadge;
        } else if (vipSize > 0 && type == 4) {
            if (yellowBadge == null) {
                yellowBadge = getResources().getDrawable(R.drawable.base_icon_vip_yellow);
            }
            badge = yellowBadge;
        } else {
            badge = null;
        }
        updateBadgeBounds();
        invalidate();
    }

    public void setAvatarResource(@DrawableRes int resId) {
        setImageResource(resId);
        this.badge = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds depend on the measured size, so they are refreshed here. A badge chosen before
        // the first measure gets bounds computed from a zero size until then.
        updateBadgeBounds();
    }

    private void updateBadgeBounds() {
        if (badge != null && vipSize > 0) {
            badge.setBounds(new Rect());
            int right = getMeasuredWidth() - getPaddingRight();
            int bottom = getMeasuredHeight() - getPaddingBottom();
            // Example: a 120 px square with no padding and vipSize 36 gives bounds from 84,84 to
            // 120,120.
            badge.setBounds(right - vipSize, bottom - vipSize, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge != null) {
            badge.draw(canvas);
        }
    }
}
