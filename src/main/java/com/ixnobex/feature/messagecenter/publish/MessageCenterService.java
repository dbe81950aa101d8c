package com.ixnobex.feature.messagecenter.publish;

import com.ixnobex.feature.messagecenter.view.MessageListFragment;

/**
 * The message center as the app finds it (AppJoint, through META-INF/services).
 */
public class MessageCenterService implements MessageCenterModule.MessageFragmentFactory {
    @Override
    public MessageListFragment createMessageFragment(String from, String emptyText) {
        return MessageListFragment.create(from, emptyText);
    }
}
