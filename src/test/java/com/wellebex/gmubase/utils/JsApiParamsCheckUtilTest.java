/*
 * Checks JsApiParamsCheckUtil's two kinds of helpers: the check methods, which report a failure
 * code through the IPluginCallback and return false, and the getters, which return a caller
 * default whenever a value is absent, of the wrong type or outside an allowed set. Failures keeps
 * only the error codes from each failure overload, so a test can compare the exact sequence of
 * reports.
 */
package com.wellebex.gmubase.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.JSAPI.IPluginCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsApiParamsCheckUtilTest {

    /**
     * Success calls are ignored; every failure overload appends its error number, so codes holds
     * one entry per reported failure in call order.
     */
    static class Failures implements IPluginCallback {
        final List<String> codes = new ArrayList<>();

        public void sendSuccessInfoJavascript(JSONObject result) {
        }

        public void sendSuccessInfoJavascript(JSONObject result, boolean keepCallback) {
        }

        public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo) {
            codes.add(errorNo);
        }

        public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo, String detail) {
            codes.add(errorNo);
        }

        public void sendFailInfoJavascript(String errorNo, String errorInfo) {
            codes.add(errorNo);
        }
    }

    @Test
    public void requiredParamsReport10001And10002() throws Exception {
        Failures cb = new Failures();
        JSONObject p = new JSONObject("{\"s\":\"ok\",\"blank\":\"  \",\"num\":5,\"b\":true}");
        assertTrue(JsApiParamsCheckUtil.checkStringParams(p, cb, "s"));
        // The first key passes and the second is missing, and only one 10001 is recorded for the
        // whole call.
        assertFalse(JsApiParamsCheckUtil.checkStringParams(p, cb, "s", "missing"));
        assertFalse(JsApiParamsCheckUtil.checkStringParams(p, cb, "num"));
        assertFalse(JsApiParamsCheckUtil.checkStringParams(p, cb, "blank"));
        assertTrue(JsApiParamsCheckUtil.checkIntegerParams(p, cb, "num"));
        assertFalse(JsApiParamsCheckUtil.checkIntegerParams(p, cb, "s"));
        assertTrue(JsApiParamsCheckUtil.checkBooleanParams(p, cb, "b"));
        assertFalse(JsApiParamsCheckUtil.checkBooleanParams(null, cb, "b"));
        // Traced in order: missing key gives 10001, a number where a string is needed 10002, a
        // whitespace-only string 10002, a string where an integer is needed 10002, a null params
        // object 10001; passing checks add nothing.
        assertEquals(List.of("10001", "10002", "10002", "10002", "10001"), cb.codes);
    }

    @Test
    public void optionalParamsFallBack() throws Exception {
        JSONObject p = new JSONObject("{\"mode\":\"b\",\"n\":3,\"list\":[\"x\",\"q\",\"y\"],\"flag\":\"yes\",\"on\":true}");
        // The trailing arguments are the allowed values: b is allowed here, while in the next call
        // the allowed set is a and c, so the default a is returned.
        assertEquals("b", JsApiParamsCheckUtil.getStringParamsInLimitedGroupWithDefault(p, "mode", "a", "a", "b"));
        assertEquals("a", JsApiParamsCheckUtil.getStringParamsInLimitedGroupWithDefault(p, "mode", "a", "a", "c"));
        assertEquals(3, JsApiParamsCheckUtil.getIntegerParamWithDefault(p, "n", 9));
        assertEquals(9, JsApiParamsCheckUtil.getIntegerParamWithDefault(p, "mode", 9));
        assertTrue(JsApiParamsCheckUtil.getBooleanParamWithDefault(p, "on", false));
        // The text yes is not a boolean, so the default is used.
        assertFalse(JsApiParamsCheckUtil.getBooleanParamWithDefault(p, "flag", false));
        assertEquals("d", JsApiParamsCheckUtil.getStringParamsWithDefault(p, "n", "d"));
        // Only entries that also appear in the default array are kept, in the order given: q is
        // dropped and the default's z is not added.
        assertArrayEquals(new String[]{"x", "y"}, JsApiParamsCheckUtil.getStringArrayParamsWithDefault(p, "list", new String[]{"x", "y", "z"}));
        // The range 1 to 5 includes its upper bound; 6 falls outside and gives the default 2.
        assertEquals(5, JsApiParamsCheckUtil.checkAndGetIntegerParamInRange(5, 1, 5, 2));
        assertEquals(2, JsApiParamsCheckUtil.checkAndGetIntegerParamInRange(6, 1, 5, 2));
    }
}
