package com.lanreza.vidmate.utils;

import android.os.Build;

public class CpuUtils {
    /** The device's preferred ABI, such as "arm64-v8a". */
    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
