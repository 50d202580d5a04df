package com.wellebex.jsnative.extend.module.actionsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.wellebex.gmubase.widget.PageBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

    private final List<String> events = new ArrayList<>();
    private final ActionSheet.ActionListener listener = new ActionSheet.ActionListener() {
        public void onSelected(int index, String item) {
            events.add(index + ":" + item);
        }

        public void onCancel() {
            events.add("cancel");
        }

        public void onError(String error) {
            events.add(error);
        }
    };

    @Test
    public void sheetFromJsonReportsTheChosenItem() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        ActionSheet sheet = new ActionSheet();
        sheet.setActionListener(listener);
        sheet.show(page, JSON.parseObject("{\"title\":\"操作\",\"items\":[{\"type\":1,\"message\":\"确定\"},"
                + "{\"type\":0,\"message\":\"分享\"},{\"type\":2,\"message\":\"删除\"}]}"));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        window.getContentView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(List.of("2:删除"), events);
        assertFalse(window.isShowing());
    }

    @Test
    public void typeErrors() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        ActionSheet sheet = new ActionSheet();
        sheet.setActionListener(listener);
        sheet.show(page, JSON.parseObject("{\"items\":[{\"type\":3,\"message\":\"x\"}]}"));
        sheet.show(page, JSON.parseObject("{\"items\":[{\"type\":1,\"message\":\"a\"},{\"type\":1,\"message\":\"b\"}]}"));
        assertEquals(List.of("Type can only be 0, 1, or 2.", "Can only add most 1 item with type 1"), events);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
