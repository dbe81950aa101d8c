package com.lanreza.vidmate.manager;

import com.lanreza.vidmate.model.cofig.ConfigGeneral;
import com.lanreza.vidmate.model.cofig.ConfigSwitch;

/**
 * Hands the screens the remote configuration that ConfigManager loads.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public ConfigGeneral getAppConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    public ConfigSwitch getSwitchConfig() {
        return ConfigManager.getInstance().getSwitchConfig();
    }

    /** The place of the first search's ad. */
    public static final String TYPE_SEARCH = "search";

    /**
     * Shows the interstitial ad of a place. The ad SDK is not rebuilt and no ad ever loads, so
     * nothing is shown.
     */
    public static void show(android.content.Context context, String type, String key, String from) {
    }

    /**
     * Asks the config service again, as after a change of location.
     */
    public void reload() {
        ConfigManager.reload();
    }
}
