/*
 * Builds an alert dialog with the item's title and the share message. The share button calls the
 * listener's onShare. The cancel button and the back key both cancel the dialog and reach the
 * listener's onCancel through the cancel listener.
 */
package com.lanreza.vidmate.recommend.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.recommend.fullmovie.Movie;
import com.lanreza.vidmate.recommend.tvshow.Series;

/**
 * Asks the user to share a movie or a TV show, which unlocks its downloads: sharing or leaving is
 * told to the listener.
 */
public class GuideDialog {
    public interface GuideListener {
        void onCancel();

        void onShare();
    }

    private final Context context;
    /**
     * The button handlers call this directly, so setListener has to be called before show.
     */
    private GuideListener listener;
    /**
     * Set by setMovie or setSeries; whichever is called later wins.
     */
    private String title;

    public GuideDialog(Context context) {
        this.context = context;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void setMovie(Movie movie) {
        title = movie.getTitle();
    }

    public void setSeries(Series series) {
        title = series.getName();
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title).setMessage(R.string.share_guide_message)
                .setPositiveButton(R.string.g_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The share button dismisses the dialog without cancelling it, so onCancel
                        // does not follow onShare.
                        listener.onShare();
                    }
                })
                .setNegativeButton(R.string.g_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling instead of dismissing sends the cancel button down the same
                        // onCancel path as the back key.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                }).show();
    }
}
