/* Stand-in for the ad SDK's resource naming (see ModuleSDK): resources keep their own names. */
package com.android.impl.internal.resource;

public class ResourceHelper {
    public static String getName(String type, String name) {
        return name;
    }
}
