// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the activity delegate, with
// the members the code calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * What an activity of ISupportActivity hands on: its creation onCreate, onPostCreate, its end
 * onDestroy (nothing to keep or free here); the back key onBackPressed, which goes to the
 * activity's onBackPressedSupport, whose own onBackPressedSupport pops the fragment back stack or,
 * when it is empty, finishes the activity; touches dispatchTouchEvent, never held since no fragment
 * animation runs; the animator getFragmentAnimator, made once by the activity's
 * onCreateFragmentAnimator, whose default onCreateFragmentAnimator is a FragmentAnimator without
 * animations.
 */
public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator animator;

    public SupportActivityDelegate(ISupportActivity support) {
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
        support.onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (animator == null) {
            animator = support.onCreateFragmentAnimator();
        }
        return animator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
