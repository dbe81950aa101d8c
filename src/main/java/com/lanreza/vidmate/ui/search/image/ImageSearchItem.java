/*
 * Shows one picture in a grid cell: a cover scaled to the picture's aspect ratio, a colored mask
 * behind it, and a like button. bind() stores the picture, and it must run before any like action
 * or event handler, because those read that field. A like changes the model at once, then sends
 * the change through LikeApi. A like tapped while logged out waits in pendingLogin until a
 * LoginEvent arrives. register() and unregister() attach the item to the default EventBus, which
 * is the only way its LoginEvent and LikeEvent handlers get called.
 */
package com.lanreza.vidmate.ui.search.image;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnobex.library.base.image.ImageCallback;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.events.LikeEvent;
import com.lanreza.vidmate.network.LikeApi;
import com.lanreza.vidmate.ui.user.LoginEvent;
import com.lanreza.vidmate.utils.ColorUtils;
import com.lanreza.vidmate.utils.IntentLauncher;
import com.lanreza.vidmate.widgets.CallbackHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageSearchItem extends FrameLayout {

    private ImageView coverImage;
    private View coverMask;
    private ImageView likeIcon;
    private RelativeLayout likeLayout;
    /**
     * Last non-null picture given to bind; a null argument keeps the previous one.
     */
    private PictureData picture;
    private int position;
    private int coverWidth;
    /**
     * Taken from the cover on the first bind that has a picture, then reused on every later bind.
     */
    private FrameLayout.LayoutParams coverParams;
    private LikeApi likeApi;
    private GradientDrawable maskDrawable;
    private CallbackHolder.ItemClickListener<PictureData> clickListener;
    private Context context;
    private boolean pendingLogin;
    private String source;

    public ImageSearchItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ImageSearchItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageSearchItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this frame and keeps the child views. The like area has its own
     * click listener, so Android delivers taps there to that listener and not to the item's
     * listener.
     */
    private void initView(Context context){
        inflate(context, R.layout.image_feed_list_item, this);
        this.context = context;
        coverImage = (ImageView) findViewById(R.id.iv_image_cover);
        coverMask = findViewById(R.id.iv_image_cover_mask);
        likeIcon = (ImageView) findViewById(R.id.iv_image_like);
        likeLayout = (RelativeLayout)findViewById(R.id.like_layout);
        maskDrawable = new GradientDrawable();

        likeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeClicked();
            }
        });

        // Passes the cover view, the picture and the adapter position set by bind to the listener;
        // if no listener was bound, the tap does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onItemClick(v, coverImage, picture, position);
                }
            }
        });
    }

    /**
     * The picture is cached before the login check, so it is stored even when the login flow
     * starts. Without a login the like is deferred: pendingLogin lets the LoginEvent handler apply
     * it after a successful login, and a login given up drops it when this window has the focus again.
     */
    public void onLikeClicked() {
        ImageSearchCache.getInstance().cache(picture);
        if (!UserManager.getInstance().isLoggedIn()) {
            pendingLogin = true;
            IntentLauncher.openLogin(context, source);
        } else {
            toggleLike();
        }
    }

    /**
     * If focus comes back before a LoginEvent is delivered, the deferred like is dropped and the
     * user must tap again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            pendingLogin = false;
        }
    }

    /**
     * LikeApi is created on first use and reused. The local count and flag change before the
     * request goes out, and the flag passed to sendLike is true when a like is being removed.
     * Example: liked with count 5 becomes unliked with count 4, and sendLike(picture, true) is
     * called.
     */
    private void toggleLike() {
        if (likeApi == null) {
            likeApi = new LikeApi();
        }
        animateLikeIcon(likeIcon);
        if (picture.isLiked()) { //如果此时已经喜欢
            picture.setLikeCount(picture.getLikeCount() - 1);
            picture.setLiked(false);
            likeApi.sendLike(picture, true);
        } else {
            picture.setLikeCount(picture.getLikeCount() + 1);
            picture.setLiked(true);
            likeApi.sendLike(picture, false);
        }
        updateLikeIcon();
    }

    /**
     * With a null picture, only source, position, width and listener change and the item is made
     * visible; the cover, mask and icon keep their old content.
     */
    public void bind(PictureData picture, int coverWidth, int position, ImageCallback callback, CallbackHolder.ItemClickListener<PictureData> clickListener, String source){
        this.source = source;
        if (picture != null) this.picture = picture;
        this.position = position;
        this.coverWidth = coverWidth;

        this.clickListener = clickListener;

        setVisibility(VISIBLE);
        if (picture != null) {

            // The height follows the picture's ratio, for example coverWidth 360 with an 800x1200
            // picture gives 360 * 1.5 = 540. If either dimension is 0 or less, the cover stays
            // square.
            int oldWidth = this.coverWidth;
            int coverHeight = this.coverWidth;

            int width = picture.getWidth();
            int height = picture.getHeight();
            if (width > 0 && height > 0) {
                coverHeight = (int) (this.coverWidth * (height * 1.0f / width));
            }

            // The cast only succeeds if the layout gives the cover FrameLayout params; a new
            // MATCH_PARENT params object is made only when the view has none.
            if (coverParams == null) {
                coverParams = (LayoutParams) coverImage.getLayoutParams();
                if(coverParams == null) {
                    coverParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight);
                }
            }

            // The stored width is set to MATCH_PARENT (-1), so unless coverWidth is -1 the width
            // check is true and the params are applied again on each bind.
            if (coverParams.width != oldWidth || coverParams.height != coverHeight) {
                coverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                coverParams.height = coverHeight;
                coverImage.setLayoutParams(coverParams);
            }

            String imgUrl = picture.getImg_big();

            if(getResources() != null) {
                maskDrawable.setColor(getResources().getColor(ColorUtils.getDefaultColor()));
            }
            coverMask.setBackgroundDrawable(maskDrawable);

            // An OutOfMemoryError while loading is printed and swallowed, so the like icon still
            // gets updated below.
            try {
                ImageLoader.getInstance().getLoader().load(imgUrl, coverImage, callback, null);
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            }
            updateLikeIcon();
        }
    }

    /**
     * Marks the icon selected and grows it from 20% to full size with the animator's default
     * duration.
     */
    private void animateLikeIcon(ImageView likeIcon) {
        if (likeIcon != null) {
            likeIcon.setSelected(true);
            likeIcon.setScaleX(0.2f);
            likeIcon.setScaleY(0.2f);
            likeIcon.animate().scaleX(1.0f).scaleY(1.0f).start();
        }
    }

    private void updateLikeIcon() {
        if (picture.isLiked()) {
            likeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.home_icon_like_hovered));
        } else {
            likeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.home_icon_like_white));
        }
    }

    /**
     * Every registered item receives this event, so pendingLogin limits the like to the item that
     * started the login; a failed login leaves the flag set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event != null && event.loggedIn && pendingLogin) {
            pendingLogin = false;
            toggleLike();
        }
    }

    /**
     * Syncs only the liked flag, not the count, for the picture with the same id when a like
     * changes elsewhere. It calls picture.getId(), so a picture must be bound before the item is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.id) && event.id.equals(picture.getId())) {
            picture.setLiked(event.isLike);
            updateLikeIcon();
        }
    }


    /**
     * The isRegistered check keeps repeated calls from registering the item twice; unregister
     * below uses the same check.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            PlayerLog.log("ImageFeedItem","onViewBind");
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            PlayerLog.log("ImageFeedItem","onViewDetached");
        }
    }


}
