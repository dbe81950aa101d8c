package com.lanreza.vidmate.manager;

/**
 * Where an ad leads when it is clicked.
 */
public class AdJumpConfig {

    /**
     * The target of an ad's click.
     */
    public static class JumpInfo {
    }
}
