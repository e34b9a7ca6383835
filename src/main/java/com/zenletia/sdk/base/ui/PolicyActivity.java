/*
 * A full-screen page that shows a web page from the "url" extra, under a title bar set from the
 * "title" extra, with a back button that finishes it. It applies the orientation from the
 * "orientation" extra, which defaults to portrait, and picks a web font size based on screen
 * density. With no URL it finishes at once, and it destroys the WebView in onDestroy.
 */
package com.zenletia.sdk.base.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenletia.sdk.base.R;

public class PolicyActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置系统屏幕方向
        if (savedInstanceState == null) {
            int requestedOrientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(requestedOrientation);
        }

        setContentView(R.layout.zenletia_activity_policy);

        TextView title = findViewById(R.id.zenletia_title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.zenletia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.zenletia_web);
        // 设置页面自适应（同时适应大屏或小屏）
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);

        // 按屏幕密度设置字号
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;

        // Screens denser than DENSITY_HIGH (240 dpi) get 40 as both default and minimum font size;
        // others, such as a 240 dpi screen, get 16.
        if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
            webView.getSettings().setDefaultFontSize(40);
            webView.getSettings().setMinimumFontSize(40);
        } else {
            webView.getSettings().setDefaultFontSize(16);
            webView.getSettings().setMinimumFontSize(16);
        }

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // A missing or empty URL closes the page without loading anything.
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone.
        webView.destroy();
    }
}
