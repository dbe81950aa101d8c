package com.lanreza.vidmate.ui.ninegame;

/**
 * A game linked to a movie.
 */
public class NineGameDetail implements java.io.Serializable {
}
