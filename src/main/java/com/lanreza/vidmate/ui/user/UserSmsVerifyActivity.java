package com.lanreza.vidmate.ui.user;

import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The screen where the SMS code is entered, reached when the sign-in service has sent one. That
 * service is not rebuilt here (its stand-in never sends a code), so the screen is only named:
 * its extras, for the screens that start it.
 */
public class UserSmsVerifyActivity extends BaseSkinFragmentActivity {
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_NATION_CODE = "nation_code";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_SUPPORT_VOICE_SMS = "support_voice_sms";
}
