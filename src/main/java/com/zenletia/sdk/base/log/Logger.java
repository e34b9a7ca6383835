/*
 * Wraps android.util.Log with a shared tag prefix and a static format mode. Static debug, warn and
 * error calls, and instance methods that add the instance's tag, pass the message to a LogPrinter
 * when enabled; print picks a shape from the shared LEVEL and write sends each piece to Log. LEVEL
 * does not filter by severity: every call is shaped by the same mode.
 */
package com.zenletia.sdk.base.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具，可分段或截断输出过长的消息，并可打印异常堆栈
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Logger {

    // Format modes for LogPrinter.print: DEBUG writes text whole, INFO splits long text into
    // pieces, ERROR cuts the middle out of long text.
    private static final int LEVEL_DEBUG = 0;
    private static final int LEVEL_INFO = 1;
    private static final int LEVEL_ERROR = 2;
    // Each printer drops a call with neither text nor throwable, but logs an empty message when
    // only a throwable is given so its stack trace still shows; the three differ only in Log
    // priority.
    public static final LogPrinter errorPrinter = new LogPrinter() {
        @Override
        public void write(String tag, String content, Throwable throwable) {
            if (TextUtils.isEmpty(content)) {
                if (throwable == null) {
                    return;
                }
                content = "";
            }
            Log.e(tag, content, throwable);
        }
    };
    public static final LogPrinter debugPrinter = new LogPrinter() {
        @Override
        public void write(String tag, String content, Throwable throwable) {
            if (TextUtils.isEmpty(content)) {
                if (throwable == null) {
                    return;
                }
                content = "";
            }
            Log.d(tag, content, throwable);
        }
    };

    public static final LogPrinter warnPrinter = new LogPrinter() {
        @Override
        public void write(String tag, String content, Throwable throwable) {
            if (TextUtils.isEmpty(content)) {
                if (throwable == null) {
                    return;
                }
                content = "";
            }
            Log.w(tag, content, throwable);
        }
    };
    // Shared by every Logger and static call; the INFO default splits messages over 512
    // characters.
    public static int LEVEL = LEVEL_INFO;
    public static boolean enabled = true;
    public String tag;

    public Logger() {
        this(null);
    }

    // Null or empty gives the bare prefix; "Net" gives "ZenletiaSdk.Net".
    public Logger(String tagMiddle) {
        tag = TextUtils.isEmpty(tagMiddle) ?
                buildTag() :
                buildTag(tagMiddle);
    }

    // Each argument adds a dot and its text, so "A", "B" gives "ZenletiaSdk.A.B"; no arguments or
    // a null array give the prefix alone.
    public static String buildTag(String... middle) {
        StringBuilder builder = new StringBuilder("ZenletiaSdk");
        if (middle != null && middle.length > 0) {
            for (String text : middle) {
                builder.append('.');
                builder.append(text);
            }
        }
        return builder.toString();
    }

    // A value other than the three modes makes print write nothing, as its switch has no default
    // case.
    public static void setLevel(int level) {
        Logger.LEVEL = level;
    }

    public static void setEnabled(boolean enable) {
        Logger.enabled = enable;
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            debugPrinter.print(LEVEL, tag, message, null);
        }
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (enabled) {
            warnPrinter.print(LEVEL, tag, message, throwable);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled) {
            errorPrinter.print(LEVEL, tag, message, throwable);
        }
    }

    public String getTag() {
        return tag;
    }

    public void debugMessage(String message) {
        debug(tag, message);
    }

    public void warnMessage(String message, Throwable throwable) {
        warn(tag, message, throwable);
    }

    public void errorMessage(String message) {
        error(tag, message, null);
    }

    public void errorWithCause(String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static abstract class LogPrinter {
        public void print(int logLevel, String tag, String content, Throwable throwable) {
            switch (logLevel) {
                case LEVEL_DEBUG:
                    write(tag, content, throwable);
                    break;
                case LEVEL_ERROR:
                    // Above 512 characters, keeps the first and last 253 joined by " ... ", so a
                    // 1000-character message is logged as 511 characters with its throwable.
                    if (!TextUtils.isEmpty(content) && content.length() > 512) {
                        StringBuilder builder = new StringBuilder();
                        int tailIndex = content.length() - (256 - 3);
                        write(tag, builder.append(content, 0, 256 - 3).append(" ... ")
                                .append(content, tailIndex, content.length())
                                .toString(), throwable);
                    } else {
                        write(tag, content, throwable);
                    }
                    break;
                case LEVEL_INFO:
                    if (!TextUtils.isEmpty(content) && content.length() > 512) {
                        // Above 512 characters, writes 220-character pieces without the throwable,
                        // then one write with only the throwable, which the printers drop when it
                        // is null; 600 characters give pieces 0-220, 220-440 and 440-600.
                        int fragmentLength = 220;
                        int fromIndex = 0;
                        int toIndex = 0;
                        while (toIndex < content.length()) {
                            fromIndex = toIndex;
                            // min clamps the last piece to the remaining length, so toIndex lands
                            // exactly on the end and the loop stops.
                            toIndex = Math.min(fragmentLength, content.length() - fromIndex) + fromIndex;
                            write(tag, content.substring(fromIndex, toIndex), null);
                        }
                        write(tag, null, throwable);
                    } else {
                        write(tag, content, throwable);
                    }
                    break;
            }
        }

        public abstract void write(String tag, String content, Throwable throwable);
    }
}
