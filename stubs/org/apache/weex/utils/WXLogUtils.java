// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: the engine's log, handed to the watcher that the host sets.
package org.apache.weex.utils;

public class WXLogUtils {
    private static volatile LogWatcher sLogWatcher;

    public interface LogWatcher {
        void onLog(String level, String tag, String msg);
    }

    public static void setLogWatcher(LogWatcher watcher) {
        sLogWatcher = watcher;
    }

    public static void e(String tag, String msg) {
        LogWatcher watcher = sLogWatcher;
        if (watcher != null) {
            watcher.onLog("error", tag, msg);
        }
    }
}
