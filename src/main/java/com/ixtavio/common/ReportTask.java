/*
 * A Runnable that posts one JSON report, encoded by SecureEncoder, to a fixed endpoint.
 * HttpUtil.post blocks on the network, so the task belongs on a background thread.
 */
package com.ixtavio.common;

import org.json.JSONObject;

/**
 * 上报任务
 *
 */
public class ReportTask implements Runnable {

    /**
     * The object is serialized only when run executes, so changes made before then are sent.
     */
    public final JSONObject jb;

    public ReportTask(JSONObject jb) {
        this.jb = jb;
    }

    @Override
    public void run() {
        try {
            String internetUrl= StringDecoder.decode("");
            // The catch also takes the IOException that HttpUtil rethrows unchecked, so a network
            // failure ends the task quietly.
            HttpUtil.post(internetUrl, SecureEncoder.encode(jb.toString()));
        } catch (Exception e) {
            // report failures are ignored
        }
    }

}
