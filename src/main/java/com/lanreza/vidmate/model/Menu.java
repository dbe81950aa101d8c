package com.lanreza.vidmate.model;

/**
 * The menu part of the remote configuration.
 */
public class Menu {
}
