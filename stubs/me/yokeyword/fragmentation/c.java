// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): ISupportFragment under the
// name the code uses.
package me.yokeyword.fragmentation;

/**
 * A fragment of a Fragmentation screen.
 */
public interface c {
}
