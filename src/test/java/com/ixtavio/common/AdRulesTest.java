package com.ixtavio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRulesTest {

    /**
     * Only host and type are set; the other fields keep their defaults.
     */
    private static WeightedList.ListItem item(String host, int type) {
        WeightedList.ListItem item = new WeightedList.ListItem();
        item.host = host;
        item.type = type;
        return item;
    }

    @Test
    public void weightedListHandsOutItemsInOrderSkippingRemovedTypes() {
        WeightedList list = new WeightedList();
        list.allItems.add(item("a", 0));
        list.allItems.add(item("b", 4));
        list.allItems.add(item("c", 1));
        list.allItems.add(item("d", 4));
        // Items are handed out in insertion order.
        assertEquals("a", list.next().host);
        // Dropping type 4 removes "b" and "d", so the next item after "a" is "c". After that the
        // list is exhausted and next gives null.
        list.removeTypes(4);
        assertEquals("c", list.next().host);
        assertNull(list.next());
        // An empty config string leaves the list with no items.
        list.parseConfig("");
        assertTrue(list.allItems.isEmpty());
    }

    @Test
    public void rateLimiterLetsAKeyThroughOncePerInterval() {
        // Limits are kept per key: "rule-b" passes while "rule-a" is held.
        assertTrue(RateLimiter.tryAcquire("rule-a", 3000));
        assertFalse(RateLimiter.tryAcquire("rule-a", 3000));
        assertTrue(RateLimiter.tryAcquire("rule-b", 3000));
        // Under Robolectric the main looper clock drives SystemClock. After 3000 ms the same key
        // passes again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(RateLimiter.tryAcquire("rule-a", 3000));
    }

    @Test
    public void strategySizeAppliesOnlyWhenReadyAndItsPercentHits() {
        Context context = RuntimeEnvironment.getApplication();
        float density = context.getResources().getDisplayMetrics().density;
        StrategyConfig config = new StrategyConfig();
        config.parseConfig("DREeAQoCVQ==40VQ==100Qw==otherVQ==5");
        // The string yields two strategy entries.
        assertEquals(2, config.strategyMap.size());
        AdLoader loader = AdLoader.getInstance();
        try {
            // While the loader is not ready, the scale factor is used instead of the strategy. The
            // product with density is truncated to int.
            assertEquals((int) (ScaleConfig.getScaleFactor() * density), config.getPixelSize(context, 10));
            loader.enabled = true;
            assertEquals((int) (40 * density), config.getPixelSize(context, 10));
            // -1 is passed through unchanged, even when ready.
            assertEquals(-1, config.getPixelSize(context, -1));
            // With 0 in place of 100, the strategy no longer applies and the scale factor is used
            // again.
            config.parseConfig("DREeAQoCVQ==40VQ==0");
            assertEquals((int) (ScaleConfig.getScaleFactor() * density), config.getPixelSize(context, 10));
        } finally {
            loader.enabled = false;
        }
    }

    @Test
    public void unreadableConfigRepliesEndInNoAdAndLeaveLoginWaiting() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AdLoader loader = AdLoader.getInstance();
        java.util.List<Integer> codes = new java.util.ArrayList<>();
        com.quabetra.AdResultCallback callback = new com.quabetra.AdResultCallback() {
            @Override
            public void result(int code) {
                codes.add(code);
            }
        };
        // "{" cannot be parsed. Each handler must still end with code 3 so the caller is not left
        // waiting.
        new AdLoadCallback(loader, callback, "", activity, -1, -1, -1).onResult("{");
        new AdResponseHandler(loader, callback, "", "", activity, null).onResult("{");
        new NativeAdRequestCallback(loader, callback, "", "", activity).onResult("{");
        new NativeAdResponseCallback(loader, callback, "", "", activity).onResult("{");
        // Results are checked only after the main looper idles, since they may be posted there.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.List.of(3, 3, 3, 3), codes);

        boolean[] loggedIn = {false};
        LoginListener login = new LoginListener() {
            @Override
            public void doLogin() {
            }

            @Override
            public void callback(boolean success, String unionId, String openId, String nickName) {
                loggedIn[0] = true;
            }
        };
        // An unparsable or empty reply never calls the login listener. A parsable "{}" does.
        new ConfigResultHandler(loader, login, activity).onResult("{");
        new ConfigResultHandler(loader, login, activity).onResult("");
        assertFalse(loggedIn[0]);
        new ConfigResultHandler(loader, login, activity).onResult("{}");
        assertTrue(loggedIn[0]);
    }
}
