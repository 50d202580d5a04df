/*
 * Checks the actionSheet Weex module and the ActionSheet popup under Robolectric. A page is opened
 * first so the sheet has a current activity to show on. show builds the module from the class
 * registered under actionSheet, gives it a fresh WXSDKInstance and records every callback payload
 * in answers. The tests then find the latest popup window to click an item, touch outside it, or
 * confirm that none was shown.
 */
package com.wellebex.jsnative.extend.module.actionsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.widget.PageBaseActivity;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A page calls the Weex module "actionSheet" with its options and a callback. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    /**
     * Holds callback payloads in arrival order for list equality checks; it is refilled per test
     * because JUnit makes a new instance for each test.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void openPage() {
        // The activity is left open so that HybridCore's page manager has it as the current
        // activity.
        Robolectric.buildActivity(PageBaseActivity.class).setup();
    }

    private void show(String options) throws Exception {
        // Built from the class the engine registered, so the test also checks the actionSheet
        // registration.
        ActionSheetModule module = (ActionSheetModule) WXSDKEngine.getModuleClass("actionSheet").getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        module.show(JSON.parseObject(options), new JSCallback() {
            // Both callback methods append, so the assertions hold whichever one the module uses.
            public void invoke(Object data) {
                answers.add(data);
            }

            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
    }

    @Test
    public void pageShowsTheSheetAndGetsTheChosenItem() throws Exception {
        show("{\"title\":\"操作\",\"items\":[{\"type\":1,\"message\":\"确定\"},"
                + "{\"type\":0,\"message\":\"分享\"},{\"type\":2,\"message\":\"删除\"}]}");
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        window.getContentView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        // Clicking the third item answers index 2 with its message, and the window closes after
        // the choice.
        found.get(0).performClick();
        assertEquals(List.of(JSON.parseObject("{\"index\":2,\"item\":\"删除\"}")), answers);
        assertFalse(window.isShowing());
    }

    @Test
    public void tapOutsideTheSheetCancelsIt() throws Exception {
        ActionSheet sheet = new ActionSheet();
        sheet.setActionListener(new ActionSheet.ActionListener() {
            public void onSelected(int index, String item) {
            }

            public void onCancel() {
                answers.add("cancel");
            }

            public void onError(String error) {
            }
        });
        sheet.show(HybridCore.getInstance().getPageManager().getCurrentActivity(), JSON.parseObject("{\"items\":[{\"type\":0,\"message\":\"分享\"}]}"));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An ACTION_DOWN at (-1,-1) lies outside the content view, which cancels the sheet once
        // and closes it.
        window.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0));
        assertEquals(List.of("cancel"), answers);
        assertFalse(window.isShowing());
    }

    @Test
    public void typeErrors() throws Exception {
        // A type of 3 answers the type error, and two items of type 1 answer the one-item limit.
        // Neither call shows a popup.
        show("{\"items\":[{\"type\":3,\"message\":\"x\"}]}");
        show("{\"items\":[{\"type\":1,\"message\":\"a\"},{\"type\":1,\"message\":\"b\"}]}");
        assertEquals(List.of(JSON.parseObject("{\"error\":\"Type can only be 0, 1, or 2.\"}"),
                JSON.parseObject("{\"error\":\"Can only add most 1 item with type 1\"}")), answers);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
