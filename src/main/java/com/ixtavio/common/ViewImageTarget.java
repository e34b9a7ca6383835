package com.ixtavio.common;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * An image target that is a view, held weakly so a pending load does not keep it alive.
 */
public class ViewImageTarget implements ImageTarget {

    public final Reference<View> viewRef;

    public ViewImageTarget(View view) {
        // Only a weak reference is kept; get() returns null once the view has been collected.
        this.viewRef = new WeakReference<>(view);
    }
}
