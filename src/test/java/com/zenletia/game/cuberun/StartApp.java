package com.zenletia.game.cuberun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletia.lib.splashsdk.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import as.sad.fk.CallBridge;
import example.vendor.api.GameServer;

/**
 * The README's start command: runs the app under Robolectric from the manifest (MainApp, the
 * launcher SplashActivity, the splash, GameActivity) with the game's server stand-in up, and plays
 * the engine's part. It calls "&lt;init&gt;" first, then reads one engine command a line from
 * standard input, "name arg..." (showBanner, showInsert, showRateUs, showVideo, uploadData) or
 * "back", and after each step prints what the screen, dialogs and toasts show, what the app logged
 * and what the command returned or replied.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Starts the server on the http.proxyPort port (18731 if unset), the port the app's HTTP
     * traffic goes through. Runs play() through JUnit because Robolectric sets up Android only
     * inside its runner. Exits 0 only if play passed.
     */
    public static void main(String[] args) throws Exception {
        GameServer.start(Integer.getInteger("http.proxyPort", 18731));
        boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    /**
     * Count of ShadowLog entries already printed. print shows only newer ones.
     */
    private int logsShown;
    /**
     * Count of toasts already reported. Only a rise in the shown count prints the latest text.
     */
    private int toastsShown;
    /**
     * The most recently started activity. Back presses and the screen dump go to it.
     */
    private Activity screen;

    @Test
    public void play() throws Exception {
        print("app started");
        screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("launcher " + screen.getClass().getSimpleName());
        // 3600 ms lets the three-second splash end and GameActivity start before the engine's
        // "<init>".
        idle(3600);
        print("after the splash");
        // Newlines in the reply are escaped so each reply stays on one output line.
        CallBridge.call("<init>", reply -> System.out.println("  engine got: " + reply.replace("\n", "\\n")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("engine commands: showBanner s | showInsert s | showRateUs | showVideo s | uploadData k v | back");
        // Runs until standard input ends.
        for (String line; (line = in.readLine()) != null; ) {
            // Any run of whitespace separates words. A blank line gives one empty word and is
            // skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                if (words[0].equals("back")) {
                    screen.onBackPressed();
                } else {
                    // Everything after the command name becomes its arguments. A bare name gives
                    // an empty array.
                    String[] args = new String[words.length - 1];
                    System.arraycopy(words, 1, args, 0, args.length);
                    Object result = CallBridge.call(words[0], reply -> System.out.println("  engine got: " + reply), args);
                    System.out.println("  returned: " + result);
                }
            } catch (RuntimeException e) {
                System.out.println("  failed: " + e);
            }
            // One second per command lets delayed work and newly started activities show in the
            // dump.
            idle(1000);
            print("after " + line.trim());
        }
    }

    /** Runs the main looper through the given time, starting each activity the app starts. */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent next;
        // Robolectric only records started activities, so each one is built here. The loop repeats
        // because a new activity may start another.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                // Explicit intents name their class. Implicit ones, like the splash's action, are
                // resolved through the manifest.
                Class<? extends Activity> type = Class.forName(next.getComponent() != null
                        ? next.getComponent().getClassName()
                        : RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(next, 0).activityInfo.name).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("  started " + type.getSimpleName());
            } catch (Exception e) {
                System.out.println("  could not start " + next + ": " + e);
            }
            // Runs what the new activity's setup posted, which may start yet another activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Dumps the screen, the dialogs still showing, the newest toast if a new one came, and the log
     * lines not yet printed.
     */
    private void print(String step) {
        System.out.println("== " + step);
        if (screen != null) {
            System.out.println("  screen " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : "") + ":");
            describe(screen.getWindow().getDecorView(), "    ");
        }
        // The shown-dialog list keeps dismissed dialogs too, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
                describe(dialog.getWindow().getDecorView(), "    ");
            }
        }
        // Only the latest toast text is printed, even if several came since the last step.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            System.out.println("  log " + item.tag + ": " + item.msg);
        }
    }

    /**
     * Prints visible views depth-first, all at one indent. A hidden group hides its whole subtree.
     */
    private static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[image]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable text is printed in brackets, like a button.
            System.out.println(indent + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
