/*
 * Shows a sequence of SplashFragments one at a time in the content area, then starts the app's
 * main screen. In onCreate, the listener from SplashListenerHolder fills the fragment list. Each
 * fragment calls onFragmentFinished when it is done, which advances to the next index. Past the
 * last fragment the main activity is launched; if the activity is paused at that moment, the
 * launch waits for onResume.
 */
package com.zenletia.lib.splashsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements SplashHost {
    private SplashFragment currentFragment;
    private int currentIndex;
    private List<SplashFragment> fragments;
    private Handler handler;
    private boolean pendingLaunch;
    private boolean paused;

    public SplashActivity() {
    }

    private void hideSystemUi() {
        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Adds the hide-navigation flag without clearing other flags.
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    protected void launchMainActivity() {
        // The action is the package name plus ".splashsdk.main", e.g.
        // "com.example.app.splashsdk.main"; if no activity declares it, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(this.getPackageName() + ".splashsdk.main");
        intent.addCategory("android.intent.category.DEFAULT");
        this.startActivity(intent);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                SplashActivity.this.finish();
            }
        }, 500L);
    }

    public int getFragmentCount() {
        return this.fragments.size();
    }

    protected void showFragment(int index) {
        this.currentIndex = index;
        // With no fragments, the first call already has index 0 ≥ size 0 and goes straight to
        // finishSplash.
        if (index >= this.getFragmentCount()) {
            this.finishSplash();
        } else {
            this.currentFragment = this.getFragments().get(index);
            // commitAllowingStateLoss lets the swap go through even after instance state was
            // saved, instead of throwing.
            this.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, this.currentFragment).commitAllowingStateLoss();
        }

    }

    public void onFragmentFinished(SplashFragment fragment) {
        // Only the fragment on screen advances the sequence, so a late call from a replaced
        // fragment is ignored; the startup call passes null while currentFragment is still null.
        if (fragment == this.currentFragment) {
            this.showFragment(this.currentIndex + 1);
        }

    }

    protected void finishSplash() {
        if (this.paused) {
            this.pendingLaunch = true;
        } else {
            this.pendingLaunch = false;
            this.launchMainActivity();
        }
    }

    public List<SplashFragment> getFragments() {
        return this.fragments;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch brought to the front just closes this copy.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            this.handler = new Handler();
            this.hideSystemUi();
            this.fragments = new ArrayList();
            this.currentIndex = -1;
            this.currentFragment = null;
            this.paused = false;
            this.pendingLaunch = false;
            SplashListener listener = SplashListenerHolder.getInstance().getListener();
            if (listener != null) {
                // The listener must add fragments to getFragments() during this call, in display
                // order, because the first one is shown right after; with no listener the main
                // screen launches at once.
                listener.onSplashCreated(this);
            }

            // Starts the sequence: currentIndex -1 plus one shows fragment 0.
            this.onFragmentFinished(null);
        }
    }

    protected void onPause() {
        super.onPause();
        this.paused = true;
    }

    protected void onResume() {
        super.onResume();
        this.hideSystemUi();
        this.paused = false;
        if (this.pendingLaunch) {
            this.pendingLaunch = false;
            this.launchMainActivity();
        }
    }
}
