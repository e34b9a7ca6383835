package com.ixtavio.common;

import android.view.View;

/**
 * A view image target that hands out its view while it is still alive.
 */
public class ImageViewReflector extends ViewImageTarget {

    public ImageViewReflector(View view) {
        super(view);
    }

    /**
     * Read afresh on each call; callers should check for null.
     */
    public View getView() {
        return viewRef.get();
    }
}
