package com.lanreza.vidmate.ui.ad;

import android.support.v4.app.Fragment;

/**
 * A page of a list with ads; the ad SDK is not rebuilt and no ad ever loads. Its class name tags
 * the list pages in their screens.
 */
public class AdFragment extends Fragment {
}
