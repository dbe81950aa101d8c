package com.ixnobex.feature.messagecenter.publish;

import com.ixnobex.feature.messagecenter.view.MessageListFragment;

/**
 * The message center's service that the app finds through AppJoint (META-INF/services), which
 * MessageCenterService provides: the page of the signed-in user's messages.
 */
public class MessageCenterModule {
    public interface MessageFragmentFactory {
        /** The messages' page; emptyText is shown while there is none. */
        MessageListFragment createMessageFragment(String from, String emptyText);
    }
}
