/*
 * Plain holder for the SDK settings, filled either by Gson from the decrypted asset JSON or
 * through the chained setters, which all return this. Getters return the values unchanged; unset
 * strings are null and unset flags are false. init takes the context but has an empty body, and
 * SdkManager calls it before storing the config.
 */
package com.zenletia.common.sdk;

import android.content.Context;

public class SdkConfig {
    private String buglyAppId;
    private String oppoAppId;
    private String oppoAppSecret;
    /**
     * Read by ActivitySdk.initialize: "top" or "bottom" chooses the banner edge, and anything
     * else, including null, leaves it at the bottom.
     */
    private String oppoBannerPosition;
    private String oppoGameCompany;
    private String oppoGameEmail;
    /**
     * When true, SdkManager starts a login once ZenletiaSdk init reports its result.
     */
    private boolean silentLogin;
    /**
     * Only "google" or "huawei" set a store vendor; any other value, or null, leaves the vendor
     * unset.
     */
    private String zenletiaPackageCheckType;
    /**
     * Each policy flag enables one bundled policy page. If either flag is set, both slots are
     * passed on, with null in the slot of the disabled one.
     */
    private boolean zenletiaPolicy1;
    private boolean zenletiaPolicy2;
    /**
     * When true, ActivitySdk.initialize runs the policy check on its activity.
     */
    private boolean zenletiaShowPolicy;

    public String getBuglyAppId() {
        return buglyAppId;
    }

    public String getOppoAppId() {
        return oppoAppId;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public String getOppoBannerPosition()
    {
        return oppoBannerPosition;
    }
    public String getOppoGameCompany() {
        return oppoGameCompany;
    }

    public String getOppoGameEmail() {
        return oppoGameEmail;
    }

    public String getZenletiaPackageCheckType() {
        return zenletiaPackageCheckType;
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public boolean isZenletiaPolicy1() {
        return zenletiaPolicy1;
    }

    public boolean isZenletiaPolicy2() {
        return zenletiaPolicy2;
    }

    public boolean isZenletiaShowPolicy() {
        return zenletiaShowPolicy;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * SdkConfig().setSilentLogin(true).setOppoBannerPosition("top"); Gson fills the fields by name
     * without going through these setters.
     */
    public SdkConfig setBuglyAppId(String buglyAppId) {
        this.buglyAppId = buglyAppId;
        return this;
    }

    public SdkConfig setOppoAppId(String oppoAppId) {
        this.oppoAppId = oppoAppId;
        return this;
    }

    public SdkConfig setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
        return this;
    }
    public SdkConfig setOppoBannerPosition(String oppoBannerPosition) {
        this.oppoBannerPosition = oppoBannerPosition;
        return this;
    }
    public SdkConfig setOppoGameCompany(String oppoGameCompany) {
        this.oppoGameCompany = oppoGameCompany;
        return this;
    }

    public SdkConfig setOppoGameEmail(String oppoGameEmail) {
        this.oppoGameEmail = oppoGameEmail;
        return this;
    }

    public SdkConfig setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
        return this;
    }

    public SdkConfig setZenletiaPackageCheckType(String zenletiaPackageCheckType) {
        this.zenletiaPackageCheckType = zenletiaPackageCheckType;
        return this;
    }

    public SdkConfig setZenletiaPolicy1(boolean zenletiaPolicy1) {
        this.zenletiaPolicy1 = zenletiaPolicy1;
        return this;
    }

    public SdkConfig setZenletiaPolicy2(boolean zenletiaPolicy2) {
        this.zenletiaPolicy2 = zenletiaPolicy2;
        return this;
    }

    public SdkConfig setZenletiaShowPolicy(boolean zenletiaShowPolicy) {
        this.zenletiaShowPolicy = zenletiaShowPolicy;
        return this;
    }

    public void init(Context context) {
    }
}
