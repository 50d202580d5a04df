/*
 * Calls head.setTitle through JsPage on a live PageBaseActivity: a title changes the page header
 * and answers result success, while an empty params object answers 10001 and leaves the earlier
 * title in place.
 */
package com.wellebex.jsnative.extend.module;

import static org.junit.Assert.assertEquals;

import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.testing.JsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadModuleTest {

    @Test
    public void setTitleThroughTheBridgeChangesTheCurrentPageHeader() throws Exception {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        JsPage js = new JsPage();
        js.call("head.setTitle", "{\"title\":\"订单详情\"}");
        assertEquals("success", js.last().get("result"));
        assertEquals("订单详情", page.getHeader().getText().toString());
        js.call("head.setTitle", "{}");
        assertEquals("10001", js.last().get("errorNo"));
        assertEquals("订单详情", page.getHeader().getText().toString());
    }
}
