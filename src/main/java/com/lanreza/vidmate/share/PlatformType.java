package com.lanreza.vidmate.share;

/**
 * Where the user chose to share an item: into the app's favorites, or through the apps that take
 * text (the system's share sheet), or to a device over Bluetooth.
 */
public enum PlatformType {
    Favorite, System, Bluetooth
}
