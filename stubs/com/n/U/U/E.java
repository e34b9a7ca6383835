package com.n.U.U;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the float-menu library's item (outside code that no registry serves): a title in
 * its colour, an icon, an id handed to the menu's listener, and the caller's own click action U.
 */
public class E {

    final String title;
    final int titleColor;
    final Bitmap icon;
    final String id;
    public View.OnClickListener U;

    /**
     * The second colour (the item's background in the library) is not drawn by this stand-in.
     */
    public E(String title, int titleColor, int bgColor, Bitmap icon, String id, View.OnClickListener click) {
        this.title = title;
        this.titleColor = titleColor;
        this.icon = icon;
        this.id = id;
        this.U = click;
    }
}
