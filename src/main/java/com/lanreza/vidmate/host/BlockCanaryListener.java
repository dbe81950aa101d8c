/*
 * Supplies the BlockCanary context that ShellApplication passes when it installs block monitoring,
 * and keeps every inherited default setting.
 */
package com.lanreza.vidmate.host;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class BlockCanaryListener extends BlockCanaryContext {
}
