package com.lanreza.vidmate.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.vidmat.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives screens under Robolectric as Android does: an activity started by another is created
 * and resumed, the one it covers is paused and stopped, and a finishing one is destroyed; the
 * main looper's clock and the app's background threads move on between steps.
 */
public class Screens {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** The intents that went to other apps (no class of this one named), in order. */
    public final List<Intent> leaving = new ArrayList<>();
    private Map<String, ServiceController<? extends Service>> services;
    private int startId;

    /**
     * Runs the services that the app starts and stops while following, as Android does (the
     * start command); without it, tests take the started services' intents themselves.
     */
    public Screens runningServices() {
        services = new HashMap<>();
        return this;
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setClassName(app.getPackageName(), info.activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        Activity previous = current();
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).pause();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            if (previous != null && !previous.isFinishing()) {
                controllerOf(previous).windowFocusChanged(false).stop();
            }
            if (controller.get().getWindow().getDecorView().getViewRootImpl() == null) {
                // frames that wait for the clock (the start command): the window's first frame
                ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            controller.windowFocusChanged(true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The activity in front: the last one started that is not destroyed. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                return controllers.get(i).get();
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Moves the clock on in steps of 100 ms for up to maxMillis, starting each activity that is
     * asked for and destroying each that finishes, the one it uncovers coming back to the front
     * with its result and the window focus; returns the activities started, in order.
     */
    public List<Activity> follow(long maxMillis) {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> started = new ArrayList<>();
        for (long t = 0; t < maxMillis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper();
            for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
                Activity a = c.get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    boolean front = a == current();
                    c.pause().stop().destroy();
                    Activity uncovered = current();
                    if (front && uncovered != null && !uncovered.isFinishing()) {
                        controllerOf(uncovered).restart();
                        try {
                            // the result of a screen that was started for one
                            shadowOf(uncovered).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        } catch (NullPointerException notForResult) {
                            // started without asking for a result
                        }
                        controllerOf(uncovered).resume().windowFocusChanged(true);
                    }
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.add(launch(next));
            } else if (next != null) {
                leaving.add(next);
            }
            if (services != null) {
                runServices(app);
            }
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private void runServices(Application app) {
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> stopped = services.remove(stop.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent() != null) {
                ServiceController<? extends Service> service = services.computeIfAbsent(start.getComponent().getClassName(), name -> {
                    try {
                        return Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                    } catch (ClassNotFoundException e) {
                        throw new IllegalArgumentException(e);
                    }
                });
                service.withIntent(start).startCommand(0, ++startId);
            }
        }
    }

    /** The texts of the TextViews that are shown in the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the TextViews that are shown in a window. */
    public static List<String> visibleTexts(View window) {
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The dialogs and pop-ups that are open over the activity, bottom first. */
    public static List<View> windowsOver(Activity activity) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        List<View> over = new ArrayList<>();
        for (View root : roots.subList(roots.indexOf(activity.getWindow().getDecorView()) + 1, roots.size())) {
            if (root.isShown() && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                over.add(root);
            }
        }
        return over;
    }

    /**
     * Clicks, in the topmost window that shows it, the view with the given text, or with the id
     * R.id.name for "@id/name": the view itself or its nearest clickable parent, and a row of a
     * list or grid as a tap on that row does; false if none.
     */
    public static boolean click(Activity activity, String text) {
        List<View> windows = new ArrayList<>(windowsOver(activity));
        windows.add(0, activity.getWindow().getDecorView());
        View view = null;
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            view = find(windows.get(i), text.startsWith("@id/") ? idOf(text.substring(4)) : 0, text);
        }
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                return view.performClick();
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private static int idOf(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0; // no such id: looks for the text itself, which no view shows
        }
    }

    private static View find(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window, and the dialogs and pop-ups open over it, into a PNG file. */
    public static void savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : windowsOver(activity)) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
