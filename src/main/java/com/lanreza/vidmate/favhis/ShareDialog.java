package com.lanreza.vidmate.favhis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.share.ShareInfoEntity;
import com.lanreza.vidmate.share.PlatformType;
import com.lanreza.vidmate.share.ShareCallback;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.utils.FileNameUtils;

import java.io.File;

/**
 * Shares an item through the apps that take it (the system's share sheet): its title and its
 * link, the item's share value or its page's address; a file of the device (ShareType.file) goes
 * as a content address of the app's file provider, with its MIME type and the title as subject.
 * With a callback it first offers the choice of the app's favorites or the share sheet, and tells
 * the callback which was chosen.
 */
public class ShareDialog {
    private final Activity activity;
    private final String type;
    private String title;
    private final String link;
    private final String filePath;
    private ShareCallback callback;

    /** An item of the app's service, by its id and share value. */
    public ShareDialog(Activity activity, ShareType type, String id, String shareValue, String title) {
        this(activity, type.name(), shareValue, title, null, null);
    }

    public ShareDialog(Activity activity, String type, String shareValue, String title, String filePath, String checkType) {
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.link = shareValue;
        this.filePath = filePath;
    }

    /** A page of a site. */
    public ShareDialog(Activity activity, String title, String type, String url, String image, String shareTitle,
                       String description, String filePath, String checkType) {
        this(activity, type, url, TextUtils.isEmpty(shareTitle) ? title : shareTitle, filePath, checkType);
    }

    /** What the entity tells: its title, its type and its page's address. */
    public ShareDialog(Activity activity, ShareInfoEntity info) {
        this(activity, info.title, info.shareType.name(), info.url, info.picture, null, null, null, info.checkType);
    }

    /** A thing of a type by its value: a file of the device by its path. */
    public ShareDialog(Activity activity, String type, String value) {
        this(activity, type, value, null, value, null);
    }

    public void setShareTitle(String shareTitle) {
        this.title = shareTitle;
    }

    public void showFrom(String from) {
        show(from);
    }

    /** A tip that asks the user to share the item with friends. */
    public static void showShareTip(Activity activity, String title, String image, String link) {
        android.widget.Toast.makeText(activity, activity.getString(R.string.share_tip, title), android.widget.Toast.LENGTH_LONG).show();
    }

    /** Shares the video (with the streams found for it) from the screen named. */
    public void show(Video video, VideoInfoParser videoInfo, String from, String extra) {
        show(from);
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void show(final String from) {
        if (callback != null) {
            new AlertDialog.Builder(activity).setTitle(title)
                    .setItems(new CharSequence[]{activity.getString(R.string.g_favorite), activity.getString(R.string.g_share)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 1) {
                                        share(from);
                                    }
                                    callback.onPlatformSelected(which == 0 ? PlatformType.Favorite : PlatformType.System);
                                }
                            }).show();
            return;
        }
        share(from);
    }

    private void share(String from) {
        Intent send;
        if (ShareType.file.name().equals(type) && filePath != null) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
            String extension = FileNameUtils.getExtension(filePath);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.isEmpty() ? "" : extension.substring(1).toLowerCase());
            send = new Intent(Intent.ACTION_SEND).setType(mime != null ? mime : "*/*").putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_SUBJECT, title).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String text = TextUtils.isEmpty(link) ? title : title + " " + link;
            send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(Intent.createChooser(send, title));
        Analytics.getInstance().report("share", "type", type, "from", from);
    }
}
