package com.lanreza.vidmate.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.image.detail.data.ImageParameter;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.model.user.UserSummary;
import com.lanreza.vidmate.ui.nineapp.NineAppsImageActivity;
import com.lanreza.vidmate.ui.user.FastLoginActivity;
import com.lanreza.vidmate.ui.user.SendSmsActivity;

/**
 * Opens the app's screens for the pages that need them.
 */
public class IntentLauncher {
    /**
     * The sign-in screen; from names what asked for it. With a user record known, the user goes on
     * as that user (FastLoginActivity); without one, signs in by phone (SendSmsActivity).
     */
    public static void openLogin(Context context, String from) {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        context.startActivity(new Intent(context, user == null ? SendSmsActivity.class : FastLoginActivity.class)
                .putExtra("from", from).putExtra("userInfo", user));
    }

    /**
     * A user's page. The app holds no page of a user (the community's user pages are not part of
     * it), so the click is only reported.
     */
    public static void openUserPage(Context context, String from, UserSummary user, int tab) {
        Analytics.getInstance().report("user_page", "from", from, "id", user == null ? null : user.getId());
    }

    /** A picture in full, when it has an image. */
    public static void openImageDetail(Context context, ImageParameter parameter, PictureData picture) {
        String image = TextUtils.isEmpty(picture.getImg_big()) ? picture.getImg() : picture.getImg_big();
        if (!TextUtils.isEmpty(image)) {
            NineAppsImageActivity.start(context, new String[]{image}, 0);
        }
    }

    /** Nothing is kept between the screens opened, so there is nothing to forget. */
    public static void reset() {
    }
}
