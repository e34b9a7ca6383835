/*
 * Hosts the game screen and hands its Android callbacks to an SDK object bound in onCreate:
 * activity results, new intents, permission results, back presses and restarts. onCreate also
 * builds a SafeCall registry and registers this activity's @OnCall methods, and onDestroy
 * unregisters them. Those methods log the incoming values, and most of them forward the body to
 * the SDK.
 */
package com.zenletia.game.cuberun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenletia.common.sdk.ActivitySdk;
import com.zenletia.common.sdk.ResultCallback;
import com.zenletia.common.sdk.SdkManager;
import com.zenletia.lib.safecall.CallRegistry;
import com.zenletia.lib.safecall.OnCall;
import com.zenletia.lib.safecall.SafeCall;

public class GameActivity extends Activity {
    private static final String TAG = "GameAct";

    /**
     * Set only in onCreate; every forwarding callback dereferences it, so they rely on the Android
     * lifecycle running onCreate first.
     */
    private ActivitySdk sdkApi;
    /**
     * Registry owned by this activity instance: filled in onCreate and emptied in onDestroy.
     */
    private CallRegistry callService;

    // Called when a launched activity returns a result.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three values are forwarded unchanged after the framework call, so the SDK sees the
        // same request code that launched the activity.
        sdkApi.onActivityResult(requestCode, resultCode, data);
    }

    // Lets the SDK consume the back press first.
    @Override
    public void onBackPressed() {
        // A true result means the SDK took the press; on false the default handling runs, which
        // normally finishes the activity.
        boolean handled = sdkApi.handleBack();
        if (!handled) {
            super.onBackPressed();
        }
    }

    // Binds the SDK to this activity and registers the @OnCall handlers.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkApi = SdkManager.getInstance().bindActivity(this);

        // The registry is created after sdkApi is bound, so handlers registered from here can
        // already use the SDK when called.
        callService = SafeCall.createRegistry();
        callService.registerHandlers(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerHandlers in onCreate for this same registry instance.
        callService.unregisterAll();
    }

    // Called when the activity is attached to a new intent.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkApi.onNewIntent(intent);
    }

    // Runtime permission request callback.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Called when any activity is closed and returned to this activity
    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart is reported to the SDK as onBack, not as a restart.
        sdkApi.onBack();
    }

    @OnCall
    public void showBanner(String body) {
        Log.d(TAG, "showBanner: "+body);
        // The banner body is handed to onMessage, not to a banner-specific call.
        sdkApi.onMessage(body);
    }

    @OnCall
    public void showInsert(String body) {
        Log.d(TAG, "showInsert: "+body);
        sdkApi.showInsert(body);
    }

    @OnCall
    public void showRateUs() {
        Log.d(TAG, "showRateUs: ");
    }

    @OnCall
    public void showVideo(String body) {
        Log.d(TAG, String.format("showVideo: %s", body));
        // The callback reports "Video"/"ok" only when the result is true; a false result reports
        // nothing.
        sdkApi.showVideo(body, new ResultCallback<Boolean>() {
            @Override public void onResult(Boolean value) {
                if (value) {
                    SafeCall.report("Video", "ok");
                }
            }
        });
    }

    /**
     * Only logs the pair; nothing is stored or sent.
     */
    @OnCall
    public void uploadData(String key, String value) {
        Log.d(TAG, String.format("uploadData: %s, %s", key, value));
    }
}
