package com.lanreza.vidmate.widgets;

/** Told of a click on the item shown: its text and its position in the list. */
public interface ItemClickListener {
    void onItemClick(String data, int position);
}
