package com.zenletia.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one ActivityScope per live activity, fed by the Application's activity lifecycle
 * callbacks; scopes are chained parent to child in creation order.
 */
public class ActivityRegistry implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    /**
     * Guarded by this registry's lock: every read and write of the list happens in a synchronized
     * method or block.
     */
    private final List<ActivityScope> scopes = new ArrayList<>();
    /**
     * Copy-on-write, so the dispatch loops can run outside the lock while listeners are being
     * added.
     */
    private final List<ActivityEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PendingState> stateListeners = new CopyOnWriteArrayList<>();
    private Application application;

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks on the context's Application; a later call for the same
     * Application does nothing.
     */
    public synchronized void init(Context context) {
        // Compares the application context by identity. The cast throws ClassCastException when
        // that context is not an Application.
        if (application != context.getApplicationContext()) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void register(ActivityEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls listener each time an activity enters state; once removes it after the first call.
     */
    public void addStateListener(LifecycleState state, StateListener listener, boolean once) {
        stateListeners.add(new PendingState(state, listener, once));
    }

    /**
     * The newest resumed activity's scope, or null when no activity is resumed.
     */
    public synchronized ActivityScope getCurrent() {
        // Searches from the newest end, so when two scopes are resumed the later-created one wins.
        for (int i = scopes.size() - 1; i >= 0; i--) {
            if (scopes.get(i).state == LifecycleState.RESUMED) {
                return scopes.get(i);
            }
        }
        return null;
    }

    public synchronized int size() {
        return scopes.size();
    }

    /**
     * Index 0 is the oldest live scope. An index outside 0..size()-1 throws.
     */
    public synchronized ActivityScope get(int index) {
        return scopes.get(index);
    }

    private synchronized ActivityScope find(Activity activity) {
        for (ActivityScope scope : scopes) {
            if (scope.activity == activity) {
                return scope;
            }
        }
        return null;
    }

    /**
     * An activity created before init never got a scope, so its later events are dropped here.
     */
    private void changeState(Activity activity, LifecycleState state) {
        ActivityScope scope = find(activity);
        if (scope != null) {
            changeState(scope, state);
        }
    }

    /**
     * Runs without the registry lock, so listeners may call getCurrent or size. onRestart fires
     * while scope.state is still STOPPED; the other callbacks fire after the new state is set.
     */
    private void changeState(ActivityScope scope, LifecycleState state) {
        // A start after a stop is a restart.
        if (state == LifecycleState.STARTED && scope.state == LifecycleState.STOPPED) {
            for (ActivityEventListener listener : listeners) {
                listener.onRestart(scope);
            }
        }
        scope.state = state;
        for (ActivityEventListener listener : listeners) {
            switch (state) {
                case CREATED: listener.onCreate(scope); break;
                case STARTED: listener.onStart(scope); break;
                case RESUMED: listener.onResume(scope); break;
                case PAUSED: listener.onPause(scope); break;
                case STOPPED: listener.onStop(scope); break;
                case DESTROYED: listener.onDestroy(scope); break;
                default: break;
            }
        }
        // The copy-on-write list iterates a snapshot, so removing a one-shot entry inside the loop
        // is allowed. The entry is removed before its listener runs.
        for (PendingState pending : stateListeners) {
            if (pending.state == state) {
                if (pending.once) {
                    stateListeners.remove(pending);
                }
                pending.listener.onStateChanged(scope);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityScope scope = new ActivityScope(activity, 0);
        synchronized (this) {
            if (!scopes.isEmpty()) {
                // The new scope hangs below the newest one, so the parent chain follows list
                // order.
                scope.parent = scopes.get(scopes.size() - 1);
                scope.parent.child = scope;
            }
            scopes.add(scope);
        }
        // Listeners run only after the lock is released.
        changeState(scope, LifecycleState.CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        changeState(activity, LifecycleState.STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        changeState(activity, LifecycleState.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        changeState(activity, LifecycleState.PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changeState(activity, LifecycleState.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityScope scope = find(activity);
        if (scope == null) {
            return;
        }
        synchronized (this) {
            // Joins the neighbours so the chain skips the removed scope. The removed scope keeps
            // its own parent and child links.
            scopes.remove(scope);
            if (scope.parent != null) {
                scope.parent.child = scope.child;
            }
            if (scope.child != null) {
                scope.child.parent = scope.parent;
            }
        }
        // Sent after removal, so during onDestroy getCurrent and size no longer count this scope.
        changeState(scope, LifecycleState.DESTROYED);
    }

    private static class PendingState {
        final LifecycleState state;
        final StateListener listener;
        final boolean once;

        PendingState(LifecycleState state, StateListener listener, boolean once) {
            this.state = state;
            this.listener = listener;
            this.once = once;
        }
    }
}
