package com.lanreza.vidmate.skin;

import android.support.v4.app.Fragment;

/**
 * The base of the app's pages, which take the skin of their screen.
 */
public class BaseSkinFragment extends Fragment {
}
