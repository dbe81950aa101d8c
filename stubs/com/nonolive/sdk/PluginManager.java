/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry). It answers the
 * app's calls about the plug-in, with listeners told on the main thread:
 * - checkUpdate asks <server>/nonolive/update, the server being the setting "vidmate.server" (a
 *   system property), for JSON {"versionCode", "versionName", "downloadUrl", "md5"}; without the
 *   setting there is no update service and the check fails;
 * - download fetches the update's address (its scheme, host and port also taken from the setting)
 *   into the configured apk path, telling the progress;
 * - install copies that apk into the app's files as the installed plug-in, of the version last
 *   downloaded; uninstall removes it.
 * The plug-in itself, a whole live-streaming app, is not rebuilt: starting it only marks it
 * running, and no screen of it opens.
 */
package com.nonolive.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.nonolive.sdk.download.DownloadTask;
import com.nonolive.sdk.model.PluginCallbacks;
import com.nonolive.sdk.model.UpdateInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private PluginConfig config;
    private boolean running;

    public static PluginManager getInstance() {
        return instance;
    }

    public void init(Context context, PluginConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("nonolive_sdk", Context.MODE_PRIVATE);
    }

    private File installedApk() {
        return new File(context.getFilesDir(), "nonolive/" + config.getPluginName() + ".apk");
    }

    public boolean isInstalled() {
        return installedApk().isFile();
    }

    public int getInstalledVersion() {
        return isInstalled() ? prefs().getInt("installed_version", 0) : 0;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean startPlugin(Activity activity) {
        running = isInstalled();
        return running;
    }

    public void openPlugin(Activity activity, String apkPath) {
    }

    public void checkUpdate(Context context, final PluginCallbacks.UpdateListener listener) {
        new Thread(() -> {
            try {
                String server = System.getProperty("vidmate.server");
                if (server == null || server.isEmpty()) {
                    throw new IOException("no update service");
                }
                HttpURLConnection connection = open(server.replaceAll("/+$", "") + "/nonolive/update?"
                        + config.query() + "&version=" + getInstalledVersion());
                JSONObject json;
                try (InputStream in = connection.getInputStream()) {
                    json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                UpdateInfo info = new UpdateInfo(json.getInt("versionCode"), json.getString("downloadUrl"), json.getString("md5"));
                info.versionName = json.optString("versionName");
                info.hasUpdate = info.versionCode > getInstalledVersion();
                main.post(() -> listener.onUpdateSuccess(info));
            } catch (Exception e) {
                main.post(() -> listener.onUpdateFailed(e));
            }
        }).start();
    }

    /** wifiOnly is not looked at: the download goes on any network. */
    public void download(Context context, final UpdateInfo info, boolean wifiOnly, final PluginCallbacks.DownloadListener listener) {
        final DownloadTask task = new DownloadTask(config.getApkPath());
        new Thread(() -> {
            File file = new File(task.getFilePath());
            try {
                HttpURLConnection connection = open(resolve(info.downloadUrl));
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long current = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        current += n;
                        final long done = current;
                        main.post(() -> listener.onProgress(done, total));
                    }
                }
                prefs().edit().putInt("downloaded_version", info.versionCode).commit();
                main.post(() -> listener.onDownloadSuccess(task));
            } catch (Exception e) {
                main.post(() -> listener.onDownloadFailed(task, e));
            }
        }).start();
    }

    public void install(Context context, final String apkPath, final PluginCallbacks.InstallListener listener) {
        new Thread(() -> {
            File target = installedApk();
            boolean ok = false;
            if (new File(apkPath).length() > 0) {
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(apkPath); OutputStream out = new FileOutputStream(target)) {
                    in.transferTo(out);
                    ok = prefs().edit().putInt("installed_version", prefs().getInt("downloaded_version", 0)).commit();
                } catch (IOException e) {
                    target.delete();
                }
            }
            final boolean installed = ok;
            main.post(() -> {
                listener.onInstalled(installed);
                if (installed) {
                    listener.onPreloaded(true);
                }
            });
        }).start();
    }

    public void uninstall(final PluginCallbacks.UninstallListener listener) {
        boolean deleted = installedApk().delete();
        prefs().edit().remove("installed_version").apply();
        main.post(() -> listener.onUninstalled(deleted));
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
        }
        return connection;
    }

    private static String resolve(String address) {
        String server = System.getProperty("vidmate.server");
        if (server == null || server.isEmpty()) {
            return address;
        }
        int path = address.indexOf('/', address.indexOf("//") + 2);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : address.substring(path));
    }
}
