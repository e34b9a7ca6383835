/*
 * Keeps a splash page on screen for a delay, 2500 ms unless setDelay chose otherwise, then reports
 * to its SplashHost once. The countdown runs only while the fragment is resumed: onPause cancels
 * the pending task and keeps the time left, and onResume posts a new task for that remainder. When
 * the delay ends, a subclass can override keepWaiting to hold the page and call notifyHostFinished
 * itself later.
 */
package com.zenletia.lib.splashsdk;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

public class SplashFragment extends Fragment {
    private boolean dispatched;
    private boolean finished;
    private DelayedTask pendingTask;
    private long remainingDelay;
    private long totalDelay;
    private Handler handler;

    public SplashHost getSplashHost() {
        // Uses the parent fragment when nested, else the activity; either must implement
        // SplashHost or the cast throws ClassCastException.
        return (SplashHost) (this.getParentFragment() != null ? this.getParentFragment() : this.getActivity());
    }

    protected void onDelayElapsed() {
        this.setFinished(true);
        if (!this.keepWaiting()) {
            this.notifyHostFinished();
        }

    }

    public Handler getHandler() {
        return this.handler;
    }

    public void setDelay(long delay) {
        // Ignored while resumed, so a running countdown is never reset; otherwise it restarts the
        // timer and cancels any posted task.
        if (!this.isResumed()) {
            this.totalDelay = delay;
            this.remainingDelay = delay;
            this.finished = false;
            if (this.pendingTask != null) {
                this.pendingTask.cancelled = true;
                this.pendingTask = null;
            }

        }
    }

    protected void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    protected boolean keepWaiting() {
        return false;
    }

    public long getRemainingDelay() {
        return this.remainingDelay;
    }

    protected void setRemainingDelay(long remainingDelay) {
        this.remainingDelay = remainingDelay;
    }

    protected void setDispatched(boolean dispatched) {
        this.dispatched = dispatched;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dispatched = false;
        this.handler = new Handler();
        // Default of 2.5 seconds, applied before the first resume unless the host set a delay.
        this.setDelay(this.totalDelay == 0L ? 2500L : this.totalDelay);
    }

    public void onPause() {
        super.onPause();
        if (this.pendingTask != null) {
            this.pendingTask.cancelled = true;
            // E.g. with 2500 ms left, a pause 1000 ms after posting leaves 1500 for the next
            // resume; an overrun clamps to 0, so the next resume finishes at once.
            long elapsed = System.currentTimeMillis() - this.pendingTask.startTime;
            this.setRemainingDelay(Math.max(this.getRemainingDelay() - elapsed, 0L));
        }
    }

    public void onResume() {
        super.onResume();
        // A finished page, such as one held by keepWaiting, is not timed again on later resumes.
        if (!this.isFinished()) {
            if (this.getRemainingDelay() > 0L) {
                this.pendingTask = new DelayedTask() {
                    protected void execute() {
                        SplashFragment.this.onDelayElapsed();
                    }
                };
                this.getHandler().postDelayed(this.pendingTask, this.getRemainingDelay());
            } else {
                this.onDelayElapsed();
            }
        }

    }

    public boolean isDispatched() {
        return this.dispatched;
    }

    protected void notifyHostFinished() {
        // dispatched ensures the host hears from this fragment at most once.
        if (!this.isDispatched()) {
            this.setDispatched(true);
            // Cancels a still-posted timer when the host is told early, so it cannot fire
            // afterwards.
            if (this.pendingTask != null) {
                this.pendingTask.cancelled = true;
                this.pendingTask = null;
            }

            this.getSplashHost().onFragmentFinished(this);
        }

    }

    private abstract static class DelayedTask implements Runnable {
        /**
         * Taken at construction, just before posting, so onPause can measure the time already
         * waited.
         */
        final long startTime = System.currentTimeMillis();
        /**
         * Callbacks are never removed from the Handler; setting this flag makes run a no-op
         * instead.
         */
        boolean cancelled = false;
        boolean executed = false;

        private DelayedTask() {
        }

        protected abstract void execute();

        public final void run() {
            if (!this.cancelled && !this.executed) {
                this.executed = true;
                this.execute();
            }

        }
    }
}
