/*
 * Shows a centered loading label, then asks the shared AdLoader for an ad and closes itself when
 * the ad callback reports code 2 or 3, when setup throws, when the "type" extra is not "oppo", or
 * after a 10-second timeout. Every result code the callback or the failure path sees is forwarded
 * to the static sAdCallback, which onDestroy clears. A pause marks the screen so the next onResume
 * closes it. All exits go through goToMainActivity, which cancels the pending timeout before
 * finishing.
 */
package com.ixtavio.mobad.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavio.common.AdLoader;
import com.ixtavio.common.NativeAdRequestCallback;
import com.ixtavio.common.StringDecoder;
import com.quabetra.AdResultCallback;

public class OppoSplashActivity extends Activity {
    /**
     * Bound to the main looper so the timeout runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            goToMainActivity();
        }
    };

    /**
     * Static listener set from outside; results that arrive after onDestroy find it null and are
     * not forwarded.
     */
    public static AdResultCallback sAdCallback;
    /**
     * Set by onPause and read by onResume.
     */
    private boolean mForceGoMain = false;

    public static void hideSystemBars(Activity activity, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive full screen: hides the status and navigation bars
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
        }
    }

    private void goToMainActivity() {
        // Cancelling first keeps the timer from finishing the activity again after an earlier
        // exit.
        mHandler.removeCallbacks(mTimeoutRunnable);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition( 0, 0 );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure building the label is ignored, and the ad request still runs without a content
        // view.
        try {
            TextView view = new TextView(this);
            view.setText("加载中...");
            view.setTextColor(Color.BLACK);
            view.setTextSize(25);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.CENTER;
            setContentView(view, params);
        } catch (Throwable e) {
        }

        // Closes the screen after 10 seconds if no callback, pause or error has done so first.
        mHandler.postDelayed(mTimeoutRunnable, 10000);

        try {
            // If the intent has no extras, bundle is null, the call throws, and the catch below
            // closes the screen.
            Bundle bundle = getIntent().getExtras();
            String adId = bundle.getString("adId");
            if (!"oppo".equals(bundle.getString("type"))) {
                goToMainActivity();
                return;
            }

            AdLoader adLoader = AdLoader.InstanceHolder.INSTANCE;
            AdResultCallback callback = new AdResultCallback() {
                @Override
                public void result(int code) {
                    // Only codes 2 and 3 close the screen; any other code is just forwarded.
                    if (3 == code || 2 == code) {
                        goToMainActivity();
                    }
                    AdResultCallback adCallback = sAdCallback;
                    if (null != adCallback) {
                        adCallback.result(code);
                    }
                }
            };

            StringDecoder.decode("HAAcDhwY");
            String scene = StringDecoder.decode("HAAcDhwY");

            adLoader.fetchConfig(this, scene, StringDecoder.decode("AAAAAA=="),
                    new NativeAdRequestCallback(adLoader, callback, adId, scene, this));
        } catch (Throwable t) {
            goToMainActivity();

            AdResultCallback adCallback = sAdCallback;
            if (null != adCallback) {
                // Reports 3, the same code the ad callback treats as an end.
                adCallback.result(3);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sAdCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back and home keys are swallowed while the splash is shown
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as another screen opening, makes the return to this activity close it.
        mForceGoMain = true;
    }

    @Override
    public void onResume() {
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden only when focus is gained.
        hideSystemBars(this, hasFocus);
    }
}
