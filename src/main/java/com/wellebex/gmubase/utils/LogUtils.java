package com.wellebex.gmubase.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log 工具类
 *
 * <p>
 * 1.当{@link #LOGLEVEL}为{@link #ERROR}时，输出所有error日志。<br>
 * 2.当{@link #LOGLEVEL}为{@link #WARN}时，输出所有warn以及error日志。<br>
 * 3.当{@link #LOGLEVEL}为{@link #INFO}时，输出所有info、warn以及error日志。<br>
 * 4.当{@link #LOGLEVEL}为{@link #DEBUG}时，输出所有debug、info、warn以及error日志。<br>
 * 5.当{@link #LOGLEVEL}为{@link #VERBOSE}时，输出所有verbose、debug、info、warn以及error日志。
 *
 */
public class LogUtils {
    public static final String LIGHT_TAG = "HSLight";


    // level of log
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Global and mutable; the ERROR default prints only errors to logcat.
     */
    public static int LOGLEVEL = ERROR;

    private static boolean save_Default = false;
    /**
     * Higher numbers are more severe, so a level prints when it is at or above LOGLEVEL: with INFO
     * (4), WARN (5) prints and DEBUG (3) does not.
     */
    public static boolean isLoggable(int level) {
        return level >= LOGLEVEL;
    }

    public static boolean isLoggable(LogLevel logLevel) {
        return logLevel.getPriority() >= LOGLEVEL;
    }

    /**
     * Returns the current Log level.
     *
     * @return Log level
     */
    public static int getCurrentLogLevel() {
        return LOGLEVEL;
    }

    private static final String LOG_LEVEL_VERBOSE = "VERBOSE";
    private static final String LOG_LEVEL_DEBUG = "DEBUG";
    private static final String LOG_LEVEL_INFO = "INFO";
    private static final String LOG_LEVEL_WARN = "WARN";
    private static final String LOG_LEVEL_ERROR = "ERROR";

    /**
     * Sets the log level
     * <p>
     * ** Valid log levels ** VERBOSE - 2 DEBUG - 3 INFO - 4 WARN - 5 ERROR - 6
     *
     * @param logLevel
     */
    public static void setLogLevel(final int logLevel) {
        LOGLEVEL = logLevel;
        // This notice goes straight to Log.i and ignores LOGLEVEL.
        Log.i("CordovaLog", "Changing log level to " + logLevel);
    }

    /**
     * Sets the log level
     * <p>
     * ** Valid log levels ** VERBOSE DEBUG INFO WARN ERROR
     *
     * @param logLevel
     */
    public static void setLogLevel(final String logLevel) {
        // Names are matched case-sensitively here; an unknown name leaves the level unchanged but
        // is still logged.
        if (LOG_LEVEL_VERBOSE.equals(logLevel)) {
            LOGLEVEL = VERBOSE;
        } else if (LOG_LEVEL_DEBUG.equals(logLevel)) {
            LOGLEVEL = DEBUG;
        } else if (LOG_LEVEL_INFO.equals(logLevel)) {
            LOGLEVEL = INFO;
        } else if (LOG_LEVEL_WARN.equals(logLevel)) {
            LOGLEVEL = WARN;
        } else if (LOG_LEVEL_ERROR.equals(logLevel)) {
            LOGLEVEL = ERROR;
        }
        Log.i("CordovaLog", "Changing log level to " + logLevel + "(" + LOGLEVEL
                + ")");
    }

    /**
     * Unlike setLogLevel, the match ignores case and unknown input maps to INFO.
     */
    public static int getLogLevel(final String logLevel) {
        if (LOG_LEVEL_VERBOSE.equalsIgnoreCase(logLevel)) {
            return VERBOSE;
        } else if (LOG_LEVEL_DEBUG.equalsIgnoreCase(logLevel)) {
            return DEBUG;
        } else if (LOG_LEVEL_INFO.equalsIgnoreCase(logLevel)) {
            return INFO;
        } else if (LOG_LEVEL_WARN.equalsIgnoreCase(logLevel)) {
            return WARN;
        } else if (LOG_LEVEL_ERROR.equalsIgnoreCase(logLevel)) {
            return ERROR;
        } else {
            return INFO;
        }
    }







    public static void v(String tag, String msg) {

        v(tag, msg, save_Default);
    }

    /**
     * verbose类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param storeLocalLog 未使用
     */
    @Deprecated
    public static void v(String tag, String msg, boolean storeLocalLog) {
        // Only the logcat output is gated by LOGLEVEL; the watcher receives every message whatever
        // the level.
        if (VERBOSE >= LOGLEVEL) {
            Log.v(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.VERBOSE);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, save_Default);
    }

    /**
     * debug类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param storeLocalLog 未使用
     */
    @Deprecated
    public static void d(String tag, String msg, boolean storeLocalLog) {
        if (DEBUG >= LOGLEVEL) {
            Log.d(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.DEBUG);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, save_Default);
    }

    /**
     * info类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param storeLocalLog 未使用
     */
    public static void i(String tag, String msg, boolean storeLocalLog) {
        if (INFO >= LOGLEVEL) {
            Log.i(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.INFO);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, save_Default);
    }

    /**
     * warn类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param storeLocalLog 未使用
     */
    @Deprecated
    public static void w(String tag, String msg, boolean storeLocalLog) {
        if (WARN >= LOGLEVEL) {
            Log.w(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.WARN);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, save_Default);
    }

    /**
     * error类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param storeLocalLog 未使用
     */
    @Deprecated
    public static void e(String tag, String msg, boolean storeLocalLog) {
        if (ERROR >= LOGLEVEL) {
            Log.e(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.ERROR);
    }

    public static void v(String tag, String msg, Throwable tr) {
        v(tag, msg, tr, save_Default);
    }

    /**
     * verbose类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param tr            An exception to log
     * @param storeLocalLog 未使用
     */
    public static void v(String tag, String msg, Throwable tr, boolean storeLocalLog) {
        // tr must be non-null. Only its message is appended after "|"; the stack trace is not
        // logged.
        String fullMsg = msg + "|" + tr.getMessage();
        if (VERBOSE >= LOGLEVEL) {
            Log.v(tag, fullMsg);
        }
        sendLogToWatcher(tag, fullMsg, LogLevel.VERBOSE);
    }

    public static void d(String tag, String msg, Throwable tr) {
        d(tag, msg, tr, save_Default);
    }

    /**
     * debug类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param tr            An exception to log
     * @param storeLocalLog 未使用
     */
    public static void d(String tag, String msg, Throwable tr, boolean storeLocalLog) {
        String fullMsg = msg + "|" + tr.getMessage();
        if (DEBUG >= LOGLEVEL) {
            Log.d(tag, fullMsg);
        }
        sendLogToWatcher(tag, fullMsg, LogLevel.DEBUG);
    }

    public static void i(String tag, String msg, Throwable tr) {
        i(tag, msg, tr, save_Default);
    }

    /**
     * info类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param tr            An exception to log
     * @param storeLocalLog 未使用
     */
    public static void i(String tag, String msg, Throwable tr, boolean storeLocalLog) {
        String fullMsg = msg + "|" + tr.getMessage();
        if (INFO >= LOGLEVEL) {
            Log.i(tag, fullMsg);
        }
        sendLogToWatcher(tag, fullMsg, LogLevel.INFO);
    }

    public static void w(String tag, String msg, Throwable tr) {
        w(tag, msg, tr, save_Default);
    }

    /**
     * warn类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param tr            An exception to log
     * @param storeLocalLog 未使用
     */
    public static void w(String tag, String msg, Throwable tr, boolean storeLocalLog) {
        String fullMsg = msg + "|" + tr.getMessage();
        if (WARN >= LOGLEVEL) {
            Log.w(tag, fullMsg);
        }
        sendLogToWatcher(tag, fullMsg, LogLevel.WARN);
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, msg, tr, save_Default);
    }

    /**
     * error类型的log输出
     *
     * @param tag           标签
     * @param msg           The message you would like logged.
     * @param tr            An exception to log
     * @param storeLocalLog 未使用
     */
    public static void e(String tag, String msg, Throwable tr, boolean storeLocalLog) {
        String fullMsg = msg + "|" + tr.getMessage();
        if (ERROR >= LOGLEVEL) {
            Log.e(tag, fullMsg);
        }
        sendLogToWatcher(tag, fullMsg, LogLevel.ERROR);
    }

    public static void v(String tag, String format, String... args) {
        v(tag, format, save_Default, args);
    }

    public static void v(String tag, String format, boolean storeLocalLog, String... args) {
        // The args go through String.format, so a format with more specifiers than args throws
        // MissingFormatArgumentException before anything is logged.
        String msg = String.format(format, (Object[]) args);
        if (VERBOSE >= LOGLEVEL) {
            Log.v(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.VERBOSE);
    }

    public static void d(String tag, String format, String... args) {
        d(tag, format, save_Default, args);
    }

    /**
     * debug类型的log输出
     *
     * @param tag           标签
     * @param format        格式字符串
     * @param args          格式化参数
     * @param storeLocalLog 未使用
     */
    public static void d(String tag, String format, boolean storeLocalLog, String... args) {
        String msg = String.format(format, (Object[]) args);
        if (DEBUG >= LOGLEVEL) {
            Log.d(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.DEBUG);
    }

    public static void i(String tag, String format, String... args) {
        i(tag, format, save_Default, args);
    }

    /**
     * info类型的log输出
     *
     * @param tag           标签
     * @param format        格式字符串
     * @param args          格式化参数
     * @param storeLocalLog 未使用
     */
    public static void i(String tag, String format, boolean storeLocalLog, String... args) {
        String msg = String.format(format, (Object[]) args);
        if (INFO >= LOGLEVEL) {
            Log.i(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.INFO);
    }

    public static void w(String tag, String format, String... args) {
        w(tag, format, save_Default, args);
    }

    /**
     * warn类型的log输出
     *
     * @param tag           标签
     * @param format        格式字符串
     * @param args          格式化参数
     * @param storeLocalLog 未使用
     */
    public static void w(String tag, String format, boolean storeLocalLog, String... args) {
        String msg = String.format(format, (Object[]) args);
        if (WARN >= LOGLEVEL) {
            Log.w(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.WARN);
    }

    public static void e(String tag, String format, String... args) {
        e(tag, format, save_Default, args);
    }

    /**
     * error类型的log输出
     *
     * @param tag           标签
     * @param format        格式字符串
     * @param args          格式化参数
     * @param storeLocalLog 未使用
     */
    public static void e(String tag, String format, boolean storeLocalLog, String... args) {
        String msg = String.format(format, (Object[]) args);
        if (ERROR >= LOGLEVEL) {
            Log.e(tag, msg);
        }
        sendLogToWatcher(tag, msg, LogLevel.ERROR);
    }

    // 修饰方法显示元素
    private static String getMethodTag(StackTraceElement target) {
        StringBuilder methodTag = new StringBuilder();
        methodTag.append("[").append(target.getFileName()).append(" | ");
        methodTag.append(target.getLineNumber()).append(" | ");
        methodTag.append(target.getMethodName()).append("]");
        return methodTag.toString();
    }

    //获取log方法调用的堆栈
    private static StackTraceElement getTargetStackTraceElement() {
        // Walks the current stack and returns the first frame that follows a LogUtils frame, which
        // is the code that called the logger.
        StackTraceElement targetStackTrace = null;
        boolean shouldTrace = false;
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();

        // 该类下的log方法调用的堆栈
        for (StackTraceElement stackTrace : stackTraces) {
            boolean isLogMethod = stackTrace.getClassName().equals(LogUtils.class.getName());
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTrace;
                break;
            }
            // Reset on every frame, so a match needs a LogUtils frame directly above it.
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }


    /**
     * Gets the level name, the tag with the caller suffix, and the message for every log call that
     * has a non-empty tag and message.
     */
    public interface LogWatcher  {
        void onLog(String level, String tag, String Msg);
    }

    private static LogWatcher sLogWatcher;

    /**
     * 设置日志监听
     * @param watcher
     */
    public static void setLogWatcher(LogWatcher watcher) {
        sLogWatcher = watcher;
    }

    private static void sendLogToWatcher(String tag, String msg, LogLevel logLevel) {
        // Empty tags or messages never reach the watcher, though they may still be written to
        // logcat.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && logLevel != null) {
            // Read once into a local so a concurrent setLogWatcher(null) cannot null it between
            // the check and the call.
            LogWatcher watcher = sLogWatcher;
            if (null != watcher) {
                // The tag is extended with a caller suffix, e.g. "HSLight[Foo.java | 42 | bar]".
                watcher.onLog(logLevel.getName(),
                        tag + getMethodTag(getTargetStackTraceElement()), msg);
            }
        }
    }
}
