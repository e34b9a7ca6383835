/*
 * The SDK's "base" module at version 1.2.2.10. init starts game events and package state and
 * registers BaseDatabase and LogDatabase as plugins. It then puts in a process-wide crash handler
 * that offers a restart dialog and falls back to the previous handler. Last, it fetches the public
 * IP into SdkStore without waiting for it. start uploads urgent logs at once and error logs two
 * minutes later.
 */
package com.zenletia.internal.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zenletia.lifecycle.ActivityRegistry;
import com.zenletia.lifecycle.ActivityScope;
import com.zenletia.sdk.base.PackageStateManager;
import com.zenletia.sdk.base.GameEventManager;
import com.zenletia.sdk.base.db.MainDatabase;
import com.zenletia.sdk.base.dialog.ConfirmDialog;
import com.zenletia.sdk.base.http.CacheEntry;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.ResponseParser;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.JsonWrapper;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.base.log.Logger;

public class BaseSdkLib extends SdkModule {

    public Logger logger = new Logger("BaseSdkLib");
    public BaseSdkLib() {
        // SdkModule parses this string into the module's Version.
        super("1.2.2.10");
    }

    @Override
    public String getName() {
        return "base";
    }

    @Override
    public void init(Context context) {
        ((GameEventApi) GameEventManager.getInstance()).init(context);
        PackageStateManager.getInstance().init(context);
        MainDatabase.getInstance().registerPlugin(BaseDatabase.getInstance());
        com.zenletia.sdk.base.db.LogDatabase.getInstance().registerPlugin(LogDatabase.getInstance());

        // catch error
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is captured first, so crashes that get no dialog can still
        // be passed on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            // Either button ends the process. Confirm first schedules a restart using the
            // application context, so the restart does not depend on the dying activity.
            public void showRestartDialog(final Activity activity) {
                String msg = activity.getString(com.zenletia.sdk.base.R.string.zenletia_restart);
                ConfirmDialog dialog = new ConfirmDialog(activity, "Tips", msg);
                dialog.setOnConfirm(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.scheduleRestart(activity.getApplicationContext());
                        AppUtils.exitApp();
                    }
                });
                dialog.setOnCancel(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.exitApp();
                    }
                });
                dialog.show();
            }

            // return whether showed
            public boolean tryShowRestartDialog(boolean asyncBack) {
                // Uses the activity currently registered in ActivityRegistry. With none, or when
                // it is finishing, this returns false and the caller passes the crash on.
                ActivityScope scope = ActivityRegistry.getInstance().getCurrent();
                if (scope != null) {
                    final Activity activity = scope.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // When the main thread has crashed, its looper no longer runs, so the
                        // dialog is shown from a new thread that prepares its own Looper.
                        // Looper.loop keeps that thread alive to handle the dialog's events.
                        if (asyncBack) {
                            new Thread() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    showRestartDialog(activity);
                                    Looper.loop();
                                }
                            }.start();
                        } else {
                            showRestartDialog(activity);
                        }
                        // True means only that the dialog was requested; the user's choice comes
                        // later.
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                logger.errorWithCause("uncaughtException: thread=" + t.getName(), e);
                // The crash is logged and also recorded through LogManager before any dialog or
                // handler chaining.
                LogManager.getInstance().logAsyncException(1, 401, "system_exception", e);
                boolean handled = false;
                // Thread ids are compared to tell a main-thread crash from a background one.
                if (t.getId() == Looper.getMainLooper().getThread().getId()) {
                    handled = tryShowRestartDialog(true);
                    // When the dialog was shown, the old handler is skipped, so the process lives
                    // on until a dialog button calls exitApp.
                    if (!handled && oldHandler != null) {
                        oldHandler.uncaughtException(t, e);
                    }
                } else {
                    // Background crash: the dialog is shown on the main thread while this thread
                    // waits. The array holds the result and, second, whether it is ready.
                    final boolean[] outcome = new boolean[2];
                    SdkManager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            outcome[0] = tryShowRestartDialog(false);
                            // notifyAll runs on a separate thread so the main thread never blocks
                            // on outcome's monitor, which the waiting crashed thread holds until
                            // wait() releases it.
                            new Thread() {
                                @Override
                                public void run() {
                                    synchronized (outcome) {
                                        outcome[1] = true;
                                        outcome.notifyAll();
                                    }
                                }
                            }.start();
                        }
                    });
                    synchronized (outcome) {
                        try {
                            // Waits until the result is ready, even if it was ready before this
                            // thread got here.
                            while (!outcome[1]) {
                                outcome.wait();
                            }
                        } catch (InterruptedException e1) {
                            // If interrupted, the wait ends early; outcome[0] may still be false,
                            // so the crash then goes to the old handler.
                            e1.printStackTrace();
                        }
                        if (!outcome[0] && oldHandler != null) {
                            oldHandler.uncaughtException(t, e);
                        }
                    }
                }
            }
        });

        // The public IP lookup is a GET run asynchronously. On success the IP is stored and
        // persisted by SdkStore. Errors are ignored, leaving the IP restored from prefs in place.
        HttpClientHolder.getInstance()
                .newLoader()
                .setUrl("http://pv.sohu.com/cityjson?ie=utf-8")
                .get()
                .setListener(new ResultListener() {
                    @Override
                    public void deliver(HttpRequest request, SuccessResult result) {
                        // result
                        String publicIp = (String)result.parsed;
                        // Null when the parser found no JSON in the response.
                        if (publicIp != null) {
                            SdkStore.getInstance().setPublicIp(publicIp);
                        }
                    }

                    @Override
                    public void deliver(HttpRequest request, RequestError error) {

                    }
                })
                .setParser(new ResponseParser() {
                    @Override
                    public CacheEntry parse(String input) {
                        CacheEntry out = new CacheEntry();
                        // The raw response text is kept even when no JSON is found.
                        out.text = input;
                        // find as json
                        if (!TextUtils.isEmpty(input)) {
                            int first = input.indexOf('{');
                            int last = input.lastIndexOf('}');
                            // This holds only when a '}' comes at or after the first '{'. For
                            // example, with no '}' lastIndexOf gives -1, so -1 - first + 1 is at
                            // most 0 and value is left unset.
                            if (first >= 0 && last - first + 1 > 0) {
                                String json = input.substring(first, last + 1);
                                out.value = JsonWrapper.parse(json).get("cip").optString();
                            }
                        }
                        return out;
                    }
                })
                .executeAsync();
    }

    @Override
    public void start(Context context) {
        super.start(context);
        // The error log upload waits 2 * 60 * 1000 = 120000 ms after start.
        SdkManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogManager.getInstance().uploadErrorLogs();
            }
        }, 2 * 60 * 1000L);
        // Urgent logs are uploaded right away, before the delayed error upload runs.
        LogManager.getInstance().uploadUrgentLogs();
    }

}
