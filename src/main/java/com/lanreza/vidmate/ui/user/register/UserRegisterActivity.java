package com.lanreza.vidmate.ui.user.register;

import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The sign-up screen of the sign-in service, which is not rebuilt here: only named, with the
 * request code that the sign-in screens start their steps for.
 */
public class UserRegisterActivity extends BaseSkinFragmentActivity {
    public static final int REQUEST_CODE = 1001;
}
