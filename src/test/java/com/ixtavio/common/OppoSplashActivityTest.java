package com.ixtavio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixtavio.mobad.activity.OppoSplashActivity;
import com.quabetra.AdResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OppoSplashActivityTest {

    private final List<Integer> codes = new ArrayList<>();

    @After
    public void tearDown() {
        // sAdCallback is static, so it is cleared to keep one test's callback out of the next.
        OppoSplashActivity.sAdCallback = null;
    }

    private OppoSplashActivity start(String type) {
        // Set before the activity is built, so it is already in place when onCreate runs.
        OppoSplashActivity.sAdCallback = new AdResultCallback() {
            @Override
            public void result(int code) {
                codes.add(code);
            }
        };
        Intent intent = new Intent().putExtra("type", type).putExtra("adId", "pos");
        return Robolectric.buildActivity(OppoSplashActivity.class, intent).setup().get();
    }

    @Test
    public void showsLoadingSwallowsBackAndClosesOnTheFailedConfigPassingTheCode() throws Exception {
        OppoSplashActivity activity = start("oppo");
        // The loading text is the first child of the content view.
        TextView text = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("加载中...", text.getText().toString());
        // Back is consumed (true) while loading, so the user cannot leave the splash.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // The config fetch fails offline (hidden url and cipher key): code 3 closes the splash.
        AdViewsTest.waitFor(() -> !codes.isEmpty());
        assertEquals(List.of(3), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherTypeClosesAtOnceWithoutACode() {
        // Any type other than "oppo" finishes at once and never calls the callback.
        OppoSplashActivity activity = start("other");
        assertTrue(activity.isFinishing());
        assertTrue(codes.isEmpty());
    }
}
