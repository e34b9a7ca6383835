/*
 * Manages a game's privacy-policy consent and a floating menu through one shared instance.
 * checkPrivacy or checkAndShowPrivacy first reads the stored agreement flag; if it is not true, a
 * dialog with tappable policy links is shown, and its buttons store the choice with the app
 * version code and report it to the callback. With confirmMode set, the first Exit tap only shows
 * a warning and a later one ends the app. showFloatMenu builds the floating menu once, with items
 * for the policy, an optional caller action and, for some packages, a service dialog, and picks
 * its icon from the MD5 of userId. Policy URLs are kept in shared preferences through plain getter
 * and setter pairs.
 */
package com.game.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cuberun.ruishi.nearme.gamecenter.R;
import com.quabetra.Resources2.Drawable2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 隐私政策管理类
 */
public class PrivacyManager {

    /**
     * 隐私协议弹出框 key
     */
    private final String keyPrivacy = "sp_privacy";
    /**
     * 版本号 key
     */
    private final String keyVersionCode = "sp_version_code";
    /**
     * 隐私协议地址 key
     */
    private final String keyAgreementUrl = "sp_agreement_url";
    /**
     * 游戏隐私政策地址 key
     */
    private final String keyGamePrivateUrl = "sp_game_private_url";

    /**
     * 当前应用版本号
     */
    private long appVersionCode;
    /**
     * 保存当前更新的版本号
     */
    private long savedVersionCode;
    /**
     * Copy of the stored agreement flag, refreshed each time checkAndShowPrivacy runs.
     */
    private boolean privacyAgreed;
    /**
     * 是否拒绝过一次
     */
    private boolean refusedOnce;
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built object
     * made by another thread.
     */
    private static volatile PrivacyManager instance;
    /**
     * Bound to the main looper, so the delayed float-menu update runs on the UI thread whichever
     * thread calls showFloatMenu.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private String tipsHtml;

    /**
     * Read by showFloatMenu to choose the menu icon, so setUserInfo has to be called before the
     * first showFloatMenu to have any effect.
     */
    public String userId = "";
    public String channel = "";
    /**
     * Built once in showFloatMenu and never cleared here, so its setup is fixed by the first call.
     */
    com.n.U.U.O floatMenu;

    public PrivacyManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads that both saw null from each creating one.
     */
    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so a 16-byte MD5 gives 32
     * characters; any Throwable is swallowed and the text built so far is returned, which is empty
     * if the digest could not be created.
     */
    public static String md5(byte[] source) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                // Pads single-digit bytes: 0x0A gives "a", length 1, so "0" is added first to make
                // "0a" and keep every byte two characters wide.
                if (Integer.toHexString(digest[i] & 0xFF).length() == 1) stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(digest[i] & 0xFF));
            }
        } catch (Throwable e) {
        }
        return stringBuffer.toString();
    }

    private void showServiceDialog(final Activity activity) {

        // Shown from the float menu's service item; its only button just closes it.
        final ServiceDialog dialog = new ServiceDialog(activity);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        dialog.show();
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * confirmMode decides whether Exit needs a second tap; each button stores the app version code
     * together with the choice, so the saved entries always describe the latest answer.
     */
    private void showPrivacyDialog(final Activity activity, final boolean confirmMode, final PrivacyCallback callback) {

        final PrivacyDialog dialog = new PrivacyDialog(activity);
        TextView tipsText = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        // The HTML text goes into a separate view, and only when tipsHtml is non-empty; otherwise
        // that view keeps its layout text.
        if (!TextUtils.isEmpty(tipsHtml)) {
            ((TextView) dialog.findViewById(R.id.tv_privacy_tips_text)).setText(Html.fromHtml(tipsHtml));
        }
        // Two keywords inside the tips string are each given a blue 14dp style and a click that
        // opens an activity: the first opens TermsActivity, the second PrivacyPolicyActivity.
        String str = activity.getResources().getString(R.string.privacy_tips);
        SpannableString spannableString = new SpannableString(str);
        String keyWord1 = activity.getResources().getString(R.string.privacy_tips_key1);
        int i1 = str.indexOf(keyWord1);
        // The first keyword is styled only when it is found, at any position including 0.
        if (i1 >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorBlue)), i1, i1 + keyWord1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
//设置文字的大小
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), i1, i1 + keyWord1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
//设置文字的单击事件
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, TermsActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
//去除超链接的下划线
                    ds.setUnderlineText(false);
                }
            }, i1, i1 + keyWord1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        String keyWord2 = activity.getResources().getString(R.string.privacy_tips_key2);
        int i2 = str.indexOf(keyWord2);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorBlue)), i2, i2 + keyWord2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
