// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): ISupportFragment.
package me.yokeyword.fragmentation;

/**
 * A fragment of a Fragmentation screen.
 */
public interface ISupportFragment {
}
