/*
 * Splash screen that reads launch extras, may request and show a splash ad, and then moves once to
 * either the language chooser or the main screen. Navigation can start from several places: a
 * fallback timer, an ad error, the ad page finishing, or onStart after an ad was shown. The
 * navigated flag makes later triggers do nothing once one has fired. adImpressed and adClicked
 * record the ad's progress, so that neither the timer nor the ad page's end cuts off an ad the
 * user is viewing or has clicked. Launch extras are kept in fields and copied onto the intent for
 * the main screen.
 */
package com.lanreza.vidmate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.impl.ModuleSDK;
import com.android.impl.api.SplashAd;
import com.android.impl.api.SplashAdListener;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.ad.newad.AdConfig;
import com.lanreza.vidmate.ad.newad.AdStatsReporter;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.CacheManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.ui.ad.AdStateManager;
import com.lanreza.vidmate.ui.language.ChooseLanguageActivity;
import com.lanreza.vidmate.utils.ActivityUtils;
import com.lanreza.vidmate.utils.PrefsUtils;

public class WelcomeActivity extends BaseFragmentActivity {

    private Handler handler = new Handler();
    private Bundle extras = null;
    private String jsOpenData = null;
    private String fbOpenData = null;

    /**
     * Step markers for startStep; startSequence sets stateStarted once its steps have run.
     */
    private final int stateNone = 0x00;
    private final int stateStarted = 0x01;
    private final int stateReady = 0x02;
    private int startStep = stateNone;
    private ImageView backgroundView;

    /**
     * Wait before the fallback navigation; scheduleFallback overwrites it depending on whether ads
     * are enabled.
     */
    private long delayMillis = 2000;
    private boolean firstLaunch = true;
    /**
     * Read once in onCreate and passed to the main screen; gotoChooseLanguage clears it.
     */
    private boolean firstInstall = false;

