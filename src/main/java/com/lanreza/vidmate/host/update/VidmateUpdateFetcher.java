/*
 * Performs the update check over HTTP with ApiClient, sending the installed or pending plugin
 * version with fixed host parameters and mapping the reply to the callback. Code 1 is parsed into
 * an UpdateInfo. Code 404 is reported as a null update, and any other code or a transport error
 * goes to onError. Each fetcher instance runs only one request at a time.
 */
package com.lanreza.vidmate.host.update;

import com.lanreza.vidmate.host.common.PayloadDecoder;
import com.lanreza.vidmate.host.net.ApiClient;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import org.json.JSONObject;

public class VidmateUpdateFetcher implements UpdateFetcher {
    /**
     * Set before the request and cleared in the response handler; a fetch started while a request
     * is pending returns without calling the callback.
     */
    private boolean fetching = false;

    @Override
    public void fetch(PluginSpec plugin, UpdateCallback callback) {
        if (fetching) {
            return;
        }
        fetching = true;
        UpdateTracker.reportCheckStart(plugin.getName());
        final ApiClient apiClient = new ApiClient();
        apiClient.params.put("pver", resolveVersion(plugin));
        apiClient.params.put("hver", "10004");
        apiClient.params.put("pkg", "com.lanreza.vidmat");
        apiClient.params.put("pf", "android");
        apiClient.params.put("isplugin", "1");
        apiClient.params.put("anm", "vidmate");

        apiClient.prepare(plugin.getUrl(), new ApiClient.ResponseCallback() {
            @Override
            public boolean onResponse(String data) {
                fetching = false;
                if (apiClient.hasError()) {
                    if (callback != null) {
                        callback.onError(plugin, apiClient.getErrorCode(), apiClient.getErrorMessage());
                    }
                    return false;
                }

                // Code 1 with an unparsable payload is reported as error code "1" with "parse
                // error"; a null callback just drops the result.
                int code = ApiClient.parseCode(data);
                if (code == 1) {
                    if (callback != null) {
                        UpdateInfo updateInfo = parseUpdate(data);
                        if (updateInfo == null) {
                            callback.onError(plugin, String.valueOf(code), "parse error");
                        } else {
                            callback.onUpdate(updateInfo);
                        }
                    }
                } else if (code == 404) {
                    if (callback != null) {
                        callback.onUpdate(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(plugin, String.valueOf(code), "server error");
                    }
                }
                return false;
            }
        });
        apiClient.execute();
    }

    /**
     * Prefers the version of an update RePlugin holds as pending over the installed one, and sends
     * "0" when the plugin is unknown. Numbers longer than four digits get a dot before their last
     * four, so 42300 becomes 4.2300, the major.minor form that compareVersions reads; 2200 stays
     * as it is.
     */
    private String resolveVersion(PluginSpec spec) {
        String ver = "0";
        PluginInfo info = RePlugin.getPluginInfo(spec.getName());

        if (info != null) {
            PluginInfo pluginUpdate = info.getPendingUpdate();
            if (pluginUpdate != null) {
                ver = String.valueOf(pluginUpdate.getVersion());
            } else {
                ver = String.valueOf(info.getVersion());
            }
        }
        if (ver.length() > 4) {
            String last = ver.substring(ver.length() - 4);
            ver = ver.substring(0, ver.length() - 4) + ".";
            ver += last;
        }
        return ver;
    }

    private UpdateInfo parseUpdate(String data) {
        try {
            UpdateInfo updateInfo = new UpdateInfo();
            JSONObject root = new JSONObject(data);
            // The payload sits encoded in the data field; PayloadDecoder turns it back into a JSON
            // string before the fields are read.
            String payload = PayloadDecoder.decode(root.getString("data"));
            JSONObject payloadRoot = new JSONObject(payload);

            // optString and optLong fall back to an empty string and 0 for missing keys, so a
            // payload without appver yields an empty version that PluginUpdater treats as no
            // update; any exception here returns null instead.
            updateInfo.setVersion(payloadRoot.optString("appver"));
            updateInfo.setForce(payloadRoot.optBoolean("isforce"));
            updateInfo.setLength(payloadRoot.optLong("len"));
            updateInfo.setMd5(payloadRoot.optString("md5"));
            updateInfo.setContent(payloadRoot.optString("content"));
            updateInfo.setOffset(payloadRoot.optLong("offset"));
            updateInfo.setPromotionTitle(payloadRoot.optString("promotion_title"));

            updateInfo.setUrl(payloadRoot.optString("url"));

            return updateInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
