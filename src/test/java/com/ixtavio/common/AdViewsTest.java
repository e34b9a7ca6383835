package com.ixtavio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;
import com.quabetra.AdResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdViewsTest {

    private final List<Integer> codes = new ArrayList<>();
    private final AdResultCallback callback = new AdResultCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };
    private ActivityController<Activity> controller;
    private Activity activity;
    private final AdLoader loader = AdLoader.getInstance();

    /** Waits for work on the ad executors, running what they post to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 5 s of wall time. Idling the main looper on each turn runs
        // what executor work posted there.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The loader and the fill list are static. Clearing both keeps ads from one test out of
        // the next.
        loader.destroyAllAds();
        NativeAdvanceAd.fill.clear();
    }

    @Test
    public void interstitialBindStoppedByHiddenScreenServiceReportsNoAd_closeRemovesIt() {
        // A fill entry is added before each load that is expected to get an ad.
        NativeAdvanceAd.fill.add(new NativeAdvanceData("game", null));
        loader.loadSplashAd(activity, "pos", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // getSystemService(decode("")) gives no WindowManager, so bind stops before the view shows.
        assertEquals(List.of(3), codes);
        assertNull(loader.nativeAdvanceView);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        NativeAdLoadListener listener = new NativeAdLoadListener(loader, callback, activity, "pos", decor);
        // Wired by hand, because the load above stopped before the view was shown.
        NativeInterstitialView view = new NativeInterstitialView(activity, 5);
        view.callback = new NativeAdLoadListener.ViewCallbackImpl(listener);
        decor.addView(view);
        loader.nativeAdvanceView = view;
        // Closing reports code 2 and detaches the view from its parent.
        new NativeInterstitialCloseListener(view).onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 2), codes);
        assertNull(view.getParent());
    }

    @Test
    public void floatingAdShowsAtItsOffsetsMovesWhenDraggedAndClosesWithItsActivity() {
        NativeAdvanceAd.fill.add(new NativeAdvanceData("game", null));
        loader.loadFloatAd(activity, "pos", callback, 100, 200, 53);
        shadowOf(Looper.getMainLooper()).idle();
        AdContainerView popup = loader.floatContainer;
        assertTrue(popup.isShowing());
        assertEquals(List.of(1), codes);

        DraggableNativeAdView view = popup.contentView;
        long t = SystemClock.uptimeMillis();
        // The first 1 px move leaves the offsets alone. A move from (10,10) to (60,70) shifts them
        // by (50,60): 100 becomes 150 and 200 becomes 260.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 11, 11, 0));
        assertEquals(100, popup.xOffset);
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 70, 0));
        assertEquals(150, popup.xOffset);
        assertEquals(260, popup.yOffset);

        // dismiss alone leaves the popup showing. It closes once its activity is destroyed.
        popup.dismiss();
        assertTrue(popup.isShowing());
        controller.pause().stop().destroy();
        assertFalse(popup.isShowing());
    }

    @Test
    public void imageOfLocalUrlIsSetOnTheView() throws Exception {
        // A real 4x3 PNG file, so the loader has to decode a file URI. A drawable width of 4 shows
        // the decoded size.
        File file = File.createTempFile("adimage", ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        UrlImageLoader.with(activity).load(imageView, file.toURI().toString());
        waitFor(() -> imageView.getDrawable() != null);
        assertEquals(4, imageView.getDrawable().getIntrinsicWidth());
        file.delete();
    }

    @Test
    public void ratingStarDrawsUnchosenAsSetAndTakesItsSizeUnderWrapContent() {
        RatingStarView star = new RatingStarView(activity);
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        // Under AT_MOST 300 the star takes its own 50x50 size.
        star.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertEquals(50, star.getMeasuredWidth());
        assertEquals(50, star.getMeasuredHeight());
        star.draw(canvas);
        // The paint style follows the filled flag on every draw: STROKE, then FILL, then STROKE
        // again.
        assertEquals(android.graphics.Paint.Style.STROKE, star.paint.getStyle());
        star.filled = true;
        star.draw(canvas);
        assertEquals(android.graphics.Paint.Style.FILL, star.paint.getStyle());
        star.filled = false;
        star.draw(canvas);
        assertEquals(android.graphics.Paint.Style.STROKE, star.paint.getStyle());
    }

    @Test
    public void clickCountIsKeptPerSideAndOnlyClicksCount() {
        ClickCounter counter = new ClickCounter();
        // Only calls with 4 as the last argument count. Two of them give 2 for side 10; the call
        // with 1 adds nothing, and side 9 stays 0.
        counter.incrementClickCount(activity, 10, 4);
        counter.incrementClickCount(activity, 10, 4);
        counter.incrementClickCount(activity, 10, 1);
        assertEquals(2, counter.getClickCount(activity, 10));
        assertEquals(0, counter.getClickCount(activity, 9));
    }

    @Test
    public void closeButtonsPauseResumeAndReleaseTheirAds() {
        ViewGroup layer = new FrameLayout(activity);
        activity.addContentView(layer, new FrameLayout.LayoutParams(-1, -1));
        NativeAdvanceAd.fill.add(new NativeAdvanceData("banner", null));
        loader.loadNativeFeedAd(activity, "pos", layer, callback, 0);
        NativeAdvanceAd.fill.add(new NativeAdvanceData("float", null));
        loader.loadFloatAd(activity, "pos", callback, 0, 0, 53);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 1), codes);
        NativeAdContainerView banner = (NativeAdContainerView) layer.getChildAt(0);
        AdContainerView popup = loader.floatContainer;
        View card = new View(activity);
        layer.addView(card);
        // Set by hand so the interstitial card close listener has a view to remove.
        loader.cardView = card;

        // Closing the floating ad clears loader.floatContainer but leaves the banner in place.
        popup.contentView.clickListener.onClick(null);
        assertFalse(popup.isShowing());
        assertNull(loader.floatContainer);
        assertSame(layer, banner.getParent());

        banner.clickListener.onClick(null);
        assertNull(banner.getParent());
        assertSame(layer, card.getParent());

        // Works with a null argument by reading loader.cardView. Only the card is removed; the
        // layer stays attached.
        new InterstitialCardCloseListener(null).onClick(null);
        assertNull(card.getParent());
        assertNotNull(layer.getParent());
    }
}
