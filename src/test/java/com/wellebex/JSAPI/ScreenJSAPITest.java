/*
 * Robolectric tests driving the screen JS module through JsPage: keep-screen-on, watermark show
 * and hide, orientation reset, screenshot listening, plus the bridge's own error codes and the
 * per-bundle permission check. Each test opens PageBaseActivity pages first, because the APIs act
 * on the current page or on the page named by the jsnPageId config. Replies are read from
 * js.last() and js.received. The AppConfig key is cleared after every test, so a page id set in
 * one test cannot steer another.
 */
package com.wellebex.JSAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.WaterMarkViewUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.testing.JsPage;
import com.wellebex.testing.MediaStoreProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ScreenJSAPITest {

    @After
    public void clearPageId() {
        // Runs after each test, since the watermark test sets this shared config key.
        AppConfig.setConfig("jsnPageId", null);
    }

    private static PageBaseActivity openPage() {
        // setup drives the activity through create, start and resume, so it becomes the current
        // page that the bridge acts on.
        return Robolectric.buildActivity(PageBaseActivity.class).setup().get();
    }

    @Test
    public void keepScreenOnThroughTheBridge() throws Exception {
        PageBaseActivity page = openPage();
        JsPage js = new JsPage();
        js.call("screen.setKeepScreenOn", "{\"keepScreenOn\":true}");
        assertEquals("success", js.last().get("result"));
        // Reads the flag bit straight from the window's layout attributes.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        js.call("screen.setKeepScreenOn", "{\"keepScreenOn\":false}");
        assertEquals((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON), 0);
        // A missing key and an explicit null are both rejected with errorNo 10001.
        js.call("screen.setKeepScreenOn", "{}");
        assertEquals("10001", js.last().get("errorNo"));
        js.call("screen.setKeepScreenOn", "{\"keepScreenOn\":null}");
        assertEquals("10001", js.last().get("errorNo"));
    }

    @Test
    public void bridgeErrors() throws Exception {
        JsPage js = new JsPage();
        // no page open: the API's own internal error
        js.call("screen.setKeepScreenOn", "{\"keepScreenOn\":true}");
        // With no page open the call fails with 10004 rather than succeeding.
        assertEquals("10004", js.last().get("errorNo"));
        js.call("screen.noSuchMethod", "{}");
        // An unknown method in a known module and malformed JSON both give 10000.
        assertEquals("10000", js.last().get("errorNo"));
        js.call("screen.setKeepScreenOn", "{not json");
        assertEquals("10000", js.last().get("errorNo"));
        // An empty name and an unknown module give no reply at all, so the count of received
        // replies stays the same.
        int before = js.received.size();
        js.call("", "{}");
        js.call("unknown.method", "{}");
        assertEquals(before, js.received.size());

        // the app's configuration lets this bundle call the image module only
        File gmu = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gmu");
        gmu.mkdirs();
        // main.gmu maps the default bundle URL to the list of modules it may call; with only
        // "image" listed, a screen call from that bundle gets 10005.
        try (FileWriter w = new FileWriter(new File(gmu, "main.gmu"))) {
            w.write("{\"jsapiPermissions\":{\"" + JsPage.BUNDLE_URL + "\":[\"image\"]}}");
        }
        // The page is opened after the file is written; the checks below depend on that config.
        openPage();
        js.call("screen.setKeepScreenOn", "{\"keepScreenOn\":true}");
        assertEquals("10005", js.last().get("errorNo"));
        JsPage other = new JsPage("file://assets/gmu/other/index.js");
        // A bundle that the config does not list is not restricted.
        other.call("screen.setKeepScreenOn", "{\"keepScreenOn\":true}");
        assertEquals("success", other.last().get("result"));
    }

    @Test
    public void watermarkShownAndHiddenWithThePageIdAdded() throws Exception {
        PageBaseActivity first = openPage();
        JsPage js = new JsPage();
        js.call("screen.showWaterMark", "{\"waterMarkText\":\"0123456789ABCDEFG\",\"waterMarkStyle\":{\"rotate\":20}}");
        // A successful watermark call replies with an empty object.
        assertTrue(js.last().isEmpty());
        // The 17-character text comes back cut to its first 15 characters.
        assertEquals("0123456789ABCDE", WaterMarkViewUtils.getWatermarkView(first.getPageId()).getWatermarkTextGroup()[0]);
        assertEquals(20, WaterMarkViewUtils.getWatermarkView(first.getPageId()).getRotate());
        js.call("screen.showWaterMark", "{}");
        assertEquals("10001", js.last().get("errorNo"));

        // The second page becomes the current one.
        PageBaseActivity second = openPage();
        js.call("screen.showWaterMark", "{\"waterMarkText\":\"second\"}");
        // the bridge adds the page id that the Weex page is known by
        AppConfig.setConfig("jsnPageId", first.getPageId());
        // Hide acts on the first page named by jsnPageId, not on the current second page.
        js.call("screen.hideWaterMark", "{}");
        assertNull(WaterMarkViewUtils.getWatermarkView(first.getPageId()));
        assertNotNull(WaterMarkViewUtils.getWatermarkView(second.getPageId()));
        // a mark for the page named by pageid goes on that page, not on the current one
        js.call("screen.showWaterMark", "{\"waterMarkText\":\"again\"}");
        assertEquals("again", WaterMarkViewUtils.getWatermarkView(first.getPageId()).getWatermarkTextGroup()[0]);
        assertEquals("second", WaterMarkViewUtils.getWatermarkView(second.getPageId()).getWatermarkTextGroup()[0]);
    }

    @Test
    public void resetOrientationOnAFragmentPage() throws Exception {
        PageBaseActivity page = openPage();
        JsPage js = new JsPage();
        // On an activity with no fragment there is no reply.
        js.call("screen.resetSupportScreenOrientation", "{}");
        assertTrue(js.received.isEmpty());
        PageBaseFragment fragment = new PageBaseFragment();
        // commitNow attaches the fragment before the next bridge call runs.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        js.call("screen.resetSupportScreenOrientation", "{}");
        assertEquals(1, js.received.size());
    }

    @Test
    public void userCaptureScreenReachesTheKeptCallback() throws Exception {
        // Backs the media store with a folder, so new files there count as new images.
        File media = MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        openPage();
        JsPage js = new JsPage();
        js.call("screen.onUserCaptureScreen", "{}");
        long now = System.currentTimeMillis();
        // A name without the screenshot prefix does not trigger the callback.
        newMedia(media, "photo.jpg", now);
        notifyMediaStore();
        assertTrue(js.received.isEmpty());
        newMedia(media, "Screenshot_20261212.png", now + 1000);
        notifyMediaStore();
        // The reply carries keepAlive true, so the callback stays registered for later captures.
        assertEquals(Boolean.TRUE, js.last().get("keepAlive"));
        assertEquals(1, js.received.size());

        js.call("screen.offUserCaptureScreen", "{}");
        newMedia(media, "Screenshot_20261213.png", now + 2000);
        notifyMediaStore();
        // After off, a newer screenshot adds no reply.
        assertEquals(1, js.received.size());
    }

    private static void newMedia(File folder, String name, long time) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        // Each file gets a later timestamp than the one before, so it counts as new media.
        file.setLastModified(time);
    }

    private static void notifyMediaStore() {
        // notifyChange only queues the observers; idling the main looper runs them before the
        // assertions.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
