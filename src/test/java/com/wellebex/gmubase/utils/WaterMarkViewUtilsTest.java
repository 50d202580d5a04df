/*
 * Runs real PageBaseActivity and PageBaseFragment pages under Robolectric and checks how
 * WaterMarkViewUtils attaches, looks up and removes a WatermarkView by page id. Texts come from
 * the page's waterMarkText and waterMarkText2 input params, and styles are merged from four
 * sources in a fixed priority. Helpers write .gmu configuration files into the app's files
 * directory and open pages with a gmu name and optional input params.
 */
package com.wellebex.gmubase.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.gmubase.widget.WatermarkView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkViewUtilsTest {

    /**
     * WATERMARK_STYLE_JSON is static and shared by all pages, so the rotate value the style test
     * adds is removed after each test.
     */
    @After
    public void clearGlobalStyle() {
        WaterMarkViewUtils.WATERMARK_STYLE_JSON.remove("rotate");
    }

    /**
     * Writes json as files/gmu/<name>.gmu so a page opened with that gmu name can read its
     * waterMarkStyle.
     */
    private static void gmu(String name, String json) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gmu");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, name + ".gmu"))) {
            w.write(json);
        }
    }

    /**
     * setup drives the activity through create, start and resume, so any watermark is already
     * attached when this returns.
     */
    private static PageBaseActivity open(String gmuName, String inputParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageBaseActivity.class);
        intent.putExtra(GmuManager.KEY_GMU_NAME, gmuName);
        if (inputParams != null) {
            intent.putExtra(GmuManager.KEY_INPUT_PARAMS, inputParams);
        }
        return Robolectric.buildActivity(PageBaseActivity.class, intent).setup().get();
    }

    @Test
    public void watermarkOnAnActivityPageFromItsInputParams() {
        PageBaseActivity page = open("main", "{\"waterMarkText\":\"张三 0001\",\"waterMarkText2\":\"内部资料\"}");
        WatermarkView view = WaterMarkViewUtils.getWatermarkView(page.getPageId());
        // The view is placed in the page's own layout.
        assertSame(page.getmLayout(), view.getParent());
        assertArrayEquals(new String[]{"张三 0001", "内部资料"}, view.getWatermarkTextGroup());
        // Removal both detaches the view and drops it from the lookup.
        WaterMarkViewUtils.removeWatermarkView(page.getPageId());
        assertNull(view.getParent());
        assertNull(WaterMarkViewUtils.getWatermarkView(page.getPageId()));

        PageBaseActivity plain = open("main", null);
        // Without input params no watermark is made.
        assertNull(WaterMarkViewUtils.getWatermarkView(plain.getPageId()));

        // a view made without the builder draws its texts too
        WatermarkView made = new WatermarkView(plain);
        made.setWatermarkTextGroup("水印");
        made.layout(0, 0, 200, 200);
        // Only checks that drawing onto a 200 by 200 bitmap does not throw.
        made.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void watermarkOnAFragmentPageIsCappedAt15Characters() {
        PageBaseActivity host = open("main", null);
        PageBaseFragment fragment = new PageBaseFragment();
        Bundle args = new Bundle();
        args.putString(GmuManager.KEY_INPUT_PARAMS, "{\"waterMarkText\":\"0123456789abcdefghij\",\"waterMarkText2\":\"  \"}");
        args.putString(GmuManager.KEY_GMU_NAME, "main");
        fragment.setArguments(args);
        // commitNow adds the fragment at once, and idling the main looper runs any work it posted
        // while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // activity and fragment pages share one count, so their ids never clash
        assertEquals("main_" + (Integer.parseInt(host.getPageId().substring(5)) + 1), fragment.getPageId());
        WatermarkView view = WaterMarkViewUtils.getWatermarkView(fragment.getPageId());
        assertSame(fragment.getContainer(), view.getParent());
        // The 20-character text is cut to its first 15 characters, and the whitespace-only second
        // text is left out.
        assertArrayEquals(new String[]{"0123456789abcde"}, view.getWatermarkTextGroup());
    }

    @Test
    public void stylesMergeCallThenGlobalThenPageThenMain() throws Exception {
        // main's style is the base for every page; styled overrides alpha, rotate and lineSpace.
        gmu("main", "{\"waterMarkStyle\":{\"alpha\":0.5,\"rotate\":10,\"textColor\":\"#00ff00\",\"lineSpace\":7}}");
        gmu("styled", "{\"waterMarkStyle\":{\"alpha\":0.3,\"rotate\":30,\"lineSpace\":\"9\"}}");
        WaterMarkViewUtils.WATERMARK_STYLE_JSON.put("rotate", 15);
        PageBaseActivity page = open("styled", null);
        // The style passed in the call is the highest-priority source.
        WaterMarkViewUtils.addWatermarkView(page, "mark", null, new JSONObject("{\"textColor\":\"#ff0000\"}"));
        WatermarkView view = WaterMarkViewUtils.getWatermarkView(page.getPageId());
        // Worked merge for styled: textColor comes from the call, rotate 15 from the global style
        // beats the page's 30 and main's 10, and alpha 0.3 from the page beats main's 0.5.
        assertEquals("#ff0000", view.getTextColor());
        assertEquals(15, view.getRotate());
        assertEquals(0.3, view.getTextAlpha(), 1e-9);

        // unstyled has no .gmu file, so only main's style and the global one apply, giving green
        // text and alpha 0.5.
        PageBaseActivity other = open("unstyled", null);
        WaterMarkViewUtils.addWatermarkView(other, "mark", null, null);
        WatermarkView plain = WaterMarkViewUtils.getWatermarkView(other.getPageId());
        assertEquals("#00ff00", plain.getTextColor());
        assertEquals(0.5, plain.getTextAlpha(), 1e-9);
    }
}
