// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// ISupportActivity, with the members the code calls.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity that hands its back key and fragment animations to a SupportActivityDelegate:
 * getSupportDelegate() its delegate, onBackPressedSupport() the back key once no fragment took it,
 * getFragmentAnimator() its animator, onCreateFragmentAnimator() the animator that it makes.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    void onBackPressedSupport();

    FragmentAnimator getFragmentAnimator();

    FragmentAnimator onCreateFragmentAnimator();
}