    private boolean adImpressed=false;
    private boolean navigated  =false;
    private SplashAd splashAd;
    private long adShowTime;
    private long adRequestTime;
    private boolean adClicked;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        // Any runtime failure during startup skips the splash flow and opens the main screen
        // directly.
        try {
            firstInstall = ShareAnalytics.checkFirstInstall();

            readIntentExtras();
            ShareAnalytics.reportStartup();
            startSequence();

        } catch (RuntimeException e) {
            e.printStackTrace();
            gotoMainActivity();
            return;
        }

    }

    public void applyWindowStyle() {
        setContentView(R.layout.welcome);
        backgroundView = (ImageView)findViewById(R.id.ivWelbg);
    }

    private void startSequence() {

        // Requests an ad only when ads are globally enabled, the ad SDK is ready and the splash
        // placement is turned on; otherwise only the fallback timer navigates.
        if (AdConfig.enabled && ModuleSDK.readyForInAppAds() && AdConfig.isPlacementEnabled("splash_screen_ad")
                ) {

            PrefsUtils.put("key_lite_ad_start_splash", System.currentTimeMillis());

            loadSplashAd();
        }

        recordFirstStart();
        applyWindowStyle();

        scheduleFallback();

        startStep = stateStarted;

    }

    private void recordFirstStart() {
        // The preference defaults to true, so only the very first run stores the install time in
        // seconds and marks a first start.
        if (PrefsUtils.get("first_start_app", true)) {
            PrefsUtils.put("first_start_app", false);
            AdStateManager.getInstance().setFirstStart(true);
            PrefsUtils.put("k_install_time", System.currentTimeMillis() / 1000);
        } else {
            AdStateManager.getInstance().setFirstStart(false);
        }
    }

    // move on if no splash ad has been shown within the delay
    private void scheduleFallback() {
        // Waits 2 s when ads are enabled, giving an ad time to load, and 0.5 s otherwise.
        if( AdConfig.enabled ){
            delayMillis = 2000;
        } else{
            delayMillis = 500;
        }

        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips navigation if an ad has been shown, leaving navigation to the ad
                    // callbacks or onStart, or if navigation has already happened.
                    if( !adImpressed && !navigated ) {
                        WelcomeActivity.this.gotoNextActivity();
                    }
                }
            },
            delayMillis);
    }


    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                extras = intent.getExtras();
                jsOpenData = intent.getStringExtra("jsOpenData");
                // The deep-link parameter is the p query parameter of target_url inside the
                // al_applink_data bundle; any exception while reading it is caught, and the fields
                // already set are kept.
                Bundle b = intent.getBundleExtra("al_applink_data");
                if(b!= null)
                 fbOpenData = Uri.parse(b.getString("target_url")).getQueryParameter("p");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Once an ad has been shown, returning to this screen, for example after the ad opened
        // another screen, triggers navigation; the flag is cleared afterwards.
        if( adImpressed && !navigated ) {
            gotoNextActivity();
            adImpressed = false;
        }
    }

    public void loadSplashAd() {
        // Releases any earlier ad before a new one replaces it.
        if( splashAd != null ) splashAd.destroy();
        splashAd = new SplashAd(getApplicationContext(), "splash_test3");
        splashAd.setAdListener(adListener);
        splashAd.load();
        AdStatsReporter.reportRequest("splash_screen_ad");
        // Stored as the start time, so load and fail events report how long the request took.
        adRequestTime = System.currentTimeMillis();
    }

    public void showSplashAd() {

        if( splashAd != null && splashAd.isLoaded() ) {
            splashAd.show();
        } else{
            PlayerLog.log("WelcomeSplash", "splash ad not prepared");
        }
    }


    private SplashAdListener adListener = new SplashAdListener() {
        @Override
        public void onAdLoaded() {
            AdStatsReporter.reportEvent("splash_screen_ad", "load",
                String.valueOf(System.currentTimeMillis() - adRequestTime));
            PlayerLog.log("WelcomeSplash", "splash ad load");
            // An ad that arrives after navigation is not shown.
            if( !navigated ) {
                showSplashAd();
            }
        }

        @Override
        public void onAdError(String error) {
            AdStatsReporter.reportEvent("splash_screen_ad", "fail",
                    String.valueOf(System.currentTimeMillis() - adRequestTime));
            PlayerLog.log("WelcomeSplash", "splash ad error "+error);
            // An ad failure navigates at once instead of waiting for the fallback timer.
            if( !navigated ) {
                gotoNextActivity();
            }
        }

        @Override
        public void onAdImpression() {
            AdStatsReporter.reportEvent("splash_screen_ad", "suc");
            adShowTime = System.currentTimeMillis();
            PlayerLog.log("WelcomeSplash", "splash ad show");
            // Stops the fallback timer from navigating while the ad is on screen.
            adImpressed = true;
        }

        @Override
        public void onAdClick() {
            AdStatsReporter.reportTimedEvent("splash_screen_ad", "click",
                String.valueOf(System.currentTimeMillis() - adShowTime));
            PlayerLog.log("WelcomeSplash", "splash ad click");
            // Suppresses navigation in onPageFinish; after a click, navigation waits for onStart.
            adClicked = true;
        }

        @Override
        public void onAdClose() {
            AdStatsReporter.reportTimedEvent("splash_screen_ad", "close",
                String.valueOf(System.currentTimeMillis() - adShowTime));
            PlayerLog.log("WelcomeSplash", "splash ad close");
        }

        @Override
        public void onAdSkip() {
            PlayerLog.log("WelcomeSplash", "splash ad skip");
        }

        @Override
        public void onCountDownFinish() {
            PlayerLog.log("WelcomeSplash", "splash ad countdown finish ");
        }

        @Override
        public void onPageFinish() {
            PlayerLog.log("WelcomeSplash", "splash ad page finish ");

            if( !navigated && !adClicked) {
                gotoNextActivity();
            }
        }
    };


    /**
     * Marks navigation first, so that every timer and callback still pending becomes a no-op.
     * isF_P uses a plain string comparison of the stored version: "4.1000" is below "4.2200" and
     * so gives true, while an empty value gives false.
     */
    private void gotoNextActivity() {
        PlayerLog.log("WelcomeSplash", "gotoNextActivity");
        navigated = true;
        String pre = AppPrefs.getString("appprever");

        boolean hasCache = CacheManager.hasCache();
        boolean isF_P = false;
        if (TextUtils.isEmpty(pre)) {
            isF_P = false;
        } else if (pre.compareTo("4.2200") < 0) {
            isF_P = true;
        }
        String country = AppPrefs.getString("country");
        boolean isIndia = country.equalsIgnoreCase("IN");
        // Parsed as (hasCache && isF_P || firstInstall) && isIndia, so the language chooser opens
        // only when the stored country is IN.
        if ((hasCache && isF_P || firstInstall) && isIndia) {
            gotoChooseLanguage();
            return;
        }

        gotoMainActivity();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VidmateApplication.getInstance().setProFlag(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VidmateApplication.getInstance().setProFlag(false);
        // Removes the pending fallback runnable so that it cannot navigate after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if( splashAd != null ) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    /**
     * Copies the original extras first, so the explicit jsOpenData, fbOpenData and firstInstall
     * values override any keys of the same name.
     */
    private void copyIntentExtras(Intent intent){

        if (extras != null) {
            intent.putExtras(extras);
        }
        if (jsOpenData != null) {
            intent.putExtra("jsOpenData", jsOpenData);
        }

        if (fbOpenData != null) {
            intent.putExtra("fbOpenData", fbOpenData);
        }
        intent.putExtra("firstInstall", firstInstall);

    }

    public void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        copyIntentExtras(intent);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
        finish();
    }

    /**
     * Does not forward the launch extras, unlike gotoMainActivity.
     */
    private void gotoChooseLanguage(){
        firstInstall = false;
        Intent intent = new Intent(this, ChooseLanguageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
        finish();
    }

}
