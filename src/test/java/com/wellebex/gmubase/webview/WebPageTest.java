/*
 * Checks the hosted web page activity by opening it on a JSON url parameter and then calling, in
 * the engine's place, the chrome client and download listener that Robolectric recorded on its web
 * view. open() runs before each test and fills page, webView and engineClient, which every test
 * then drives. The file chooser tests route each answer into chosen, and ask() collects permission
 * answers the same way. The download test runs a local HTTP server on the loopback address, so
 * saved bytes, request counts and the forwarded cookie can all be checked.
 */
package com.wellebex.gmubase.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.LightWebViewDownloadListener;
import com.wellebex.gmubase.widget.WebPageActivity;
import com.wellebex.imageacquisition.mutilimagechoose.activity.GalleryPreviewActivity;
import com.wellebex.testing.JsPage;
import com.wellebex.testing.MediaStoreProvider;
import com.wellebex.testing.Wait;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The web engine's calls are played as the engine makes them, on the platform chrome client and
 * download listener that the page's web view registered. The download test runs first: the
 * download folder is fixed when its class loads, and the system viewer reaches it only while it is
 * this test's own folder.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebPageTest {
    private WebPageActivity page;
    private GmuWebView webView;
    private WebChromeClient engineClient;
    /**
     * Receives each Uri[] handed to a file chooser callback, null for a cancelled or refused
     * choice, in call order; JUnit makes a new instance per test, so index 0 is that test's first
     * answer.
     */
    private final List<Uri[]> chosen = new ArrayList<>();

    @Before
    public void open() throws Exception {
        // Drops file-provider paths left by an earlier test before this test's media folder under
        // the app cache is registered.
        MediaStoreProvider.forgetFileProviderPaths();
        MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        // The url travels inside a JSON string under KEY_INPUT_PARAMS; the last step of open()
        // checks that the web view was asked to load it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra(GmuManager.KEY_INPUT_PARAMS, new JSONObject().put("url", "https://example.com/page").toString());
        // setup() carries the activity through create, start and resume, so its web view and
        // clients exist before they are read.
        page = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        webView = page.getWebView();
        // Taken from the shadow because it is the client the web view was given, so calls made on
        // it reach the page's own handlers just as engine calls would.
        engineClient = shadowOf(webView).getWebChromeClient();
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Open mode with a single accept type and no capture, title, hint or intent: the accept type
     * is the only input that varies, and the tests show it alone decides what the page offers.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    private void chooseFile(String type) {
        // A method reference to chosen.add serves as the ValueCallback, so each answer lands in
        // chosen.
        engineClient.onShowFileChooser(webView, chosen::add, accepting(type));
    }

    @Test
    public void aDownloadWithCookiesThenOpensIt() throws Exception {
        // One entry per request that reached the server, holding its Cookie header or null, so its
        // size counts requests.
        List<String> cookies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from the server's address to
        // build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = ("file " + exchange.getRequestURI().getPath()).getBytes();
            // Any path under /missing answers 404 and every other path answers 200 with a body of
            // "file " plus the path, so /files/pic is saved as "file /files/pic".
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Set for base so the download request must carry it; the first recorded header is
            // expected to be sid=42.
            CookieManager.getInstance().setCookie(base, "sid=42");
            android.webkit.DownloadListener engine = shadowOf(webView).getDownloadListener();

            // The filename comes from the Content-Disposition header, not from the url, so
            // /files/pic is saved as photo.png under FILE_SAVE_ROOT_PATH. An image download then
            // opens the gallery preview, whose input params list that absolute path as images[0].
            engine.onDownloadStart(base + "/files/pic", "ua", "attachment; filename=\"photo.png\"", "image/png", 10);
            // The download finishes off the calling thread, so the started activity is polled for
            // rather than read at once.
            Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent gallery = shadowOf(page).getNextStartedActivity();
            assertEquals(GalleryPreviewActivity.class.getName(), gallery.getComponent().getClassName());
            File saved = new File(LightWebViewDownloadListener.FILE_SAVE_ROOT_PATH, "photo.png");
            assertEquals("file /files/pic", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
            assertEquals(saved.getAbsolutePath(), new JSONObject(gallery.getStringExtra(GmuManager.KEY_INPUT_PARAMS))
                    .getJSONObject("imageparams").getJSONArray("images").getString(0));
            assertEquals("sid=42", cookies.get(0));

            // A PDF with an inline disposition goes to a system viewer instead: an ACTION_VIEW
            // intent typed application/pdf, started from the application context rather than from
            // the page.
            engine.onDownloadStart(base + "/report.pdf", "ua", "inline", "application/pdf", 10);
            Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("application/pdf", viewer.getType());

            // A filename of ".." is refused before any request goes out, so the request count
            // stays at before while the failure toast text shows.
            int before = cookies.size();
            engine.onDownloadStart(base + "/x", "ua", "attachment; filename=\"..\"", "text/plain", 1);
            // Runs the queued main-thread work so the toast is shown before it is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
            assertEquals(before, cookies.size());

            // With an empty disposition and a 404 answer, exactly one request is made, the failure
            // toast appears again, and no data.bin is left in the download folder.
            engine.onDownloadStart(base + "/missing/data.bin", "ua", "", "application/octet-stream", 1);
            Wait.until(() -> cookies.size() == before + 1 && "下载失败".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() >= 4);
            assertTrue(!new File(LightWebViewDownloadListener.FILE_SAVE_ROOT_PATH, "data.bin").exists());
        } finally {
            // Stopping with delay 0 closes the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void progressBarAndFullScreenVideo() {
        // Runs pending layout so the web view has been measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the web engine sets the web view's frame; the content area measures it to its full size
        assertTrue(webView.getMeasuredHeight() > 0);
        // The measured size must equal the content layout's, and the height must be above zero, so
        // a zero-size frame cannot pass.
        assertEquals(page.getmLayout().getWidth(), webView.getMeasuredWidth());
        assertEquals(page.getmLayout().getHeight(), webView.getMeasuredHeight());
        // Searches the web view's own children for the progress bar; if several matched, the last
        // one would be kept.
        ProgressBar bar = null;
        for (int i = 0; i < webView.getChildCount(); i++) {
            if (webView.getChildAt(i) instanceof ProgressBar) {
                bar = (ProgressBar) webView.getChildAt(i);
            }
        }
        // At 40 the bar shows with progress 40; at 100 it goes GONE rather than INVISIBLE.
        engineClient.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        engineClient.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        View video = new View(page);
        boolean[] hidden = {false};
        // The custom view is placed in android.R.id.content and the header and status bar content
        // are hidden; the callback only sets hidden, so its call on hide can be checked.
        engineClient.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup host = page.findViewById(android.R.id.content);
        assertEquals(host, video.getParent());
        assertEquals(View.GONE, page.getHeader().getVisibility());
        assertEquals(View.GONE, page.getBaseLayout().getStatusbarContent().getVisibility());
        // Hiding calls the engine's callback, detaches the video view and makes the header and
        // status bar content visible again.
        engineClient.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, page.getHeader().getVisibility());
        assertEquals(View.VISIBLE, page.getBaseLayout().getStatusbarContent().getVisibility());
    }

    @Test
    public void fileInputForImagesVideosAndDocuments() {
        // Camera is granted up front, so tapping the capture item goes straight to the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseFile("image/*");
        JsPage.tapSheetItem("拍照");
        Intent capture = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result carries no data, so the chooser's answer is the EXTRA_OUTPUT uri the page
        // picked itself, alone in an array.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen.get(0));

        chooseFile("image/png");
        JsPage.tapSheetItem("选择照片");
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // a picked document's result is read by the platform's web engine, which this host lacks

        chooseFile("video/mp4");
        JsPage.tapSheetItem("录像");
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        // A cancelled recording answers the chooser with null, which is appended as the last
        // entry.
        shadowOf(page).receiveResult(record, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(chosen.size() - 1));

        chooseFile("video/*");
        JsPage.tapSheetItem("选择视频");
        assertEquals("video/*", shadowOf(page).getNextStartedActivity().getType());

        chooseFile("application/pdf");
        Intent documents = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.getAction());
        assertEquals("*/*", documents.getType());
    }

    @Test
    public void fileInputWithTheCameraRefused() {
        // Stores -2 as the cached camera status instead of granting it, so tapping the capture
        // item ends in the camera-permission toast, starts no activity and answers the chooser
        // once with null.
        com.wellebex.gmubase.utils.permission.PermissionUtils.savePermissionStatusCache(Manifest.permission.CAMERA, -2);
        chooseFile("image/*");
        JsPage.tapSheetItem("拍照");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("缺少相机权限!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    private List<String> ask(String... resources) {
        List<String> answer = new ArrayList<>();
        engineClient.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse("https://example.com");
            }

            public String[] getResources() {
                return resources;
            }

            public void grant(String[] granted) {
                answer.add("grant " + String.join(",", granted));
            }

            public void deny() {
                answer.add("deny");
            }
        });
        return answer;
    }

    @Test
    public void pageAskingForCameraAndMicrophoneGetsOnlyWhatTheAppHolds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String video = PermissionRequest.RESOURCE_VIDEO_CAPTURE;
        String audio = PermissionRequest.RESOURCE_AUDIO_CAPTURE;
        // With only camera held, video alone is granted, video plus audio is denied outright
        // rather than cut down to video, and audio alone is denied.
        assertEquals(List.of("grant " + video), ask(video));
        assertEquals(List.of("deny"), ask(video, audio));
        assertEquals(List.of("deny"), ask(audio));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once audio is held too, both are granted; a resource outside camera and microphone, such
        // as MIDI_SYSEX, is dropped while audio is still granted.
        assertEquals(List.of("grant " + video + "," + audio), ask(video, audio));
        assertEquals(List.of("grant " + audio), ask(audio, "android.webkit.resource.MIDI_SYSEX"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // After camera is revoked, audio plus video is denied as a whole, and MIDI_SYSEX alone,
        // which leaves nothing to grant, is denied.
        assertEquals(List.of("deny"), ask(audio, video));
        assertEquals(List.of("deny"), ask("android.webkit.resource.MIDI_SYSEX"));
    }
}
