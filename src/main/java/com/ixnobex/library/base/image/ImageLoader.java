/*
 * Loads images with Glide, either into an ImageView or only as a bitmap for a listener. Every
 * public form funnels into one of two loaders: displayImage with a view, or loadImage with a
 * listener alone. Both build the request through request, which rewrites http(s) addresses via
 * resolve and applies the display options. A Notifier, added when there is a listener, passes
 * Glide's outcome on to each callback name of the listener.
 */
package com.ixnobex.library.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanreza.vidmate.common.VidmateApplication;

/**
 * Loads images with Glide: into an ImageView, or as a bitmap for a listener alone. The setting
 * "vidmate.server" (a system property), when given, takes the place of the scheme, host and port
 * of every http(s) address. The loader and its calls go by the several names that the screens
 * use; the calls of one form load alike.
 */
public class ImageLoader {
    /**
     * One shared instance; getInstance and each getter below return it.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageLoader getLoader() {
        return this;
    }

    public ImageLoader getEngine() {
        return this;
    }

    public ImageLoader getImageLoader() {
        return this;
    }

    /** Shows the image in the view; the listener, if any, also gets its bitmap or failure. */
    public void displayImage(Object source, ImageView view, DisplayOptions options, ImageLoadListener listener) {
        // Glide.with(view) ties the load to the lifecycle of the view's screen, so it stops when
        // that screen goes away.
        RequestBuilder<Bitmap> request = request(Glide.with(view).asBitmap(), view.getContext(), source, options);
        // Without a listener no Notifier is attached and Glide alone handles the outcome.
        if (listener != null) {
            request = request.listener(new Notifier(source, listener));
        }
        request.into(view);
    }

    public void displayImage(Object source, ImageView view, DisplayOptions options) {
        displayImage(source, view, options, null);
    }

    public void display(Object source, ImageView view, DisplayOptions options) {
        displayImage(source, view, options, null);
    }

    public void display(Object source, ImageView view, DisplayOptions options, ImageLoadListener listener) {
        displayImage(source, view, options, listener);
    }

    public void display(Object source, ImageView view, ImageCallback callback) {
        // No options here, so no placeholder and no rounded corners.
        displayImage(source, view, null, callback);
    }

    public void load(Object source, ImageView view, ImageCallback callback, DisplayOptions options) {
        displayImage(source, view, options, callback);
    }

    public void load(Object source, ImageView view, DisplayOptions options) {
        displayImage(source, view, options, null);
    }

    public void loadImage(Object source, ImageView view, DisplayOptions options) {
        displayImage(source, view, options, null);
    }

    public void loadImage(Object source, ImageView view, DisplayOptions options, ImageLoadListener listener) {
        displayImage(source, view, options, listener);
    }

    public void loadWithListener(Object source, ImageView view, DisplayOptions options, ImageLoadListener listener) {
        displayImage(source, view, options, listener);
    }

    public void displayWithListener(Object source, ImageView view, DisplayOptions options, ImageLoadListener listener) {
        displayImage(source, view, options, listener);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholderResId) {
        // A placeholder id of 0 shows no placeholder, as toRequestOptions skips it.
        displayImage(url, view, DisplayOptions.withPlaceholder(placeholderResId), null);
    }

    /** Loads the image's bitmap for the listener alone. */
    public void loadImage(Object source, DisplayOptions options, ImageLoadListener listener) {
        // With no view to follow, the load is tied to the application context and lives beyond any
        // one screen.
        Context context = VidmateApplication.getAppContext();
        request(Glide.with(context).asBitmap(), context, source, options).listener(new Notifier(source, listener))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    public void loadBitmap(Object source, DisplayOptions options, ImageLoadListener listener) {
        loadImage(source, options, listener);
    }

    public void displayImage(Object source, DisplayOptions options, ImageLoadListener listener) {
        loadImage(source, options, listener);
    }

    private static RequestBuilder<Bitmap> request(RequestBuilder<Bitmap> builder, Context context, Object source, DisplayOptions options) {
        // The rewritten address goes to Glide, while the listener is told the address as given.
        builder = builder.load(resolve(source));
        // Null options leave the request as Glide's defaults.
        return options == null ? builder : builder.apply(options.toRequestOptions(context));
    }

    static Object resolve(Object source) {
        String server = System.getProperty("vidmate.server");
        // Non-string sources such as resource ids pass through unchanged, as do strings that are
        // not http(s) addresses (case ignored) and all sources when the property is unset or
        // empty.
        if (!(source instanceof String) || !((String) source).matches("(?i)https?://.*")
                || server == null || server.isEmpty()) {
            return source;
        }
        String address = (String) source;
        // Starts the search just past the "//" after the scheme, so the first slash found begins
        // the path; the path keeps its query and fragment.
        int path = address.indexOf('/', address.indexOf("//") + 2);
        // Trailing slashes are cut from the setting so that the path's own leading slash does not
        // double; an address with no slash after its host yields the setting alone.
        return server.replaceAll("/+$", "") + (path < 0 ? "" : address.substring(path));
    }

    private static class Notifier implements RequestListener<Bitmap> {
        private final String url;
        private final ImageLoadListener listener;

        Notifier(Object source, ImageLoadListener listener) {
            // Keeps the source as given, before resolve, so listeners see the address they asked
            // for.
            this.url = source == null ? null : source.toString();
            this.listener = listener;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            listener.onLoaded(url, bitmap);
            listener.onLoadSuccess(url, bitmap);
            listener.onLoadingComplete(url, bitmap);
            listener.onLoadComplete(url, bitmap);
            listener.onSuccess(url, bitmap);
            // Returning false lets Glide go on to put the bitmap into the target.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Glide may report a failure with no exception, so a generic one carrying the address
            // is made for the listener.
            Exception error = e != null ? e : new Exception("image load failed: " + url);
            listener.onFailed(url, error);
            listener.onLoadFailed(url, error);
            listener.onLoadingFailed(url, error);
            listener.onFailure(url, error);
            return false;
        }
    }
}
