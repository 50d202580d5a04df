/*
 * Opens the base page activity directly and through GmuManager.openGmu, then checks the title
 * taken from the main GMU config, how the input params JSON reaches the new page, the page
 * manager's stack and back step, and that unmatched urls open nothing. A second test checks that
 * activity results reach the registered event listener and that immersive mode toggles the status
 * bar content.
 */
package com.wellebex.gmubase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBaseActivityTest {

    @Test
    public void openPageByGmuUrlWithInputParamsAndGoBack() throws Exception {
        // Built without an intent, the page shows the title "Light", the same as the main GMU
        // config's title.
        PageBaseActivity main = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        assertEquals("Light", main.getHeader().getText().toString());
        assertEquals("Light", GmuManager.getInstance().getMainGmuConfig().getConfig().getString("title"));

        GmuManager.getInstance().openGmu(main, "gmu://main?from=test", new JSONObject("{\"id\":7}"), null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class, intent).setup().get();
        assertEquals(7, page.getGMUInputParam().getInt("id"));

        PageManager pages = HybridCore.getInstance().getPageManager();
        // Two pages are on the stack, and the newer one is current with its own page id.
        assertEquals(2, pages.getPageCount());
        assertSame(page, pages.getCurrentPage());
        assertEquals(page.getPageId(), pages.getCurrentPageId());
        assertNotEquals(main.getPageId(), page.getPageId());

        // Going back finishes the top page, makes main the current activity again and leaves slot
        // 1 empty.
        pages.back();
        assertTrue(page.isFinishing());
        assertSame(main, pages.getCurrentActivity());
        assertNull(pages.getPageAt(1));

        // unknown template or scheme: nothing opens
        GmuManager.getInstance().openGmu(main, "gmu://nothing", null, null);
        GmuManager.getInstance().openGmu(main, "http://main", null, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void activityResultsReachTheEventAndImmersiveModeHidesTheStatusBar() {
        PageBaseActivity page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        int[] seen = new int[1];
        // The listener keeps only the request code, so seeing 42 proves the result passed through
        // it.
        page.setIActivityEvent((requestCode, resultCode, data) -> seen[0] = requestCode);
        page.startActivityForResult(new Intent("y"), 42);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(42, seen[0]);

        // Immersive mode sets the status bar content to GONE, and turning it off makes it VISIBLE
        // again.
        page.setImmersiveMode(true);
        assertEquals(View.GONE, page.getBaseLayout().getStatusbarContent().getVisibility());
        page.setImmersiveMode(false);
        assertEquals(View.VISIBLE, page.getBaseLayout().getStatusbarContent().getVisibility());
    }
}
