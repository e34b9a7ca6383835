package com.image.loader.core;

import com.ixtavio.common.LoadListener;

/**
 * Stand-in for the image library's load task (not part of this code): the image url, where it is
 * shown and who is told about the load.
 */
public class ImageLoadTask {
    public LoadListener listener;
    public String imageUri;
    public Object imageTarget;
}
