package com.heytap.nearx.cloudconfig.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableTest {

    private final List<Object> seen = new ArrayList<>();
    private int disposed;

    /**
     * Each call builds a new source whose dispose block bumps the shared counter.
     */
    private Observable<Integer> source(Integer value) {
        // The value is emitted synchronously on subscribe, so assertions right after subscribe
        // already see it.
        return Observable.Creator.create(subscriber -> subscriber.invoke(value), () -> {
            disposed++;
            return Unit.INSTANCE;
        });
    }

    @Test
    public void valuesAreMappedAndNullsDropped() {
        source(2).map(v -> v * 10).subscribe(v -> {
            seen.add(v);
            return Unit.INSTANCE;
        });
        // A mapper that returns null drops the value instead of passing null on, so only the 20
        // from the first chain is seen.
        source(2).map(v -> null).subscribe(v -> {
            seen.add(v);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(20), seen);
    }

    @Test
    public void observeOnDeliversOnTheWorkerAndMainDispatchPostsToTheMainLooper() throws Exception {
        Observable<Integer> observable = source(3);
        Thread caller = Thread.currentThread();
        CountDownLatch delivered = new CountDownLatch(1);
        observable.observeOn(TaskRunner.getInstance()).subscribe(v -> {
            seen.add(Thread.currentThread() != caller);
            delivered.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(true), seen);
        // A second observeOn on the same observable is rejected with IllegalArgumentException.
        try {
            observable.observeOn(TaskRunner.getInstance());
            fail();
        } catch (IllegalArgumentException expected) {
        }

        TaskRunner.HandlerDispatcher main = new TaskRunner.HandlerDispatcher();
        // execute runs on a worker thread here, so the runnable is posted to the main looper
        // rather than run inline. It has not run until the looper idles.
        Executors.newSingleThreadExecutor().submit(() -> main.execute(() -> seen.add(Looper.myLooper() == Looper.getMainLooper())))
                .get(5, TimeUnit.SECONDS);
        assertEquals(1, seen.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true), seen);
    }

    @Test
    public void subscribeErrorsReachEveryObserverAndDisposeReleasesTheSource() {
        Observable<Integer> failing = Observable.Creator.create(subscriber -> {
            throw new IllegalStateException("no config");
        }, () -> {
            disposed++;
            return Unit.INSTANCE;
        });
        Disposable subscription = failing.subscribe(v -> Unit.INSTANCE, e -> {
            seen.add(e.getMessage());
            return Unit.INSTANCE;
        });
        assertEquals(List.of("no config"), seen);

        subscription.dispose();
        assertEquals(1, disposed);
        // Once disposed, the observable refuses further values and emitNext returns false.
        assertTrue(!failing.emitNext(1));
    }
}
