/*
 * Feeds a canned config answer through ServerRule, reloads ConfigManager and waits for it, then
 * checks that the values reach AdManager's switch and app configs and ConfigManager's time and
 * general config, with defaults for absent keys. It also checks the per-country main tab rules,
 * and that an empty or non-JSON answer keeps the last values.
 */
package com.lanreza.vidmate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.model.cofig.ConfigGeneral;
import com.lanreza.vidmate.model.cofig.ConfigSwitch;
import com.lanreza.vidmate.model.cofig.MainTabSwitch;
import com.lanreza.vidmate.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void serviceAnswerGivesTheScreensItsValuesAndTheDefaultsOfAbsentKeys() throws Exception {
        // Keys left out of this answer, such as the exo player switch, the update dialog interval,
        // ad_switch and the private app name, are the ones whose asserted values come from
        // defaults.
        server.serve("api/dev/config", ("{\"privacy_jump_switch\":1,\"ad_master_switch\":0,\"url_cache_time\":5000,"
                + "\"privacy_policy_url\":\"http://policy\",\"private_lead_app\":{\"pkg\":\"p.vault\"},"
                + "\"ad_config\":{\"ad_feed_switch\":0},"
                + "\"main_tab_switch\":{\"myfiles_tab\":\" IN, id \",\"discover_tab\":\"!US\",\"moment_tab\":\"\"}}"));
        ConfigManager.reload().get();

        ConfigSwitch switches = AdManager.getInstance().getSwitchConfig();
        assertEquals(1, switches.getPrivacyJumpSwitch());
        assertEquals(0, switches.getAdMasterSwitch());
        assertEquals(3, switches.getExoPlayerSwitch());
        assertEquals(-1, switches.getmDiscoverSwitch());
        assertTrue(switches.getEnableHttpRange());
        assertEquals(5000, ConfigManager.getInstance().getTimeConfig().getUrlCacheTime());
        assertEquals(48, ConfigManager.getInstance().getTimeConfig().getUpdateDialogShowIntervalTime());
        ConfigGeneral general = AdManager.getInstance().getAppConfig();
        assertEquals("http://policy", ConfigManager.getInstance().getConfig().getPrivacyPolicyUrl());
        assertEquals("p.vault", general.getPrivateApp().getPkg());
        assertEquals("Video Vault", general.getPrivateApp().getName());
        assertEquals(0, general.getAdConfig().ad_feed_switch);
        assertEquals(1, general.getAdConfig().ad_switch);
        assertEquals(ConfigGeneral.ANAMODE_NATIVE_JS, general.getAnalysisMode());
        assertEquals(2, general.getWebViewInterceptParam().size());

        // Tab values are country lists matched without regard to case or spaces: " IN, id " gives
        // 1 for IN and ID and 0 for others, "!US" gives 0 for US and 1 for the rest, and an empty
        // or absent value gives -1.
        MainTabSwitch tabs = general.getMainTabSwitch();
        assertEquals(1, tabs.myfilesStatus("in"));
        assertEquals(1, tabs.myfilesStatus(" ID"));
        assertEquals(0, tabs.myfilesStatus("US"));
        assertEquals(0, tabs.myfilesStatus(""));
        assertEquals(1, tabs.discoverStatus("IN"));
        assertEquals(0, tabs.discoverStatus("us"));
        assertEquals(-1, tabs.momentStatus("IN"));
        assertEquals(-1, tabs.ytbLoginStatus("IN"));

        // a failed answer keeps what the last one gave
        server.serve("api/dev/config", "").delete();
        ConfigManager.reload().get();
        assertEquals(1, AdManager.getInstance().getSwitchConfig().getPrivacyJumpSwitch());
        // A body that is not JSON likewise leaves ad_master_switch at the earlier 0.
        server.serve("api/dev/config", "not json");
        ConfigManager.reload().get();
        assertEquals(0, AdManager.getInstance().getSwitchConfig().getAdMasterSwitch());
    }
}
