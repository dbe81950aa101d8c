package com.lanreza.vidmate.model;

/**
 * A navigation entry of a feed card.
 */
public class Nav {
}
