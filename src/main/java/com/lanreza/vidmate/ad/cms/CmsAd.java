package com.lanreza.vidmate.ad.cms;

import com.lanreza.vidmate.ad.AdItem;

/**
 * An ad of the app's own ad service (CMS).
 */
public class CmsAd implements AdItem {
}
