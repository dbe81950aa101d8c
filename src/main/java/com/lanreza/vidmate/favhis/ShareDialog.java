package com.lanreza.vidmate.favhis;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.share.ShareType;

/**
 * Shares an item through the apps that take text (the system's share sheet): its title and its
 * link, the item's share value or its page's address.
 */
public class ShareDialog {
    private final Activity activity;
    private final String type;
    private final String title;
    private final String link;

    /** An item of the app's service, by its id and share value. */
    public ShareDialog(Activity activity, ShareType type, String id, String shareValue, String title) {
        this(activity, type.name(), shareValue, title, null, null);
    }

    public ShareDialog(Activity activity, String type, String shareValue, String title, String filePath, String checkType) {
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.link = shareValue;
    }

    /** A page of a site. */
    public ShareDialog(Activity activity, String title, String type, String url, String image, String shareTitle,
                       String description, String filePath, String checkType) {
        this(activity, type, url, TextUtils.isEmpty(shareTitle) ? title : shareTitle, filePath, checkType);
    }

    public void show(String from) {
        String text = TextUtils.isEmpty(link) ? title : title + " " + link;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, title));
        Analytics.getInstance().report("share", "type", type, "from", from);
    }
}
