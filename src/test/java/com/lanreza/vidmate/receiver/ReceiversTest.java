/*
 * Tests broadcast receivers and the work they set off. A finished upgrade download is kept and its
 * installer opened only in the background. A connectivity change starts the push service. An
 * installed package gets a pinned shortcut and its downloaded apk removed. Runtime and Wi-Fi
 * settings broadcasts are stored and applied. The helpers poll a supplier while idling the main
 * looper, search started activities by action, and create an upgrade whose apk file exists.
 */
package com.lanreza.vidmate.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.work.WorkManager;

import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.ShortcutActivity;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.service.DownloadManager;
import com.lanreza.vidmate.download.service.DownloadService;
import com.lanreza.vidmate.manager.autoupgrade.AutoUpgradeManager;
import com.lanreza.vidmate.model.UpgradeInfo;
import com.lanreza.vidmate.pushmsg.VidmateService;
import com.lanreza.vidmate.pushmsg.work.PeriodicManager;
import com.lanreza.vidmate.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rechecks up to 500 times, 20 ms apart, so about 10 s, idling the main looper each round.
     * Returns null if the value never appears.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        for (int i = 0; i < 500 && found == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            found = value.get();
        }
        return found;
    }

    /**
     * Pops started activities until one has the action. Skipped intents are consumed, so a later
     * call only sees activities started afterwards.
     */
    private Intent nextActivity(String action) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    private UpgradeInfo upgrade() throws Exception {
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = "4.2300";
        info.apkPath = new File(app.getFilesDir(), "vidmate.apk").getPath();
        // createNewFile returns false if the file already exists, so the apk path must be fresh in
        // each test.
        assertTrue(new File(info.apkPath).createNewFile());
        return info;
    }

    @Test
    public void aFinishedUpgradeInTheBackgroundIsKeptAndItsInstallerOpenedByTheWorker() throws Exception {
        UpgradeInfo info = upgrade();
        Intent done = new Intent("vidmate.action.upgrade.download.complete").putExtra("UpgradeInfo", info);
        Screens screens = new Screens();
        // While MainActivity is on screen, the broadcast leaves no pending upgrade. Once the
        // activity is finished, the same broadcast stores it and opens the apk installer.
        screens.launch(new Intent(app, MainActivity.class));
        app.sendBroadcast(done);
        ShadowLooper.idleMainLooper();
        assertNull(AutoUpgradeManager.getPendingUpgrade());

        screens.current().finish();
        screens.follow(200);
        app.sendBroadcast(done);
        ShadowLooper.idleMainLooper();
        assertEquals(info.apkPath, AutoUpgradeManager.getPendingUpgrade().apkPath);
        Intent install = await(() -> nextActivity(Intent.ACTION_VIEW));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the installer leaves the upgrade pending, so later work can offer it again.
        assertEquals(info.apkPath, AutoUpgradeManager.getPendingUpgrade().apkPath);

        // Starting periodic work enqueues one unique periodic_install_apk job, which opens the
        // installer again.
        PeriodicManager.getInstance().startWork(app, "main_activity_on_create");
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodic_install_apk").get().size());
        assertNotNull(await(() -> nextActivity(Intent.ACTION_VIEW)));
    }

    @Test
    public void theNetworkComingBackStartsThePushService() {
        // The loop skips any other started service until it finds the push service. That service
        // is told the start came from a system broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(VidmateService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("system_on_broadcast", started.getStringExtra("from"));
    }

    @Test
    public void anInstalledAppGetsItsShortcutAndItsDownloadedApkGoes() throws Exception {
        // Installs a fake package with a launcher activity. Its label is stored in default
        // preferences under app_label_ plus the package name, which becomes the shortcut's short
        // label.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.game";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = pkg.packageName;
        launcher.name = "com.example.game.Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher.getComponentName());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher.getComponentName(),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_label_com.example.game", "Game").commit();
        File apk = new File(app.getFilesDir(), "game.apk");
        assertTrue(apk.createNewFile());
        // A download task for an apk file, tied to the package through #package, so the install
        // can find it and delete the file.
        VideoTask task = DownloadManager.getInstance().createTask("g", apk.getPath(), "apk", "");
        task.videoItem.put("#package", "com.example.game");
        DownloadManager.getInstance().addTask(task);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Waits until a shortcut is pinned, then until the apk file is gone.
        List<ShortcutInfo> pinned = await(() -> shortcuts.getPinnedShortcuts().isEmpty() ? null : shortcuts.getPinnedShortcuts());
        assertEquals("Game", pinned.get(0).getShortLabel().toString());
        assertEquals(Boolean.TRUE, await(() -> apk.exists() ? null : Boolean.TRUE));

        // The shortcut opens ShortcutActivity, which launches an activity in the installed
        // package.
        Intent open = pinned.get(0).getIntent();
        assertEquals(ShortcutActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(ShortcutActivity.class, open).setup();
        assertEquals(main.getPackage(), shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void processBroadcastsStoreRuntimeValuesAndHoldDownloadsToWifi() throws Exception {
        // The active network is mobile. After the Wi-Fi-only setting, a new download stays WAITING
        // instead of starting.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // UPDATE_RUNTIME stores its value in AppPrefs under the given key.
        app.sendBroadcast(new Intent("com.lanreza.vidmate.action.UPDATE_RUNTIME").putExtra("key", "url_js").putExtra("value", "x.js"));
        app.sendBroadcast(new Intent("com.lanreza.vidmate.action.DOWNLOAD_WIFI_SETTING").putExtra("is_only_wifi", true));
        ShadowLooper.idleMainLooper();
        assertEquals("x.js", AppPrefs.getString("url_js"));

        // Fully qualified names are used because the imported DownloadManager is the one in
        // download.service.
        com.lanreza.vidmate.VideoItem item = new com.lanreza.vidmate.VideoItem();
        item.put("@url", "http://cdn.example/v.mp4");
        VideoTask task = com.lanreza.vidmate.download.DownloadManager.getInstance().addTask(item);
        Thread.sleep(200);
        assertEquals(VideoTask.State.WAITING, task.getState());
        service.destroy();
    }
}
