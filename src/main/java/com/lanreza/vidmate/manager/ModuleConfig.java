package com.lanreza.vidmate.manager;

import java.util.Map;

/**
 * The app's modules that the remote configuration turned off (0 under their name in
 * "ctrl_module").
 */
public class ModuleConfig {
    public static boolean isDisabled(String module) {
        Map<String, Integer> modules = AdManager.getInstance().getAppConfig().getCtrlModule();
        Integer state = modules == null ? null : modules.get(module);
        return state != null && state == 0;
    }
}
