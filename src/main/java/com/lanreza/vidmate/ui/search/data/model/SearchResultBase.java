package com.lanreza.vidmate.ui.search.data.model;

/**
 * The base of the items that a search finds: movies, albums and series.
 */
public class SearchResultBase implements java.io.Serializable {
}
