/*
 * Tracks whether the app's package can still be reached in its store and feeds the result into the
 * inherited package state. `init` keeps the application context once and starts a check for the
 * current vendor, and a later vendor change starts it again. Each check first resets the state to
 * UNKNOWN. For GOOGLE, an HTTP GET of the store details page sets ONLINE on success, and
 * `onStateChanged` logs each move and reports OFFLINE as an event.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import com.zenletia.sdk.base.PackageStateManager;
import com.zenletia.sdk.base.GameEventManager;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.HttpClientHolder;
import com.zenletia.sdk.base.http.HttpRequest;
import com.zenletia.sdk.base.http.ResultListener;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.log.Logger;

/**
 * 检查运行环境
 */
public class PackageChecker extends PackageStateManager {
  public Logger logger = new Logger("PackageChecker");
  public Context appContext;

  public PackageChecker() {

  }

  private void checkOtherStore() {

  }

  /**
   * Treats the app's Play Store page as the check. Success marks the package ONLINE.
   */
  private void checkGooglePlayStore() {
    // The URL is built from `appContext`, so this runs only after `init` has set it. Both callers
    // guarantee that.
    String url = "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
    // The request is plain text, uncached, unsigned, with 5-second read and connect timeouts. The
    // result arrives later through the listener.
    HttpClientHolder.getInstance().newLoader()
        .setUrl(url)
        .get()
        .setJsonMode(false)
        .setCacheable(false)
        .setLogEnabled(false)
        .setSigned(false)
        .setReadTimeout(5000L)
        .setConnectTimeout(5000L)
        .setListener(new ResultListener() {
          @Override
          public void deliver(HttpRequest req, SuccessResult result) {
            setState(PackageState.ONLINE);
          }

          @Override
          public void deliver(HttpRequest req, RequestError error) {
            // A failure marks OFFLINE only if the vendor is still GOOGLE when the error arrives,
            // and only if the error carries a status code other than 200. An error without a code
            // leaves the state UNKNOWN.
            if (getVendor() == StoreVendor.GOOGLE) {
              if (error.code != null && error.code != 200) {
                setState(PackageState.OFFLINE);
              }
            }
          }
        })
        .executeAsync();
  }

  private void checkStore(StoreVendor vendor) {
    // Vendors that are not handled in the switch stay UNKNOWN.
    setState(PackageState.UNKNOWN);
    switch (vendor) {
      case GOOGLE:
        checkGooglePlayStore();
        break;
      case HUAWEI:
        checkOtherStore();
        break;
    }
  }

  @Override
  public void init(Context context) {
    // Only the first call runs a check. Later calls, even with another context, are ignored.
    if (this.appContext == null) {
      appContext = context.getApplicationContext();
      StoreVendor vendor = getVendor();
      checkStore(vendor);
    }
  }

  @Override
  public void onStateChanged(PackageState oldState, PackageState newState) {
    if (newState == PackageState.ONLINE) {
      logger.debugMessage("onStateChanged: online");
    } else if (newState == PackageState.OFFLINE) {
      logger.errorMessage("onStateChanged: offline");
      // Going OFFLINE uploads the "package_offline" event.
      GameEventManager.getInstance().uploadEvent("package_offline", null, "sdk",null);
    }
  }

  @Override
  public void onVendorChanged(StoreVendor oldVendor, StoreVendor newVendor) {
    // A vendor change before `init` is ignored, because the store URL needs the context.
    if (appContext != null) {
      checkStore(newVendor);
    }
  }
}
