package com.lanreza.vidmate.manager;

/**
 * The players' shared callbacks.
 */
public class PlayerManager {

    /**
     * Told when a list screen leaves its edit mode by itself, for example when its last item was
     * deleted.
     */
    public interface EditModeListener {
        void onEditFinished();
    }
}
