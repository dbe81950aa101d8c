package com.lanreza.vidmate.model.card;

/**
 * A moment of a feed card.
 */
public class MomentData {
}
