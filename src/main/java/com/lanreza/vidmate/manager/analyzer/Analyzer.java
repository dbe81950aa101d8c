package com.lanreza.vidmate.manager.analyzer;

/**
 * The analysis of a page, built by its Analyzable item.
 */
public interface Analyzer {
}
