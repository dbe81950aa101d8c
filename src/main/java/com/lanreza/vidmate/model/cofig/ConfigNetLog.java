package com.lanreza.vidmate.model.cofig;

/**
 * A part of the remote configuration that ConfigGeneral holds; nothing reads its values yet.
 */
public class ConfigNetLog {
}
