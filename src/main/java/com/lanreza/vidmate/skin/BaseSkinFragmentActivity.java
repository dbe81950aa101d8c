package com.lanreza.vidmate.skin;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's screens, which take the skin (day or night) of the app.
 */
public class BaseSkinFragmentActivity extends FragmentActivity {
}
