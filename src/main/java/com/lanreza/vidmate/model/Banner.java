package com.lanreza.vidmate.model;

/**
 * A banner of a feed card.
 */
public class Banner {
}
