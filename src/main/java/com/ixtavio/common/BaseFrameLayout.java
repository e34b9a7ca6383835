package com.ixtavio.common;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout {

    public BaseFrameLayout(Context context) {
        super(context);
    }

    /**
     * The cast truncates. At density 1.5, 10 dp gives 15 px, but 3 dp gives 4 px, not 4.5.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
