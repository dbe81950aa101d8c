package com.lanreza.vidmate.model;

import java.io.Serializable;

/**
 * A downloaded upgrade of the app: its version and the path of its APK.
 */
public class UpgradeInfo implements Serializable {
    public String versionName;
    public String apkPath;
}
