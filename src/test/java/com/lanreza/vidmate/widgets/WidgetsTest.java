/*
 * Renders app widgets in Robolectric with native graphics and checks their pixels, text, timing
 * and events. Each test builds a widget on the shared activity, often from an AttributeSet made by
 * attrs. It then draws it into a bitmap with draw and reads single pixels. Time-driven widgets are
 * advanced with idle, which runs the paused main looper forward. Clickable text is hit with tap,
 * which needs the layout that draw produces first.
 */
package com.lanreza.vidmate.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixnobex.feature.base.host.entity.UserEntity;
import com.ixnobex.feature.comment.publish.entity.CommentEvent;
import com.ixnobex.feature.comment.view.ChildCommentView;
import com.ixnobex.feature.player.controller.views.FastWardRippleView;
import com.ixnobex.library.base.entity.Image;
import com.ixnobex.library.base.eventbus.LiveEventBus;
import com.ixnobex.library.base.widget.AvatarView;
import com.ixnobex.library.base.widget.CustomProgressBar;
import com.lanreza.vidmat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * idValues alternates an attribute id (Integer) and its string value, e.g.
     * attrs(R.attr.svColor, "#FF00C853") gives one attribute. An odd count throws
     * ArrayIndexOutOfBoundsException, and a swapped pair throws ClassCastException.
     */
    private static AttributeSet attrs(Object... idValues) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < idValues.length; i += 2) {
            builder.addAttribute((Integer) idValues[i], (String) idValues[i + 1]);
        }
        return builder.build();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then. Timers and
     * animations on the main thread therefore advance only when a test calls this.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * EXACTLY specs force the given size whatever the view asks for. A new ARGB_8888 bitmap starts
     * fully transparent, so a pixel that reads 0 means the view painted nothing there.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void avatarShowsTheBadgeOfItsVipTypeInTheBottomRightCorner() {
        // With a 30px badge on a 100px view, (88, 88) lies in the bottom-right corner. There, VIP
        // types 4 and 5 must paint their own opaque colours and type 2 nothing.
        AvatarView avatar = new AvatarView(activity, attrs(R.attr.avVipSize, "30px"));
        avatar.setAvatar(null, 4);
        assertEquals(0xFFFBC02D, draw(avatar, 100, 100).getPixel(88, 88));
        avatar.setAvatar(null, 5);
        assertEquals(0xFF1E88E5, draw(avatar, 100, 100).getPixel(88, 88));
        // the placeholder fills the circle; outside it only a badge draws
        assertEquals(activity.getColor(R.color.base_bg_accent), draw(avatar, 100, 100).getPixel(50, 50));
        avatar.setAvatar(null, 2);
        assertEquals(0, draw(avatar, 100, 100).getPixel(88, 88));
        // Setting an image resource after loadAvatar with type 4 must leave the corner
        // transparent.
        avatar.loadAvatar(null, 4, R.color.base_bg_accent);
        avatar.setAvatarResource(R.drawable.base_icon_image);
        assertEquals(0, draw(avatar, 100, 100).getPixel(88, 88));
    }

    @Test
    public void progressBarPaintsItsBarWithTheLoadingGradient() {
        CustomProgressBar bar = new CustomProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setProgress(100);
        Bitmap bitmap = draw(bar, 200, 20);
        int left = bitmap.getPixel(1, 10);
        int right = bitmap.getPixel(198, 10);
        // from #FF7043 to #E53935
        assertTrue(Integer.toHexString(left), (left >> 8 & 0xFF) > 0x68);
        // Green is read as bits 8 to 15. For the end colours, #FF7043 has green 0x70, above 0x68,
        // and #E53935 has 0x39, below 0x40. The margins allow for blending at pixels 1 and 198,
        // which are just inside the ends. The hex string is the failure message.
        assertTrue(Integer.toHexString(right), (right >> 8 & 0xFF) < 0x40);
    }

    @Test
    public void commentNamesOpenTheUserAndItsImageLabelReachesTheListener() {
        ChildCommentView view = new ChildCommentView(activity);
        UserEntity ann = new UserEntity("1", "Ann");
        Image image = new Image();
        List<View> clicks = new ArrayList<>();
        view.bindComment("hi", ann, new UserEntity("2", "Bob"), image, "c1", clicks::add);
        assertEquals("Ann:  Bob  hi [img] IMAGE", view.getText().toString());
        // Drawing lays out the text, so getLayout, which tap relies on, is no longer null; the
        // 1000px width keeps the text on one line.
        draw(view, 1000, 100);

        // Offset 0 is on "Ann". The tap must post a CommentEvent under "key_comment_event"
        // carrying that same user object and must not reach the image listener.
        tap(view, 0);
        CommentEvent event = (CommentEvent) LiveEventBus.get().with("key_comment_event").getValue();
        assertEquals(10012, event.type);
        assertEquals("c1", event.commentId);
        assertSame(ann, event.userEntity);
        assertTrue(clicks.isEmpty());

        // One character into "IMAGE" hits the label; the listener gets a view whose tag is the
        // bound Image.
        tap(view, view.getText().toString().indexOf("IMAGE") + 1);
        assertEquals(1, clicks.size());
        assertSame(image, clicks.get(0).getTag());

        // a reply to oneself names its author once
        view.bindComment("hi", ann, new UserEntity("1", "Ann"), null, "c2", null);
        assertEquals("Ann:  hi", view.getText().toString());
    }

    private static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart is the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void rippleGrowsToHalfTheScreenWidthThenFades() {
        FastWardRippleView ripple = new FastWardRippleView(activity);
        ripple.setCenter(0, 0);
        ripple.setProgress(0.25f);
        // The bitmap is maxRadius wide, and the probes at maxRadius/2 ± 3 bracket the circle's
        // edge at progress 0.25. For a display 480px wide, maxRadius is 240 and the probes are x =
        // 117 (alpha 0x1A) and x = 123 (transparent).
        int maxRadius = activity.getResources().getDisplayMetrics().widthPixels / 2;
        Bitmap bitmap = draw(ripple, maxRadius, 10);
        assertEquals(0x1A, Color.alpha(bitmap.getPixel(maxRadius / 2 - 3, 0)));
        assertEquals(0, bitmap.getPixel(maxRadius / 2 + 3, 0));
        ripple.setProgress(0.65f);
        assertEquals(0.5f, ripple.getAlpha(), 0.001f);
    }

    @Test
    public void successViewSweepsItsCircleThenDrawsTheCheckInItsColour() {
        SuccessView view = new SuccessView(activity, attrs(R.attr.svColor, "#FF00C853"));
        assertEquals(0, draw(view, 192, 192).getPixel(96, 6));
        // A one-slot array because the anonymous listener can only capture effectively final
        // locals.
        boolean[] ended = {false};
        view.startAnimation(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        // 500 ms must cover the whole animation for onAnimationEnd to have run.
        idle(500);
        assertTrue(ended[0]);
        Bitmap bitmap = draw(view, 192, 192);
        assertEquals(0xFF00C853, bitmap.getPixel(96, 6));
        // the corner of the check, (44, 61) dp on the 96 dp box
        assertEquals(0xFF00C853, bitmap.getPixel(89, 123));
    }

    @Test
    public void bannerFlipsAfterItsIntervalThenAlsoWaitsForTheAnimationAndReportsTheShownItem() {
        TextBannerView banner = new TextBannerView(activity, attrs(R.attr.setInterval, "1000",
                R.attr.setAnimDuration, "200", R.attr.setDirection, "bottom_to_top", R.attr.setGravity, "center"));
        // Attaching to the window matters: the end of this test shows that a detached banner stops
        // flipping.
        activity.setContentView(banner);
        banner.setDatas(Arrays.asList("a", "b"));
        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        assertEquals(android.view.Gravity.CENTER, ((TextView) flipper.getChildAt(1)).getGravity());
        String first = shown(flipper);
        // The clock reaches 900, 1200, 2200 and 2600 ms. The first item must hold past 900 and
        // change by 1200, and the second must hold past 2200. With two items the banner returns to
        // the first by 2600.
        idle(900);
        assertEquals(first, shown(flipper));
        idle(300);
        String second = shown(flipper);
        assertFalse(first.equals(second));
        assertEquals(200, flipper.getInAnimation().getDuration());
        idle(1000);
        assertEquals(second, shown(flipper));
        List<String> clicked = new ArrayList<>();
        banner.setItemOnClickListener((data, position) -> clicked.add(data + position));
        flipper.performClick();
        // The listener receives the shown text and the flipper's displayed index, concatenated
        // here, e.g. "b1".
        assertEquals(Arrays.asList(second + flipper.getDisplayedChild()), clicked);
        idle(400);
        assertEquals(first, shown(flipper));

        // Replacing the content view detaches the banner; five more seconds must bring no flip.
        activity.setContentView(new View(activity));
        idle(5000);
        assertEquals(first, shown(flipper));
    }

    private static String shown(ViewFlipper flipper) {
        return ((TextView) flipper.getCurrentView()).getText().toString();
    }

    @Test
    public void containerShowsEveryKeyEventToItsHandlerAndStillDispatchesIt() {
        ViewContainer container = new ViewContainer(activity);
        List<Integer> seen = new ArrayList<>();
        container.setKeyEventHandler(event -> seen.add(event.getAction()));
        // The child consumes every key event, so the container returning true shows the event was
        // passed down to it.
        View child = new View(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return true;
            }
        };
        // Without focusability in touch mode, requestFocus would fail and the key events would
        // have no focused child to reach.
        child.setFocusableInTouchMode(true);
        container.addView(child);
        activity.setContentView(container);
        // Lets the attach pass run before focus is requested.
        idle(100);
        child.requestFocus();
        assertTrue(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(container.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), seen);
    }

    @Test
    public void tabBarSitsInTheFirstSlotAndScrollsWithThePages() {
        ViewPagerTabView tabs = new ViewPagerTabView(activity);
        tabs.initTab(0xFF00FF00, 3);
        // A second initTab call must replace the first bar, not add one, so only one child
        // remains.
        tabs.initTab(0xFF0000FF, 5);
        draw(tabs, 300, 10);
        View bar = tabs.getChildAt(0);
        assertEquals(1, tabs.getChildCount());
        assertEquals(22, bar.getLeft());
        assertEquals(78, bar.getRight());
        // Position 1 at offset 0.5 must give a scrollX of -150. The negative sign means scrolling
        // by a negative amount moves the bar right as pages advance.
        tabs.onPageScrolled(1, 0.5f, 50);
        assertEquals(-150, tabs.getScrollX());
    }
}
