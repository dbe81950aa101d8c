/* Stand-in for the ULink ad SDK (com.welvotro), which no registry serves: it is told of the
   screens and services that the browser starts and does nothing with them, so no ad shows. */
package com.welvotro.sdk;

import android.content.Context;
import android.content.Intent;

public class ULinkAdSdk {
    public static void startActivity(Context context, Intent intent) {
    }

    public static void startService(Intent intent) {
    }
}
