package com.lanreza.vidmate.ad.cms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.manager.BannerHelper;
import com.lanreza.vidmate.model.ad.VidmateAd;

/**
 * Opens what an ad of the app's own leads to: a web page (jump type "webview", its address in the
 * jump info) in the app's browser, else its click address.
 */
public class AdLauncher {
    public static void launch(Context context, VidmateAd ad, String from, int position, String adSet) {
        if (BannerHelper.BannerJumpEnum.webview.toString().equalsIgnoreCase(ad.getJumpType())) {
            BrowserHelper.openUrl(context, ad.getJumpInfo(), from, true, adSet, null, false);
        } else if (!TextUtils.isEmpty(ad.getClickUrl())) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl())));
        }
    }
}
