package com.heytap.httpdns;

/**
 * Outcome of one all-net DNS lookup, handed to AllnetDnsManager.report.
 */
public class AllnetReport {
    /**
     * Boxed fields: a value never set stays null and prints as null in toString.
     */
    private Boolean fromCache;
    private Boolean success;
    private String errorMsg;

    public void setFromCache(Boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AllnetReport{fromCache=" + fromCache + ", success=" + success + ", errorMsg=" + errorMsg + "}";
    }
}
