/* Stand-in for the ad SDK's loader (see ModuleSDK): the SDK is not loaded when the host asks so. */
package com.android.impl.internal;

import android.content.Context;

public class SDKLoaderFactory {
    public static void makeLoaderUnsafe(Context context) {
    }
}
