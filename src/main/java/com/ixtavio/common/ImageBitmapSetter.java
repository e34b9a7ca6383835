/*
 * Puts a bitmap into the ImageView held by a ViewImageTarget, but only on the main thread; from
 * any other thread it logs a warning and leaves the view unchanged.
 */
package com.ixtavio.common;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public final class ImageBitmapSetter {


    public void setBitmap(Bitmap bitmap, final ImageTarget imageTarget) {
        // The cast throws ClassCastException for any other ImageTarget type.
        ViewImageTarget viewTarget = (ViewImageTarget) imageTarget;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A null from viewRef means there is no view, and the bitmap is dropped.
            View imageView = viewTarget.viewRef.get();
            if (imageView != null) {
                ((ImageView) imageView).setImageBitmap(bitmap);
            }
        } else {
            Logger.log(Log.WARN, null, "Can\'t set a bitmap into view. You should call ImageLoader on UI thread for it.", new Object[0]);
        }
    }

}
