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

    /**
     * Asks the config service again, as after a change of location.
     */
    public void reload() {
        ConfigManager.reload();
    }
}
