// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the animations of fragment
// changes.
package me.yokeyword.fragmentation.anim;

/**
 * The animation resources of a fragment's entry and exit, and of their reverse on pop; 0 for none.
 */
public class FragmentAnimator {
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;
}
