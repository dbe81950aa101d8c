package com.lanreza.vidmate.manager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.host.net.ApiClient;
import com.lanreza.vidmate.model.cofig.ConfigGeneral;
import com.lanreza.vidmate.model.cofig.ConfigSwitch;
import com.lanreza.vidmate.model.cofig.ConfigTime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's remote configuration. The config service answers one JSON object that holds the keys
 * of ConfigGeneral, ConfigSwitch and ConfigTime side by side; each is read from it with Gson, so a
 * key that is absent keeps its field's initializer. Until the service has answered, and when it
 * fails, the screens get those defaults or the last answer that was read. The switches that the
 * settings keep are in the app's preferences: pure mode ("pure_mode"), the meme tab's hiding
 * ("hide_meme_tab") and the user's restricted mode ("restricted_mode", which filters what search
 * shows).
 */
public class ConfigManager {
    static final String CONFIG_URL = "https://config-service.example/api/dev/config";

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();
    private static ConfigManager instance;

    private volatile ConfigGeneral config;
    private volatile ConfigSwitch switchConfig;
    private volatile ConfigTime timeConfig;

    /**
     * The first call starts with the defaults; the plug-in's application asks the service when it
     * starts (reload).
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
            instance.read("{}");
        }
        return instance;
    }

    /**
     * Asks the service, at the address that the setting gives now, on a thread of its own; the
     * answer replaces the values when it comes.
     */
    public static Future<?> reload() {
        final ApiClient client = new ApiClient();
        client.prepare(CONFIG_URL, data -> {
            if (client.hasError()) {
                Logger.e("config: %s %s", client.getErrorCode(), client.getErrorMessage());
            } else {
                getInstance().read(data);
            }
            return false;
        });
        return loader.submit(client::execute);
    }

    public ConfigGeneral getConfig() {
        return config;
    }

    public ConfigSwitch getSwitchConfig() {
        return switchConfig;
    }

    public ConfigTime getTimeConfig() {
        return timeConfig;
    }

    private void read(String json) {
        try {
            JsonObject doc = JsonParser.parseString(json).getAsJsonObject();
            Gson gson = new Gson();
            ConfigGeneral general = gson.fromJson(doc, ConfigGeneral.class);
            ConfigSwitch switches = gson.fromJson(doc, ConfigSwitch.class);
            ConfigTime times = gson.fromJson(doc, ConfigTime.class);
            config = general;
            switchConfig = switches;
            timeConfig = times;
        } catch (RuntimeException e) {
            Logger.error(e, "bad config");
        }
    }

    public static boolean isPureMode() {
        return AppPrefs.getBoolean("pure_mode", false);
    }

    public static boolean isMemeTabHidden() {
        return AppPrefs.getBoolean("hide_meme_tab", false);
    }

    public static boolean isSafeSearchEnabled() {
        return AppPrefs.getBoolean("restricted_mode", false);
    }

    public static void setRestrictedMode(boolean open) {
        AppPrefs.putBoolean("restricted_mode", open);
    }
}
