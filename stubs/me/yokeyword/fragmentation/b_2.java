// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// ISupportActivity under the name the code uses, with the members it calls.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * An activity that hands its back key and fragment animations to a SupportActivityDelegate:
 * r_() its delegate, c() the back key once no fragment took it, d() its animator, f() the animator
 * that it makes.
 */
public interface b_2 {
    SupportActivityDelegate r_();

    void c();

    FragmentAnimator d();

    FragmentAnimator f();
}
