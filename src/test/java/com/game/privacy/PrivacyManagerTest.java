package com.game.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cuberun.ruishi.nearme.gamecenter.R;
import com.zenletia.sdk.base.ui.PolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyManagerTest {

    /**
     * Robolectric gives each test a fresh application, so preferences written by one test are gone
     * in the next.
     */
    private Activity activity;
    private PrivacyManager manager;
    /**
     * Each answer passed to the callback, in order.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PrivacyManager();
    }

    /**
     * Idles the main looper so a posted dialog is shown. getLatestDialog returns null when none
     * was shown.
     */
    private Dialog check(boolean confirmMode) {
        manager.checkAndShowPrivacy(activity, confirmMode, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Object pref(String key) {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("privacy", 0).getAll().get(key);
    }

    @Test
    public void agreeStoresConsentAndVersionAndAnswersTrue() {
        Dialog dialog = check(true);
        assertTrue(dialog.isShowing());
        Spanned tips = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText();
        // One clickable span for each keyword: the agreement first, then the policy.
        assertEquals(2, tips.getSpans(0, tips.length(), ClickableSpan.class).length);

        dialog.findViewById(R.id.btn_enter).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), results);
        assertEquals(true, pref("sp_privacy"));
        // The version code is stored as a long, so the cast unboxes a Long.
        assertEquals(AppInfoUtil.getAppVersionCode(activity), (long) pref("sp_version_code"));
        assertTrue(manager.isPrivacyAgreed(activity));
    }

    @Test
    public void agreedBeforeAnswersTrueWithoutDialog() {
        // With consent already stored, the dialog must be skipped and the callback must still get
        // one answer.
        SharedPrefsUtil.putValue(activity, "sp_privacy", true);
        assertNull(check(true));
        assertEquals(List.of(true), results);
    }

    @Test
    public void firstRefusalInConfirmModeOnlyAsksAgain() {
        Dialog dialog = check(true);
        TextView exit = dialog.findViewById(R.id.btn_exit);
        exit.performClick();

        // A second tap here would end the process (System.exit).
        assertTrue(dialog.isShowing());
        assertEquals("放弃使用", exit.getText().toString());
        assertEquals("拒绝协议，将无法进入游戏哦！",
                ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText().toString());
        // Nothing is answered or stored until the second tap.
        assertTrue(results.isEmpty());
        assertNull(pref("sp_privacy"));
    }

    @Test
    public void refusalWithoutConfirmModeStoresFalseAndAnswersFalse() {
        Dialog dialog = check(false);
        // Without confirm mode a single refusal closes the dialog and stores false.
        dialog.findViewById(R.id.btn_exit).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(List.of(false), results);
        assertEquals(false, pref("sp_privacy"));
        assertFalse(manager.isPrivacyAgreed(activity));
    }

    @Test
    public void keywordsOpenTheAgreementAndPolicyPagesWithTheStoredUrls() {
        manager.setAgreementUrl(activity, "https://terms.example/");
        manager.setGamePrivateUrl(activity, "https://policy.example/");
        assertEquals("https://terms.example/", manager.getAgreementUrl(activity));
        assertEquals("https://policy.example/", manager.getGamePrivateUrl(activity));

        TextView tips = check(true).findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Indexes follow the span order: terms first, then the privacy policy.
        String[] urls = {"https://terms.example/", "https://policy.example/"};
        Class<?>[] pages = {TermsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < 2; i++) {
            // The click starts the page, and the test then rebuilds that page from the same intent
            // to read the URL its web view loaded.
            spans[i].onClick(tips);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            PolicyActivity page = Robolectric.buildActivity(
                    pages[i].asSubclass(PolicyActivity.class), intent).setup().get();
            assertEquals(urls[i], shadowOf(page.webView).getLastLoadedUrl());
        }
    }
}
