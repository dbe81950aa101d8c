package com.lanreza.vidmate.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanreza.vidmate.model.youtube.YoutubeAccount;

/**
 * The signed-in YouTube account, kept as JSON under "ytb_account"; signed out while there is none.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public YoutubeAccount getAccount() {
        String json = AppPrefs.getString("ytb_account");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, YoutubeAccount.class);
    }

    public boolean isLoggedIn() {
        return getAccount() != null;
    }

    /** Keeps the account; null signs out. */
    public void setAccount(YoutubeAccount account) {
        AppPrefs.putString("ytb_account", account == null ? "" : new Gson().toJson(account));
    }
}
