/*
 * Stand-in for the live-streaming plug-in SDK (com.nonolive.sdk, in no registry). The SDK's
 * live-streaming runtime is not rebuilt, so there is nothing to set up.
 */
package com.nonolive.sdk.util;

public class NonoLiveManager {
    public static void init() {
    }
}
