package com.lanreza.vidmate.ui.search.status;

/**
 * The search hot-word icon of the remote configuration.
 */
public class HotIconEntity {
}
