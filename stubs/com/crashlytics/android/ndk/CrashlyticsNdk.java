/* Stand-in for Crashlytics' native kit, which no registry serves. */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
