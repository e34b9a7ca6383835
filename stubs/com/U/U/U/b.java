package com.U.U.U;

import android.os.Handler;

import com.ixtavio.common.CallbackMarker;

/**
 * Stand-in for the image library's load task, which AdUtils' copy-progress helper names: whether
 * it was told to stop, whether its view is gone or reused, its progress listener, and where its
 * progress is posted.
 */
public class b implements CallbackMarker {
    public boolean f;
    public Object A;
    public Handler Q;
    public Object N;

    public boolean L() {
        return false;
    }

    public boolean U() {
        return false;
    }

    public static void N(Runnable task, boolean sync, Handler handler, Object engine) {
        if (sync || handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
