package com.ixtavio.common;

import com.image.loader.core.ImageLoadTask;

public class DispatchTask implements Runnable {

    public final ImageLoadTask request;

    public DispatchTask(ImageLoadTask request) {
        this.request = request;
    }

    @Override
    public void run() {
        ImageLoadTask task = request;
        LoadListener listener = task.listener;
        ((ImageViewReflector) task.imageTarget).getView();
        listener.getClass();
    }
}
