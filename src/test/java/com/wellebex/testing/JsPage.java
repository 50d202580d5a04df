package com.wellebex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.wellebex.jsnative.extend.module.LightJSBridge;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays a page's JS: the module registered as "LightJSBridge" is created for a page instance with a
 * bundle URL, as the engine does, and every callback is recorded (and printed).
 */
public class JsPage {
    public static final String BUNDLE_URL = "file://assets/gmu/main/index.js";

    /** What JS received: each callback value, with "keepAlive" set when the callback stays alive. */
    public final List<Map<String, Object>> received = new ArrayList<>();
    private final LightJSBridge bridge;

    public JsPage(String bundleUrl) throws Exception {
        // Built from the class registered under this name, as the engine does, so the test depends
        // on the same registration the page uses.
        bridge = (LightJSBridge) WXSDKEngine.getModuleClass("LightJSBridge").getDeclaredConstructor().newInstance();
        // The module takes its page instance from this field, so it and the bundle URL are set
        // before any call.
        bridge.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        bridge.mWXSDKInstance.setBundleUrl(bundleUrl);
    }

    public JsPage() throws Exception {
        this(BUNDLE_URL);
    }

    @SuppressWarnings("unchecked")
    public void call(String action, String params) {
        bridge.call(action, params, new JSCallback() {
            public void invoke(Object data) {
                record((Map<String, Object>) data, false);
            }

            public void invokeAndKeepAlive(Object data) {
                record((Map<String, Object>) data, true);
            }

            private void record(Map<String, Object> data, boolean keepAlive) {
                if (keepAlive) {
                    // The callback's own map gets the flag, so it must be mutable.
                    data.put("keepAlive", true);
                }
                System.out.println("callback " + action + ": " + data);
                received.add(data);
            }
        });
        // Work the bridge posts to the main looper runs before call returns, so received already
        // holds those answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the item with this text on the sheet or dialog shown last. */
    public static void tapSheetItem(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view shows the text; of several matches the first found is tapped.
        found.get(0).performClick();
    }

    public Map<String, Object> last() {
        // Null while nothing has been received.
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }
}
