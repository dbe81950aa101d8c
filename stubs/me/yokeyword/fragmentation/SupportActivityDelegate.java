// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the activity delegate, with
// the short names the code calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * What an activity of b_2 hands on: its creation a(Bundle), b(Bundle), its end g() (nothing to
 * keep or free here); the back key e(), which goes to the activity's c(), whose f() pops the
 * fragment back stack or, when it is empty, finishes the activity; touches a(MotionEvent), never
 * held since no fragment animation runs; the animator b(), made once by the activity's f(), whose
 * default c() is a FragmentAnimator without animations.
 */
public class SupportActivityDelegate {
    private final b_2 support;
    private final FragmentActivity activity;
    private FragmentAnimator animator;

    public SupportActivityDelegate(b_2 support) {
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void b(Bundle savedInstanceState) {
    }

    public void g() {
    }

    public void e() {
        support.c();
    }

    public void f() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public boolean a(MotionEvent ev) {
        return false;
    }

    public FragmentAnimator b() {
        if (animator == null) {
            animator = support.f();
        }
        return animator;
    }

    public FragmentAnimator c() {
        return new FragmentAnimator();
    }
}
