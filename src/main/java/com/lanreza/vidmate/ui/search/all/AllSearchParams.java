package com.lanreza.vidmate.ui.search.all;

/**
 * A search of the "all" tab: the keyword, where it came from, and whether restricted mode changed
 * since the last one.
 */
public class AllSearchParams {
    public String keyword;
    public String from;
    public boolean restricted;
}
