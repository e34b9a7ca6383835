package com.ixtavio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image of a url off the main thread and sets it on an ImageView on the main thread.
 * A failed load leaves the view as it is.
 */
public final class UrlImageLoader {

    private static UrlImageLoader instance;

    /**
     * context is not kept; one loader serves the whole process.
     */
    public static synchronized UrlImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UrlImageLoader();
        }
        return instance;
    }

    public static UrlImageLoader with(Context context) {
        return getInstance(context);
    }

    public void load(final ImageView imageView, final String url) {
        // A null or empty url returns at once and leaves the view untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ViewImageTarget target = new ViewImageTarget(imageView);
        NetRequestUtil.executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream; connect, read and decode errors are all
                // swallowed.
                try (InputStream in = new URL(url).openConnection().getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Undecodable data gives null, and the view keeps its current image.
                    if (bitmap == null) {
                        return;
                    }
                    NetRequestUtil.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view is reached only through the weak target, so the pending
                            // task does not keep it alive.
                            AdUtils.createBitmapSetter().setBitmap(bitmap, target);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }
}
