/*
 * Shows policy HTML read from the app's assets, in one of two layouts chosen by withAgreement. The
 * SDK arguments may override the asset paths. Links in the HTML become click handlers that open
 * pages through the SDK callback, or through PolicyActivity when the callback does not handle
 * them. In agreement mode, the user's answer is stored under a key built from the app version code
 * and reported to the callback.
 */
package com.zenletia.sdk.base.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zenletia.internal.sdk.base.SdkManager;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.base.log.AppUtils;
import com.zenletia.sdk.base.log.StreamUtils;
import com.zenletia.sdk.base.ui.PolicyActivity;

import java.io.InputStream;

public class PolicyDialog extends CenterDialog {

    /**
     * True gives the agreement layout with agree and refuse buttons; false gives the second layout
     * with only a close button.
     */
    public boolean withAgreement;

    public PolicyDialog(Activity activity, boolean agreement) {
        super(activity);
        // The owner activity is kept so openPage can start PolicyActivity from it and copy its
        // requested orientation.
        setOwnerActivity(activity);
        withAgreement = agreement;
    }

    /**
     * Copies the text into a builder and swaps each URLSpan for a ClickableSpan over the same
     * range with the same flags. Spans are read from the original text, so removing them from the
     * copy does not disturb the loop. Text with no links comes back as a plain copy.
     */
    private CharSequence makeLinksClickable(Spanned text) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
        int end = text.length();
        URLSpan[] urls = text.getSpans(0, end, URLSpan.class);

        if (urls != null && urls.length > 0) {
            for (URLSpan span : urls) {
                int flags = text.getSpanFlags(span);
                int start = text.getSpanStart(span);
                // end is reused for each span's end; text.length() only bounded the span search
                // above.
                end = text.getSpanEnd(span);
                final String url = span.getURL();
                // For an ordinary link, its own visible text becomes the page title.
                final String title = strBuilder.subSequence(start, end).toString();
                ClickableSpan clickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        String finalUrl;
                        String finalTitle;
                        // placeholder links are replaced by the hosted documents
                        if ("ServiceAgreement".equals(url)) {
                            finalUrl = "http://api.vendor.example/html/service?package=" + getContext().getPackageName();
                            finalTitle = getContext().getString(R.string.zenletia_policy1);
                        } else if ("PrivacyPolicy".equals(url)) {
                            finalUrl = "http://api.vendor.example/html/privacy?package=" + getContext().getPackageName();
                            finalTitle = getContext().getString(R.string.zenletia_policy2);
                        } else {
                            // Any other href is opened exactly as written, titled with its link
                            // text.
                            finalUrl = url;
                            finalTitle = title;
                        }
                        openPage(finalTitle, finalUrl);
                    }
                };
                strBuilder.removeSpan(span);
                strBuilder.setSpan(clickable, start, end, flags);
            }
        }

        return strBuilder;
    }

    /**
     * Returns args[index] when the SDK argument array has a non-empty entry at that index, and
     * defaultPath otherwise. For example, null args, or args of length 1 asked for index 1, both
     * give the default.
     */
    private String getPolicyPath(int index, String defaultPath) {
        String path = defaultPath;
        String[] args = ((SdkManager) ZenletiaSdk.getInstance()).getArgs();
        if (args != null && args.length > index && !TextUtils.isEmpty(args[index])) {
            path = args[index];
        }
        return path;
    }

    /**
     * The SDK callback is tried first. If there is no callback, or it returns false,
     * PolicyActivity starts with url, title and the owner activity's requested orientation as
     * extras.
     */
    private void openPage(String title, String url) {
        boolean done = false;
        SdkManager manager = (SdkManager) ZenletiaSdk.getInstance();
        if (manager.getCallback() != null) {
            done = manager.getCallback().openPage(title, url);
        }
        if (!done) {
            Activity activity = getOwnerActivity();
            Intent intent = new Intent(activity, PolicyActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("orientation", activity.getRequestedOrientation());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(withAgreement ? R.layout.zenletia_dialog_policy : R.layout.zenletia_dialog_policy2);

        setMaxWidth((int) AppUtils.dpToPx(getContext(), 380));
        int margin = (int) AppUtils.dpToPx(getContext(), 35);
        setMargins(margin, margin, margin, margin);

        TextView tv = findViewById(R.id.zenletia_text);
        // LinkMovementMethod is what lets the ClickableSpans set below react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Argument index 0 overrides the agreement asset, and index 1 overrides the second asset.
        String path = withAgreement ? getPolicyPath(0, "zenletia_base/policy.html") : getPolicyPath(1, "zenletia_base/policy2.html");
        try (InputStream is = getContext().getAssets().open(path)) {
            StreamUtils util = new StreamUtils();
            String html = util.readStream(is);
            Spanned spanned = null;
            // From API 24 on, the overload that takes flags is used; older releases have only the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(html);
            }
            tv.setText(makeLinksClickable(spanned));
        } catch (Exception e) {
            e.printStackTrace();
        }

        View btnView;
        View.OnClickListener listener;
        if (withAgreement) {
            findViewById(R.id.zenletia_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer is keyed by app version code, for example policy_12 for version
                    // 12, so each new version code starts with no stored answer.
                    String key = "policy_" + SdkStore.getInstance().getVersionCode();
                    SdkStore.getInstance().putBoolean(key, true);
                    dismiss();
                    SdkManager manager = (SdkManager) ZenletiaSdk.getInstance();
                    if (manager.getCallback() != null) {
                        manager.getCallback().onAgreed();
                    }
                }
            });
            btnView = findViewById(R.id.zenletia_cancel);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refusal stores false under the same key, notifies the callback, and then
                    // exits the app.
                    String key = "policy_" + SdkStore.getInstance().getVersionCode();
                    SdkStore.getInstance().putBoolean(key, false);
                    SdkManager manager = (SdkManager) ZenletiaSdk.getInstance();
                    if (manager.getCallback() != null) {
                        manager.getCallback().onRefused();
                    }
                    AppUtils.exitApp();
                }
            };
        } else {
            btnView = findViewById(R.id.zenletia_close);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }

        // In agreement mode this wires the refuse button, because the agree button got its
        // listener above.
        btnView.setOnClickListener(listener);
    }
}