//设置文字的大小
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), i2, i2 + keyWord2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
//设置文字的单击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
//去除超链接的下划线
                ds.setUnderlineText(false);
            }
        }, i2, i2 + keyWord2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // ClickableSpan taps reach onClick only with LinkMovementMethod set; the transparent
        // highlight hides the background a tapped link would otherwise get.
        tipsText.setHighlightColor(Color.TRANSPARENT);
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(spannableString);
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is sized to 80% of the display width, for example 864 px on a 1080 px wide
        // screen.
        lp.width = (int) (d.getWidth() * 0.80);
        dialog.getWindow().setAttributes(lp);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In confirmMode the first Exit tap only sets refusedOnce and turns the dialog
                // into a warning; refusedOnce is never set back to false here, so a later Exit
                // tap, on this or any later dialog of the same instance, stores the refusal,
                // reports false, finishes the activities and exits the process.
                if (confirmMode) {
                    if (refusedOnce) {
                        dialog.dismiss();
                        SharedPrefsUtil.putValue(activity, keyVersionCode, appVersionCode);
                        SharedPrefsUtil.putValue(activity, keyPrivacy, false);
                        if (callback != null) {
                            callback.onPrivacyResult(false);
                        }
                        ActivityFinisher.finishActivities();
                        System.exit(0);
                    } else {
                        refusedOnce = true;
                        tipsText.setGravity(Gravity.CENTER);
                        tipsText.setText("拒绝协议，将无法进入游戏哦！");
                        btnExit.setText("放弃使用");
                    }
                } else {
                    // Without confirmMode one Exit tap stores the refusal and reports false, but
                    // the app keeps running and the caller decides what follows.
                    dialog.dismiss();
                    SharedPrefsUtil.putValue(activity, keyVersionCode, appVersionCode);
                    SharedPrefsUtil.putValue(activity, keyPrivacy, false);
                    if (callback != null) {
                        callback.onPrivacyResult(false);
                    }
                }
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing true here makes later checkAndShowPrivacy calls skip the dialog and
                // report true at once.
                dialog.dismiss();
                SharedPrefsUtil.putValue(activity, keyVersionCode, appVersionCode);
                SharedPrefsUtil.putValue(activity, keyPrivacy, true);
                if (callback != null) {
                    callback.onPrivacyResult(true);
                }
            }
        });
    }

    /**
     * 获取游戏自己的隐私协议地址
     */
    public String getAgreementUrl(Context context) {
        // getValue returns an Object; anything that is not a String, including null, gives "".
        Object obj = SharedPrefsUtil.getValue(context, keyAgreementUrl, "");
        if (obj != null && obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    /**
     * 设置游戏自己的隐私协议地址
     */
    public void setAgreementUrl(Context context, String url) {
        SharedPrefsUtil.putValue(context, keyAgreementUrl, url);
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String userId, String channel) {
        this.userId = userId;
        this.channel = channel;

    }

    public void openPrivacyPolicy(Activity activity) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses position 0 for the menu.
     */
    public void showFloatMenu(Activity activity, View.OnClickListener anotherClick) {
        showFloatMenu(activity, 0, anotherClick);
    }

    public void showFloatMenu(Activity activity, int position, View.OnClickListener anotherClick) {
        // Builds the menu only on the first call; later calls, even with a different activity,
        // position or listener, change nothing.
        if (floatMenu == null) {

            ArrayList<com.n.U.U.E> moreItems = new ArrayList<>();
            // The privacy item is always first, so position 0 in the selection callback is this
            // item.
            moreItems.add(new com.n.U.U.E("隐私", 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), Drawable2.privacyicon), String.valueOf(0), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPrivacyPolicy(activity);
                }
            }));

            // The caller's listener becomes the second item only when supplied, and it is called
            // with a null view.
            if (anotherClick != null) {
                moreItems.add(new com.n.U.U.E("更多精彩     ", 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), Drawable2.ic_nearme_gamecenter), String.valueOf(0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        anotherClick.onClick(null);
                    }
                }));
            }

            // The service item is added only when the package name ends with this suffix, so the
            // item count can be one, two or three.
            if (activity.getPackageName().endsWith("nearme.gamecenter")) {
                moreItems.add(new com.n.U.U.E("客服", 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), Drawable2.qq_icon), String.valueOf(0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showServiceDialog(activity);
                    }
                }));
            }

            // MD5 of the user id -> float menu icon
            Map<String, Integer> accounMap = new HashMap<>();
            accounMap.put("e54ffbcd0fd2396c98732c7a04f1c312", Drawable2.s1);
            accounMap.put("368cea07570bdf5336af1aa8bc145c26", Drawable2.s2);
            accounMap.put("9e25875d08c9f13f5ecab3924e6252af", Drawable2.s3);
            accounMap.put("226cecaf1a50b77402e8518acdaf6067", Drawable2.s4);
            accounMap.put("aba143e170cb0a1835135bcea6547eca", Drawable2.s5);
            accounMap.put("d4fc70486d23d5f01f99a86dbbb581d3", Drawable2.s6);
            accounMap.put("d41f74839337d0ce124e12ae51afc08e", Drawable2.s7);
            accounMap.put("3d47a7ed31ed4f658253067f7b60c3a1", Drawable2.s8);
            accounMap.put("d3a02cc0c026811e46f79281cace941e", Drawable2.s9);
            accounMap.put("cb03936a1370663c467109869ef59ed0", Drawable2.s10);
            accounMap.put("2e0e68b1a40beb5a6d5da404577a4a5d", Drawable2.s11);
            accounMap.put("8643d5f2f42cf64453f7e0c2c4d134a9", Drawable2.s12);
            accounMap.put("16dcced21ff3395386ec6410f04ad5b2", Drawable2.s13);
            accounMap.put("f6e7218c0d3009f43386daea0dc5fcc6", Drawable2.s14);
            accounMap.put("05cc902555e90057873dfc3161a849fb", Drawable2.s15);
            accounMap.put("eda8efbcab0e136e196ec68304664de1", Drawable2.s16);
            accounMap.put("680ba0988b67a65afa062be5d67a61ad", Drawable2.s17);
            accounMap.put("454791be67789d0f54c5c4a27486636e", Drawable2.s18);
            accounMap.put("a69661e4eb9eb2380715242708c1bb2f", Drawable2.s19);
            accounMap.put("8175b19f560da0498e11ea4419a2f965", Drawable2.s20);
            accounMap.put("baeaa9632b63ebc87adedeea119c5528", Drawable2.s21);


            // The default settings icon stays unless userId is non-empty, its MD5 is a key of the
            // map and the mapped value is positive.
            int iconId = Drawable2.settings;
            if (!TextUtils.isEmpty(userId)) {
                String mdUserid = md5(userId.getBytes());
                if (accounMap.containsKey(mdUserid)) {
                    int systemIcon = accounMap.get(mdUserid);
                    if (systemIcon > 0) iconId = systemIcon;
                }
            }
            floatMenu = new com.n.U.U.O.b()
                    .N(activity)
                    .N(BitmapFactory.decodeResource(activity.getResources(), iconId))
                    .o(true)
                    .N(0xFFE4E3E1)
                    .N(activity.getResources().getDrawable(Drawable2.yw_game_float_menu_bg))
                    .N(moreItems)
                    .o(position)
                    .N(false)
                    .N(new com.n.U.U.I.O() {
                        @Override
                        public void N(int position, String miniGameId) {
                            // The reported position indexes moreItems directly, so it relies on
                            // the menu showing the items in list order; an item's listener is run
                            // with a null view if set.
                            com.n.U.U.E moreItem = moreItems.get(position);
                            if (moreItem.U != null) {
                                moreItem.U.onClick(null);
                            }
                        }

                        @Override
                        public void N() {
                        }
                    });
            // Two seconds after the build the same item list is passed to the menu again; the
            // Runnable runs on the main thread through handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatMenu.N(moreItems);

                }
            }, 2000);
        }

    }


    /**
     * 检查协议是否签署，如果没有签署，先签署
     */
    public void checkPrivacy(Activity activity, final PrivacyCallback callback) {
        // Always uses confirmMode, so a refusal needs a second Exit tap.
        checkAndShowPrivacy(activity, true, callback);
    }


    /**
     * 检查协议是否签署，如果没有签署，先签署
     *
     * @param confirmMode 拒绝协议时是否有确认弹出框
     */
    public void checkAndShowPrivacy(Activity activity, boolean confirmMode, final PrivacyCallback callback) {
        // The app version code that gets saved when the user chooses.
        appVersionCode = AppInfoUtil.getAppVersionCode(activity);
        // Default 0L is boxed as a Long, so the cast succeeds when nothing is stored yet.
        savedVersionCode = (long) SharedPrefsUtil.getValue(activity, keyVersionCode, 0L);
        privacyAgreed = (boolean) SharedPrefsUtil.getValue(activity, keyPrivacy, false);
        // A stored true skips the dialog; a stored refusal is false, so the dialog comes back on
        // each later check until the user agrees.
        if (privacyAgreed) {
            if (callback != null) {
                callback.onPrivacyResult(true);
            }
        } else {
            showPrivacyDialog(activity, confirmMode, callback);
        }
    }

    /**
     * 游戏是否同意隐私协议,这个只能判断游戏自己是否弹提示
     */
    public boolean isPrivacyAgreed(Context context) {
        // Reads the same flag the dialog buttons write; a missing or non-Boolean value counts as
        // not agreed.
        Object obj = SharedPrefsUtil.getValue(context, keyPrivacy, false);
        if (obj != null && obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return false;
    }

    /**
     * 获取游戏自己的隐私政策地址
     */
    public String getGamePrivateUrl(Context context) {
        // Same fallback as getAgreementUrl: a missing or non-String value gives "".
        Object obj = SharedPrefsUtil.getValue(context, keyGamePrivateUrl, "");
        if (obj != null && obj instanceof String) {
            return (String) obj;
        }
        return "";
    }

    /**
     * 设置游戏自己的隐私政策地址
     */
    public void setGamePrivateUrl(Context context, String url) {
        SharedPrefsUtil.putValue(context, keyGamePrivateUrl, url);
    }
}
