package com.lanreza.vidmate.player;

/**
 * What the player plays.
 */
public class PlayerHelper {

    /**
     * Where a played item comes from.
     */
    public enum PlayingType {
        PlayingType_Video, PlayingType_Onlive, PlayingType_Local, PlayingType_Sdcard, PlayingType_External
    }
}
