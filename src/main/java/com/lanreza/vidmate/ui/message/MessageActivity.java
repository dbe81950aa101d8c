/*
 * Shows the notification screen. On creation it places a message fragment, built by a factory
 * looked up through AppJoint, into R.id.container. It then listens on the LiveEventBus channel
 * "key_message_event". Each incoming event is routed by its type code to another screen: an image
 * comment view, video or picture detail, a user page or a reply fragment. Lifecycle, touch, back
 * and animator calls are all forwarded to one Fragmentation SupportActivityDelegate.
 */
package com.lanreza.vidmate.ui.message;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.ixnobex.feature.comment.publish.CommentPublishModule;
import com.ixnobex.feature.comment.view.CommentImageFactory;
import com.ixnobex.feature.comment.view.input.FragmentContainerActivity;
import com.ixnobex.feature.messagecenter.publish.MessageCenterModule;
import com.ixnobex.feature.messagecenter.publish.entity.MessageEvent;
import com.ixnobex.library.base.util.TypeMatcher;
import com.ixnobex.library.base.eventbus.LiveEventBus;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.image.detail.data.ImageDataStore;
import com.lanreza.vidmate.image.detail.data.ImageParameter;
import com.lanreza.vidmate.model.card.PictureData;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.video.VideoDetailActivity;
import com.lanreza.vidmate.utils.IntentLauncher;
import com.lanreza.vidmate.utils.UserEntityConverter;

import io.github.prototypez.appjoint.AppJoint;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Activity 消息通知窗口
 */
public class MessageActivity extends BaseSkinFragmentActivity implements View.OnClickListener, ISupportActivity {

    /**
     * Built with this activity at construction and shared by every forwarding override below, so
     * it must exist before onCreate runs.
     */
    final SupportActivityDelegate delegate = new SupportActivityDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is started after super.onCreate and before the layout is set, so it is
        // ready before any fragment is added.
        delegate.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        MessageCenterModule.MessageFragmentFactory factory =
                AppJoint.service(MessageCenterModule.MessageFragmentFactory.class);
        // Without a registered factory the method returns here, so the back button listener and
        // the event observer are never set up either.
        if (factory == null) {
            return;
        }
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the old one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, factory.createMessageFragment("MessageActivity", getString(R.string.no_notification)).getFragment())
                    .commitAllowingStateLoss();
        }

        findViewById(R.id.btnBack).setOnClickListener(this);

        // The observer is bound to this activity's lifecycle, so events are delivered only while
        // it is alive.
        LiveEventBus.get().with("key_message_event", MessageEvent.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object event) {
                handleMessageEvent((MessageEvent) event);
            }
        });
    }

    /**
     * Null events are ignored. Every destination receives the same notify referer string, and
     * unknown type codes fall to the default branch and open nothing.
     */
    public void handleMessageEvent(@Nullable MessageEvent event) {

        if (event == null) {
            return;
        }

        String from = AppConstants.RefererEnum.notify.toString();

        final MessageActivity activity = MessageActivity.this;
        switch (event.type) {
            case 100026:
                FragmentContainerActivity.start(activity, CommentImageFactory.create(event.image, false, from), null);
                break;
            case 100022:
                // Only "video" and "picture" content types lead anywhere; any other ctype leaves
                // this case without opening a screen.
                if (TypeMatcher.matches("video", event.ctype)) {
                    VideoDetailActivity.startById(activity, event.vid, from);
                } else if (TypeMatcher.matches("picture", event.ctype)) {
                    ImageParameter parameter = new ImageParameter();
                    parameter.single = true;
                    parameter.referer = from;
                    // The picture screen gets two ids from the event: cid goes into the parameter
                    // extras, while vid becomes the picture id.
                    parameter.extras.put("cid", event.cid);

                    PictureData pictureData = new PictureData();
                    pictureData.setId(event.vid);
                    pictureData.setCtype(event.ctype);

                    //更新画一图数据
                    ImageDataStore.getInstance().put("sence_signle", pictureData);
                    IntentLauncher.openImageDetail(activity, parameter, pictureData);
                }

                break;
            case 100023:
                IntentLauncher.openUserPage(activity, from, UserEntityConverter.convert(event.userEntity), -1);
                break;
            case 100024:
                CommentPublishModule.ReplyFragmentFactory replyFactory = AppJoint.service(CommentPublishModule.ReplyFragmentFactory.class);
                // If no reply factory service is registered, this event type is silently dropped.
                if (replyFactory != null) {
                    FragmentContainerActivity.start(activity, (ISupportFragment) replyFactory.createReplyFragment(event.vid, null,
                            event.cidRoot, event.cid, from, null, null), "Reply");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling goes wholly through the delegate rather than super, so the delegate
        // decides what a back press does.
        delegate.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The on-screen back button follows exactly the same path as the system back key.
                onBackPressed();
                break;
        }
    }

    public static void start(Context context) {
        // A null context is ignored instead of throwing.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return delegate;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before the activity's own destroy, the reverse of the start
        // order in onCreate.
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees each touch first; when it returns true, normal dispatch to the views
        // is skipped.
        return delegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressedSupport() {
        delegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }
}
