/*
 * Records SDK errors as JSON rows in a local log database and later uploads them in batches. Each
 * log method queues its work on a single-thread executor. There, a device and app profile built
 * once by init is merged with the current public IP and the event fields, and the result is
 * inserted. Uploads are run by Uploader subclasses, which pass between that executor and a second
 * one kept for network calls.
 */
package com.zenletia.sdk.base.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.LogDatabase;
import com.zenletia.internal.sdk.base.SdkStore;
import com.zenletia.sdk.base.http.RequestError;
import com.zenletia.sdk.base.http.RequestInfo;
import com.zenletia.sdk.base.http.SuccessResult;
import com.zenletia.sdk.base.bean.LogData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile LogManager instance;

    public Logger logger = new Logger("LogManager");

    public ThreadPoolExecutor executor;

    public ThreadPoolExecutor uploadExecutor;

    /**
     * Holds the device and app fields shared by every entry. It is copied for each entry, so
     * logging never changes it after init.
     */
    public JsonObject baseInfo;

    public Gson gson;

    /**
     * These hold the current uploaders, each replaced only after it has finished, which the
     * synchronized upload methods check.
     */
    public Uploader urgentUploader;

    public Uploader errorUploader;

    /**
     * The deep copy keeps the ip added here, and the event fields added by appendLogEntry, out of
     * the shared baseInfo.
     */
    private JsonObject buildBaseInfo() {
        JsonObject log = baseInfo.deepCopy();
        log.addProperty("ip", SdkStore.getInstance().getPublicIp());
        return log;
    }

    /**
     * Double-checked lazy creation over a volatile field; init must still be called
     * before any logging, since executor, gson and baseInfo start out null.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Prints the full stack trace into an in-memory buffer and returns it as a string; closing the
     * writers afterwards only releases them.
     */
    private String stackTraceToString(Throwable exception) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.flush();
        sw.flush();
        String trace = sw.toString();
        StreamUtils.closeQuietly(pw);
        StreamUtils.closeQuietly(sw);
        return trace;
    }

    /**
     * Parses each stored content string back into a JSON element and joins them into one array, so
     * the payload is an array of objects, not of quoted strings. For example, two rows give
     * [{...},{...}].
     */
    String toJson(List<LogData> logList) {
        JsonArray logs = new JsonArray();
        for (LogData data : logList) {
            logs.add(gson.fromJson(data.content, JsonElement.class));
        }
        return logs.toString();
    }

    /**
     * Builds one entry from the profile plus the event fields and returns the row id from
     * insertLog. exception_time is in whole seconds, while creTime and modTime are in
     * milliseconds. Every caller shown here runs it on executor.
     */
    private long appendLogEntry(int level, int code, String type, String msg, String trace) {
        JsonObject log = buildBaseInfo();
        log.addProperty("exception_time", System.currentTimeMillis() / 1000);
        log.addProperty("exception_type", type);
        log.addProperty("exception_info", msg);
        log.addProperty("exception_description", trace);
        log.addProperty("code", code);

        LogData logData = new LogData();
        logData.content = log.toString();
        logData.creTime = logData.modTime = System.currentTimeMillis();
        logData.level = level;

        logger.debugMessage(String.format("log: %s,%s,%s,%s", level, code, type, msg));

        return LogDatabase.getInstance().insertLog(logData);
    }

    private long appendLogEntryWithThrowable(int level, int code, String type, String msg, Throwable throwable) {
        return appendLogEntry(level, code, type, msg, stackTraceToString(throwable));
    }

    /**
     * Uses the throwable's own message as msg, and that message may be null.
     */
    private long appendExceptionEntry(int level, int code, String type, Throwable throwable) {
        return appendLogEntryWithThrowable(level, code, type, throwable.getMessage(), throwable);
    }

    /**
     * Writes the request fields and the response body into a plain-text trace. msg is
     * error.message when it is not empty, otherwise the cause's message, or a fixed text when
     * there is no cause.
     */
    public void logApiException(final int level, final int code, final RequestInfo request, final RequestError error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String msg = TextUtils.isEmpty(error.message) ? (error.cause == null ? "Unknown error" : error.cause.getMessage()) : error.message;
                StringBuilder trace = new StringBuilder();
                trace.append("Url: ").append(request.url).append('\n');
                trace.append("RequestMethod: ").append(request.method).append('\n');
                trace.append("ContentType: ").append(request.contentType).append('\n');
                trace.append("ParamsBody: ").append(request.params).append('\n');
                trace.append("Base64Body: ").append(request.base64Body).append('\n');
                trace.append("Response: ").append(error.body).append('\n');
                if (error.cause != null) {
                    trace.append("Exception: ").append('\n');
                    trace.append(stackTraceToString(error.cause));
                }
                appendLogEntry(level, code, "api_exception", msg, trace.toString());
            }
        });
    }

    /**
     * Queued on the single-thread executor, so entries are written in call order and away from the
     * calling thread.
     */
    public void logAsync(final int level, final int code, final String type, final String msg, final String trace) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendLogEntry(level, code, type, msg, trace);
            }
        });
    }

    public void logAsyncWithThrowable(final int level, final int code, final String type, final String msg, final Throwable throwable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendLogEntryWithThrowable(level, code, type, msg, throwable);
            }
        });
    }

    public void logAsyncException(final int level, final int code, final String type, final Throwable throwable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendExceptionEntry(level, code, type, throwable);
            }
        });
    }

    public void init(Context context) {
        // One worker each, with unbounded queues: ordinary writes, deletes and batch loads run one
        // at a time on executor, while network uploads run on uploadExecutor so a slow request
        // does not hold up log writes.
        executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        uploadExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        gson = new Gson();

        // The profile is captured once, so later changes to values such as the default locale do
        // not reach new entries.
        baseInfo = new JsonObject();
        baseInfo.addProperty("manufacturer", Build.MANUFACTURER);
        baseInfo.addProperty("product", Build.PRODUCT);
        baseInfo.addProperty("brand", Build.BRAND);
        baseInfo.addProperty("model", Build.MODEL);
        baseInfo.addProperty("board", Build.BOARD);
        baseInfo.addProperty("device", Build.DEVICE);
        baseInfo.addProperty("fingerprint", Build.FINGERPRINT);
        baseInfo.addProperty("hardware", Build.HARDWARE);
        baseInfo.addProperty("host", Build.HOST);
        baseInfo.addProperty("display", Build.DISPLAY);
        baseInfo.addProperty("id", AppUtils.getAndroidId(context));
        baseInfo.addProperty("serial", Build.SERIAL);
        baseInfo.addProperty("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        baseInfo.addProperty("android_version", Build.VERSION.RELEASE);
        baseInfo.addProperty("language", Locale.getDefault().getLanguage());

        String versionCode = String.valueOf(SdkStore.getInstance().getVersionCode());
        baseInfo.addProperty("app_version_code", versionCode);
        baseInfo.addProperty("app_version_name", SdkStore.getInstance().getVersionName());
        baseInfo.addProperty("app_name", SdkStore.getInstance().getAppName());
        baseInfo.addProperty("package_name", context.getPackageName());
        baseInfo.addProperty("sdk_version", SdkStore.getInstance().getApiVersion());

        logger.debugMessage("init: baseLog: " + baseInfo);
    }

    /**
     * Synchronized on this manager together with uploadErrorLogs, so two callers cannot both
     * create an uploader.
     */
    public synchronized void uploadUrgentLogs() {
        logger.debugMessage("uploadUrgentLogs...");
        // only one upload at a time; a new one starts after the previous has finished
        if (urgentUploader == null || urgentUploader.finished) {
            urgentUploader = new UrgentUploader(this);
            logger.debugMessage("uploadUrgentLogs: start");
            urgentUploader.start();
        }
    }

    public synchronized void uploadErrorLogs() {
        logger.debugMessage("uploadErrorLogs...");
        if (errorUploader == null || errorUploader.finished) {
            // Error upload runs only when the config value err_log is 1. err_log_size sets the
            // batch size, and zero or a negative value falls back to 50, so 0 gives 50 and 20
            // gives 20.
            boolean enabled = SdkStore.getInstance().getConfig().get("err_log").optInt(0) == 1;
            if (!enabled) {
                return;
            }
            int count = SdkStore.getInstance().getConfig().get("err_log_size").optInt(0);
            int maxCount = count <= 0 ? 50 : count;
            errorUploader = new ErrorUploader(this, maxCount);
            logger.debugMessage("uploadErrorLogs: start");
            errorUploader.start();
        }
    }

    /**
     * Drains stored logs batch by batch: load on executor, upload on uploadExecutor, delete on
     * executor, then load again, until a load comes back empty or a batch fails three times. An
     * uploader runs once; after finished is set, a new instance is needed.
     */
    public abstract class Uploader {
        /**
         * Both flags are written on executor threads and read by the manager, so they are
         * volatile. running is true from start until the run ends, and finished is then set and
         * never cleared.
         */
        public volatile boolean finished;
        public volatile boolean running;

        public Uploader() {
            this.finished = false;
            this.running = false;
        }

        /**
         * Runs on executor, once when the run starts and again after each delete. A null result
         * ends the run just as an empty one does.
         */
        private void loadAndUpload() {
            logger.debugMessage("loadLogs ...");
            final List<LogData> logs = loadLogs();
            if (logs != null && logs.size() > 0) {
                logger.debugMessage("loadLogs: " + logs.size());
                uploadBatch(logs);
            } else {
                logger.debugMessage("loadLogs: empty");
                running = false;
                finished = true;
            }
        }

        private void deleteUploaded(final List<LogData> logs) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the ids of the batch just uploaded are deleted, so logs inserted during
                    // the upload stay stored for the next load.
                    long[] ids = new long[logs.size()];
                    for (int i = 0; i < ids.length; i ++) {
                        ids[i] = logs.get(i).id;
                    }
                    logger.debugMessage("deleteLogs: " + Arrays.toString(ids));
                    LogDatabase.getInstance().deleteLogs(ids);
                    // continue with the next batch
                    loadAndUpload();
                }
            });
        }

        /**
         * Moves the network call onto uploadExecutor so log writes on executor are not held up.
         * For example, fail, fail, succeed ends after the third attempt and deletes the batch,
         * while three failures keep the batch stored and end the run.
         */
        private void uploadBatch(final List<LogData> logs) {
            uploadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // up to three attempts
                    int count = 3;
                    boolean success = false;
                    while (!success && count > 0) {
                        // count is decreased before each attempt, so the values 3, 2 and 1 give
                        // exactly three tries.
                        -- count;
                        logger.debugMessage("uploadLogs ...");
                        Object result = upload(logs);
                        if (result instanceof SuccessResult) {
                            logger.debugMessage("uploadLogs: " + ((SuccessResult)result).rawText);
                            success = true;
                        } else {
                            // Any result that is not a SuccessResult is treated as a RequestError;
                            // upload must return one of the two.
                            RequestError info = (RequestError) result;
                            logger.errorWithCause("uploadLogs: " + info.body, info.cause);
                        }
                    }
                    // On success, the delete runs on executor and then loads the next batch; on
                    // failure, nothing is deleted.
                    if (success) {
                        deleteUploaded(logs);
                    } else {
                        running = false;
                        finished = true;
                    }
                }
            });
        }

        /**
         * Returns the next batch to send, and a null or empty list ends the run.
         */
        public abstract List<LogData> loadLogs();

        /**
         * Called up to three times per batch on uploadExecutor, and must return either a
         * SuccessResult or a RequestError.
         */
        public abstract Object upload(List<LogData> logs);

        /**
         * Does nothing while a run is in progress or after one has finished.
         */
        public void start() {
            if (!running && !finished) {
                running = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAndUpload();
                    }
                });
            }
        }
    }
}
