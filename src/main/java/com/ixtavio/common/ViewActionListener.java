package com.ixtavio.common;

import android.view.View;

public interface ViewActionListener {

    void onAction(String webViewUrl, View view, int clickArea, int dislikeType);
}
