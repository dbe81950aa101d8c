package com.lanreza.vidmate.media.local.common.data.manager;

/**
 * The state of the private space's scan, as the private screens ask for it: the same object as
 * its scan controller.
 */
public class ScanManager extends ScanController {
    public ScanManager(PrivacyVideoRepository repository) {
        super(repository);
    }
}
