/*
 * Exercises JSONUtil's readers against one nested object: dotted paths walk through nested
 * objects, and each typed getter either converts the stored value or falls back to null, an empty
 * string or a caller default. The assertions record how each getter treats a value of the wrong
 * type.
 */
package com.wellebex.gmubase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {

    @Test
    public void readsByDottedPathWithDefaultsAndTypes() throws Exception {
        JSONObject json = new JSONObject("{\"a\":{\"b\":{\"c\":5,\"s\":\"x\"}},\"n\":1.5,\"l\":7,\"t\":true,\"arr\":[1]}");
        assertEquals(5, JSONUtil.getJsonData(json, "a.b.c"));
        // A missing middle key yields null rather than an exception.
        assertNull(JSONUtil.getJsonData(json, "a.x.c"));
        assertEquals("d", JSONUtil.getJsonData(json, "a.b.none", "d"));
        // n holds a number, so the path cannot go on into b and the default comes back.
        assertEquals("d", JSONUtil.getJsonData(json, "n.b", "d"));
        assertEquals("x", JSONUtil.getJsonObjectData(json, "a.b").getString("s"));
        assertTrue(JSONUtil.checkJsonHasKey(json, "a.b.s"));
        assertFalse(JSONUtil.checkJsonHasKey(json, "a.b.q"));

        // the default's type decides: a string where a number is asked for gives the default
        assertEquals(Integer.valueOf(5), JSONUtil.getJsonDataWithDefault(json, "a.b.c", 0));
        assertEquals("def", JSONUtil.getJsonDataWithDefault(json, "a.b.c", "def"));
        assertEquals("def", JSONUtil.getJsonDataWithDefault(null, "a", "def"));

        // n is the number 1.5, and optString gives an empty string for it rather than its text.
        assertEquals("", JSONUtil.optString(json, "n"));
        assertNull(JSONUtil.toString(json, "none"));
        assertEquals(Boolean.TRUE, JSONUtil.optBoolean(json, "t"));
        assertNull(JSONUtil.optBoolean(json, "n"));
        // 1.5 is cut to 1, while below the long 7 is widened to 7.0 by optDouble.
        assertEquals(Integer.valueOf(1), JSONUtil.optInteger(json, "n"));
        assertEquals(Long.valueOf(7), JSONUtil.optLong(json, "l"));
        assertEquals(Double.valueOf(1.5), JSONUtil.optDouble(json, "n"));
        assertEquals(Double.valueOf(7), JSONUtil.optDouble(json, "l"));
        assertEquals(1, JSONUtil.optJSONArray(json, "arr", null).length());
        assertNull(JSONUtil.toJSONArray(json, "n"));

        assertTrue(JSONUtil.isJSONString("{\"a\":1}"));
        // Only object text counts: array text and plain words both give false.
        assertFalse(JSONUtil.isJSONString("[1,2]"));
        assertFalse(JSONUtil.isJSONString("plain"));
    }
}
