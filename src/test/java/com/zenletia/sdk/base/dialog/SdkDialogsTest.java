package com.zenletia.sdk.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.Sdk;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.internal.sdk.login.RemovedInfoDialog;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.ui.PolicyActivity;
import com.zenletia.sdk.login.LoginProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;

import example.vendor.api.GameServer;

/**
 * setUp clears the killed-process record, so wasKilled sees only this test's kill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkDialogsTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Sdk.newProcess();
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fails unless the latest dialog exists and is showing.
     */
    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void policyConsentShowsTheHtmlOpensLinksAndStoresTheAnswer() {
        Sdk.init();
        Activity activity = activity();
        // true means the consent dialog was shown. Once an answer is stored, checkPolicy returns
        // false.
        assertTrue(ZenletiaSdk.getInstance().checkPolicy(activity));
        Dialog dialog = shown();
        TextView text = dialog.findViewById(R.id.zenletia_text);
        Spanned html = (Spanned) text.getText();
        assertTrue(html.toString().contains("Service Agreement and Privacy Policy"));

        // as LinkMovementMethod does: the first clickable span under the touch
        int at = html.toString().indexOf("Service Agreement");
        html.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries the app's package name as the package parameter.
        assertEquals("http://api.vendor.example/html/service?package=" + activity.getPackageName(), page.getStringExtra("url"));
        assertEquals("Service Agreement", page.getStringExtra("title"));

        dialog.findViewById(R.id.zenletia_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SdkStore.getInstance().getBooleanPref("policy_1"));
        assertFalse(ZenletiaSdk.getInstance().checkPolicy(activity));
    }

    @Test
    public void refusingThePolicyStoresFalseAndLeavesTheApp() {
        Sdk.init();
        Activity activity = activity();
        ZenletiaSdk.getInstance().checkPolicy(activity);
        shown().findViewById(R.id.zenletia_cancel).performClick();
        // The default is true, so this passes only if false was actually written.
        assertFalse(SdkStore.getInstance().prefs.getBoolean("policy_1", true));
        assertTrue(activity.isFinishing());
        // Refusing finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void thePolicyPageShowsItsTitleAndUrlAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                .putExtra("url", "http://api.vendor.example/html/privacy").putExtra("title", "Privacy Policy");
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.zenletia_title)).getText().toString());
        assertEquals("http://api.vendor.example/html/privacy", shadowOf(page.webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.zenletia_back).performClick();
        assertTrue(page.isFinishing());

        // Without a url extra the page finishes at once.
        PolicyActivity empty = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    /** The main thread crashes: the handler shows the dialog from a thread of its own. */
    private Dialog mainThreadCrash() throws Exception {
        // Calls the handler directly, naming the main looper's thread as the crashed one. The
        // dialog appears from the handler's own thread, so the test polls up to 300 × 10 ms = 3 s
        // instead of idling the looper.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("boom"));
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(10);
        }
        Sdk.await();
        return shown();
    }

    /** A worker thread crashes: the handler shows the dialog on the main thread, then returns. */
    private Dialog crash() throws Exception {
        // The handler is captured before the worker starts, so the worker calls the installed
        // default.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread worker = new Thread() {
            @Override
            public void run() {
                handler.uncaughtException(this, new IllegalStateException("boom"));
            }
        };
        worker.start();
        // The worker waits in the handler until the main looper shows the dialog. Idling the
        // looper on each pass lets it return, within 300 × 10 ms = 3 s.
        for (int i = 0; i < 300 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(worker.isAlive());
        Sdk.await();
        return shown();
    }

    @Test
    public void aCrashIsLoggedAndTheRestartDialogRestartsOrLeaves() throws Exception {
        Sdk.init();
        Activity activity = activity();
        Dialog dialog = mainThreadCrash();
        // The crash is logged at level 1, with the exception message under exception_info in the
        // content JSON.
        assertEquals(Arrays.asList("1|boom"), Sdk.query("com_zenletia_log.db",
                "SELECT level, json_extract(content, '$.exception_info') FROM LOG_DATA"));
        assertEquals(activity.getString(R.string.zenletia_restart),
                ((TextView) dialog.findViewById(R.id.zenletia_msg)).getText().toString());
        // Confirm schedules an alarm to relaunch, then finishes the activity and kills the
        // process.
        dialog.findViewById(R.id.zenletia_confirm).performClick();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The second crash runs in a fresh start with the kill and alarm records cleared, so the
        // cancel path is checked on its own.
        Sdk.restart();
        ShadowProcess.clearKilledProcesses();
        shadowOf(alarms).getScheduledAlarms().clear();
        Sdk.init();
        Activity second = activity();
        crash().findViewById(R.id.zenletia_cancel).performClick();
        // Cancel schedules no alarm but still finishes and kills.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(second.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aReplacementPackageIsOfferedOnTheNextResumedActivity() throws Exception {
        server = GameServer.start(Sdk.port);
        server.config.addProperty("replace_package_url", "http://api.vendor.example/download");
        server.config.addProperty("replace_package_time", 5);
        Sdk.init();
        // Even after 5 s of idling there is no dialog, because no activity has resumed yet. The
        // offer waits for the next resumed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowDialog.getLatestDialog());

        Activity activity = activity();
        Dialog dialog = shown();
        assertTrue(dialog instanceof NewVersionDialog);
        dialog.findViewById(R.id.zenletia_ok).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.vendor.example/download", view.getDataString());
        dialog.findViewById(R.id.zenletia_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRemovedAccountGetsTheBlockingNoticeWhoseCloseOpensTheLinkAndLeaves() throws Exception {
        server = GameServer.start(Sdk.port);
        JsonObject removed = new JsonObject();
        removed.addProperty("tips", "Your account was removed.");
        removed.addProperty("support", "support@vendor.example");
        removed.addProperty("link", "http://api.vendor.example/support");
        server.config.add("removed_info", removed);
        Sdk.init();
        LoginProvider.getInstance().login();
        Sdk.await();
        // The account is marked removed only after the first login, so only the second login gets
        // the removed answer.
        server.removed.add("guest1");
        Activity activity = activity();
        LoginProvider.getInstance().login();
        Sdk.await();

        Dialog dialog = shown();
        assertTrue(dialog instanceof RemovedInfoDialog);
        TextView msg = dialog.findViewById(com.zenletia.sdk.login.R.id.zenletia_msg);
        // The message is tips, a blank line, then support.
        assertEquals("Your account was removed.\n\nsupport@vendor.example", msg.getText().toString());
        // Close opens the link and then kills the process.
        dialog.findViewById(com.zenletia.sdk.login.R.id.zenletia_close).performClick();
        assertEquals("http://api.vendor.example/support", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
