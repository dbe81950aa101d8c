package com.lanreza.vidmate.common;

import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

/**
 * The base of the app's screens that show no skin of their own, such as the splash.
 */
public class BaseFragmentActivity extends BaseSkinFragmentActivity {
}
