package com.zenletia.internal.sdk.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zenletia.lifecycle.ActivityRegistry;
import com.zenletia.sdk.base.PackageStateManager;
import com.zenletia.sdk.base.GameEventManager;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.SdkCallback;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.log.LogManager;
import com.zenletia.sdk.base.log.NetworkHelper;
import com.zenletia.sdk.login.LoginProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support: a fresh SDK process (its singletons dropped), the init call, and waiting for the
 * SDK's worker threads and the main looper.
 */
public class Sdk {
    /**
     * The stand-in server's port for this test: a free one, so that test runs in parallel JVMs
     * don't meet; the proxy setting (host from surefire's argLine) is pointed at it.
     */
    public static int port;
    /**
     * The default handler as it was before the first reset. Each restart puts it back, dropping
     * any handler installed since.
     */
    private static Thread.UncaughtExceptionHandler handler;

    /** Drops the SDK's process state, as a new process start would. */
    public static Application newProcess() throws Exception {
        // Port 0 asks the system for a free port. The socket is closed at once so the server can
        // bind that port.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Both proxy ports point at the same port, so plain and https requests reach one server.
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
        return restart();
    }

    /** Like newProcess, with the same server port. */
    public static Application restart() throws Exception {
        if (handler == null) {
            handler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Open databases are closed before their holders are dropped, so the next init opens the
        // files anew.
        if (com.zenletia.sdk.base.db.MainDatabase.sInstance != null) {
            com.zenletia.sdk.base.db.MainDatabase.sInstance.close();
            com.zenletia.sdk.base.db.LogDatabase.sInstance.close();
        }
        // Every singleton is set to null so no state carries over into the next test.
        ZenletiaSdk.instance = null;
        PackageStateManager.instance = null;
        GameEventManager.instance = null;
        LoginProvider.instance = null;
        HttpClientHolder.instance = null;
        LogManager.instance = null;
        NetworkHelper.INSTANCE = null;
        SdkStore.instance = null;
        BaseDatabase.instance = null;
        LogDatabase.instance = null;
        com.zenletia.sdk.base.db.MainDatabase.sInstance = null;
        com.zenletia.sdk.base.db.LogDatabase.sInstance = null;
        // The registry object is kept. Only its application is unset and its lists emptied,
        // through reflection because the fields aren't accessible.
        for (String name : new String[]{"application", "scopes", "listeners", "stateListeners"}) {
            Field field = ActivityRegistry.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("application")) {
                field.set(ActivityRegistry.getInstance(), null);
            } else {
                ((List<?>) field.get(ActivityRegistry.getInstance())).clear();
            }
        }
        return RuntimeEnvironment.getApplication();
    }

    /** The result of ZenletiaSdk.init: "result:<flag>" or "error:<message>". */
    public static List<String> init() {
        // start returns at once. await lets the callback run before the results are read.
        List<String> results = start();
        await();
        return results;
    }

    /** Calls ZenletiaSdk.init; the results list fills as the callback is called. */
    public static List<String> start() {
        final List<String> results = new ArrayList<>();
        ZenletiaSdk.getInstance().init(RuntimeEnvironment.getApplication(), new SdkCallback() {
            @Override
            public void onResult(boolean flag) {
                results.add("result:" + flag);
            }

            @Override
            public void onError(Throwable throwable, String message) {
                results.add("error:" + message);
            }
        });
        return results;
    }

    /** Waits until the SDK's threads are done and the main looper has run what they posted. */
    public static void await() {
        // Stops after three rounds in a row with every executor drained and the looper already
        // idle, or after 500 rounds (at least five seconds of sleeps).
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            // HttpClientHolder's executor may still be null before any request.
            boolean busy = busy(HttpClientHolder.getInstance().executor == null ? null : HttpClientHolder.getInstance().executor.executor)
                    || busy(LogManager.getInstance().executor) || busy(LogManager.getInstance().uploadExecutor)
                    || busy(SdkStore.getInstance().executor);
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Any busy round resets the count, because work on a thread can post to the looper and
            // the other way round.
            quiet = busy || !idle ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean busy(ThreadPoolExecutor executor) {
        // ThreadPoolExecutor's counts are approximate while tasks run, which is why one quiet
        // round isn't taken as done.
        return executor != null && executor.getCompletedTaskCount() != executor.getTaskCount();
    }

    /** The rows of a query on one of the app's databases, one "a|b|c" string per row. */
    public static List<String> query(String db, String sql) {
        // Opens its own read-only connection to the file and always closes it.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < cursor.getColumnCount(); c++) {
                    // Columns are joined with "|". A NULL column prints as "null", so a row of 7,
                    // NULL gives "7|null".
                    row.append(c == 0 ? "" : "|").append(cursor.getString(c));
                }
                rows.add(row.toString());
            }
        } finally {
            database.close();
        }
        return rows;
    }
}
