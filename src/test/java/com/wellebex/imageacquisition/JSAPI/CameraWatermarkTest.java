/*
 * Drives the image JS API on a live PageBaseActivity under Robolectric with native graphics,
 * calling bridge actions through JsPage and reading the last answer it recorded. The system never
 * runs the camera, crop or album screens here. Each test takes the intent the page started, builds
 * that activity from it with Robolectric, clicks its views, and hands the result back to the page
 * with receiveResult. Pictures are files written by MediaStoreProvider.picture with a set size and
 * colour, so asserts can compare widths, height ratios and pixel colours. Setup runs before every
 * test: it clears MediaStoreProvider's file-provider paths, opens the page, writes a 600x400 white
 * photo and grants the camera permission.
 */
package com.wellebex.imageacquisition.JSAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Surface;
import android.view.View;

import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.mutilimagechoose.activity.CustomCameraXActivity;
import com.wellebex.imageacquisition.mutilimagechoose.activity.FirstLoadActivity;
import com.wellebex.testing.JsPage;
import com.wellebex.testing.MediaStoreProvider;
import com.wellebex.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraWatermarkTest {
    /**
     * The activity every bridge call in this class answers on, and the one whose started intents
     * and results the tests drive.
     */
    private PageBaseActivity page;
    private JsPage js;
    /**
     * A LightResource path; lightResourceToGmuCommonPath maps it to the file that setup writes and
     * that decode reads back.
     */
    private final String photo = "LightResource://photo.jpg";

    @Before
    public void open() throws Exception {
        MediaStoreProvider.forgetFileProviderPaths();
        page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        js = new JsPage();
        // A white picture keeps darkPixels near zero before marking, and lets the logo test read
        // white far from the logo.
        MediaStoreProvider.picture(new File(LightResourcePathUtils.lightResourceToGmuCommonPath(photo)), 600, 400, Color.WHITE);
        // Granted before any image.customcamera call, so openCamera reaches the camera screen
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Turns a LightResource path into its file and fully decodes it; BitmapFactory returns null
     * when the file is missing or not a picture.
     */
    private static Bitmap decode(String lightResource) {
        return BitmapFactory.decodeFile(LightResourcePathUtils.lightResourceToGmuCommonPath(lightResource));
    }

    /**
     * Kept by openCamera so that answer can deliver the camera's result against the same intent
     * the page started.
     */
    private Intent cameraIntent;

    /**
     * The bridge call must start the camera activity before getNextStartedActivity reads it;
     * building from that intent passes the JSON params through to the screen.
     */
    private CustomCameraXActivity openCamera(String params) {
        js.call("image.customcamera", params);
        cameraIntent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(CustomCameraXActivity.class, cameraIntent).setup().get();
    }

    /** The camera screen's result handed back to the page, as the system does. */
    private void answer(CustomCameraXActivity camera) {
        // Only the result code goes back, with no data intent, so whatever the page answers comes
        // from what the camera screen left behind.
        shadowOf(page).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), null);
    }

    @Test
    public void customCameraCropsToTheMaskTurnsAndSaves() throws Exception {
        // the mask's picture, from the GMU icons
        MediaStoreProvider.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gmu/gmu_icon/card.png"), 50, 30, Color.YELLOW);
        // A side-width ratio of 0.5 and an aspect of 2.0 are accepted here, while
        // customCameraErrors shows 1.5 and -1.0 refused.
        CustomCameraXActivity camera = openCamera("{\"cameraBgImage\":\"card\",\"cameraSWRatio\":0.5,\"cameraAspectRatio\":2.0}");
        View take = camera.findViewById(R.id.custom_camera_take_photo_iv);
        // portrait: the crop has the mask's shape, a 2:1 frame
        take.performClick();
        // The capture finishes through work posted to the main looper, so the looper is drained
        // before the preview group's visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.custom_camera_preview_group).getVisibility());
        // Cancel must bring back the shutter group, so the same take button can be clicked again
        // below.
        camera.findViewById(R.id.custom_camera_cancel_preview_iv).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.custom_camera_take_photo_group).getVisibility());

        // the device turned: the crop is turned back, so it stands 1:2
        camera.setCurrentDeviceRotation(Surface.ROTATION_270);
        take.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        camera.findViewById(R.id.custom_camera_confirm_preview_iv).performClick();
        // Confirming finishes the camera screen, and only then does answer hand its result code to
        // the page.
        assertTrue(camera.isFinishing());
        answer(camera);
        Map<String, Object> result = js.last();
        // resourcePaths and sizes are lists; index 0 in each describes the single saved picture.
        String path = (String) ((List<?>) result.get("resourcePaths")).get(0);
        Bitmap saved = decode(path);
        assertTrue(saved.getHeight() > saved.getWidth());
        // A 1:2 crop that stands upright gives height/width = 2.0, for example 200x400; the 0.05
        // allowance absorbs rounding of cropped pixel edges.
        assertEquals(2.0, (double) saved.getHeight() / saved.getWidth(), 0.05);
        // The reported size must equal the saved file's byte length on disk.
        assertEquals(new File(LightResourcePathUtils.lightResourceToGmuCommonPath(path)).length(), ((Number) ((List<?>) result.get("sizes")).get(0)).longValue());
    }

    @Test
    public void customCameraErrors() {
        js.call("image.customcamera", "{\"cameraBgImage\":\"card\",\"cameraSWRatio\":1.5}");
        // A cameraSWRatio of 1.5 is refused with 10002, like the negative aspect ratio on the next
        // call.
        assertEquals("10002", js.last().get("errorNo"));
        js.call("image.customcamera", "{\"cameraBgImage\":\"card\",\"cameraAspectRatio\":-1.0}");
        assertEquals("10002", js.last().get("errorNo"));
        js.call("image.customcamera", "{}");
        // A call without cameraBgImage answers 10001, not 10002.
        assertEquals("10001", js.last().get("errorNo"));
        CustomCameraXActivity camera = openCamera("{\"cameraBgImage\":\"card\"}");
        camera.findViewById(R.id.custom_camera_close_iv).performClick();
        assertTrue(camera.isFinishing());
        answer(camera);
        // Leaving the camera with its close button answers 10004 once the result reaches the page.
        assertEquals("10004", js.last().get("errorNo"));
    }

    @Test
    public void textAndLogoWatermarks() throws Exception {
        js.call("image.watermarkText", "{\"sourcePath\":\"" + photo + "\",\"text\":\"CONFIDENTIAL\",\"textSize\":40,\"textColor\":\"#000000\",\"fillType\":1,\"fillAngle\":30}");
        Wait.until(() -> js.last() != null);
        Bitmap marked = decode((String) js.last().get("tempFilePath"));
        assertEquals(600, marked.getWidth());
        // Black text on the white photo must raise the sampled count of dark pixels. The width
        // check shows the marked picture keeps the photo's 600px width.
        assertTrue(darkPixels(marked) > darkPixels(decode(photo)));

        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        js.call("image.watermarkLogo", "{\"sourcePath\":\"" + photo + "\",\"image\":\"base64://" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\",\"direction\":2}");
        // js.last() is already non-null from the text call, so the wait counts answers until the
        // second one arrives.
        Wait.until(() -> js.received.size() == 2);
        Bitmap withLogo = decode((String) js.last().get("tempFilePath"));
        // With direction 2 the logo lands where pixel (30,30) is dark, while (500,350) near the
        // far corner keeps the photo's white.
        assertTrue(Color.red(withLogo.getPixel(30, 30)) < 60);
        assertTrue(Color.red(withLogo.getPixel(500, 350)) > 200);

        // A plain file path rather than a LightResource path answers 10002 at once. A missing text
        // answers 10001. A LightResource that does not exist answers 10004 only later, so that
        // case is awaited.
        js.call("image.watermarkText", "{\"sourcePath\":\"/sdcard/a.jpg\",\"text\":\"x\"}");
        assertEquals("10002", js.last().get("errorNo"));
        js.call("image.watermarkText", "{\"sourcePath\":\"" + photo + "\"}");
        assertEquals("10001", js.last().get("errorNo"));
        js.call("image.watermarkText", "{\"sourcePath\":\"LightResource://none.jpg\",\"text\":\"x\"}");
        Wait.until(() -> "10004".equals(js.last().get("errorNo")));
    }

    /**
     * Samples every third pixel in both directions and counts those whose red channel is below
     * 100. A 600x400 picture gives 200 x 134 = 26,800 samples. Red alone is enough because the
     * test pictures are white, black or a pure colour.
     */
    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 3) {
            for (int y = 0; y < bitmap.getHeight(); y += 3) {
                if (Color.red(bitmap.getPixel(x, y)) < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void chooseImageFromTheCameraAnswersBase64AndOldpickerFromTheAlbumResourcePaths() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the directory that stands for shared media; album files written under it are
        // what the album screen lists.
        File media = MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        js.call("native.chooseImage", "{\"imagePickType\":\"camera\",\"cropPhoto\":false}");
        Intent capture = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture is written where the capture intent's EXTRA_OUTPUT points, named by the
        // URI's last segment inside the GMU common directory, as a camera app would.
        File shot = new File(LightResourcePathUtils.getGmuCommonFilePath(), ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        MediaStoreProvider.picture(shot, 300, 200, Color.BLUE);
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        // The result is the captured JPEG itself in base64, and its decoded width of 300 matches
        // the picture written above.
        String base64 = (String) js.last().get("result");
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        MediaStoreProvider.picture(new File(media, "Camera/a.jpg"), 200, 100, Color.GREEN);
        // Granted as well before the album opens, so the album is not refused on an SDK level that
        // checks this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        js.call("image.oldpicker", "{\"count\":1,\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}");
        Intent albumIntent = shadowOf(page).getNextStartedActivity();
        FirstLoadActivity album = Robolectric.buildActivity(FirstLoadActivity.class, albumIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = album.findViewById(R.id.album_rv);
        // The album grid fills asynchronously, so the test waits for its first cell before
        // selecting it.
        Wait.until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.item_album_selected_fl).performClick();
        album.findViewById(R.id.album_confirm_bt).performClick();
        String path = (String) ((List<?>) js.last().get("resourcePaths")).get(0);
        assertEquals(200, decode(path).getWidth());

        // a picture that cannot be read answers a failure
        try (java.io.FileWriter w = new java.io.FileWriter(new File(media, "Camera/bad.jpg"))) {
            w.write("not a picture");
        }
        // With a.jpg deleted, bad.jpg is the only album entry, so the first cell selected below is
        // the unreadable file.
        new File(media, "Camera/a.jpg").delete();
        js.call("native.chooseImage", "{\"imagePickType\":\"album\"}");
        album = Robolectric.buildActivity(FirstLoadActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView badGrid = album.findViewById(R.id.album_rv);
        Wait.until(() -> badGrid.getChildCount() > 0);
        badGrid.getChildAt(0).findViewById(R.id.item_album_selected_fl).performClick();
        album.findViewById(R.id.album_confirm_bt).performClick();
        assertEquals("10004", js.last().get("errorNo"));
    }

    @Test
    public void chooseImageCropsAndOldpickerTakesFromTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        js.call("native.chooseImage", "{\"imagePickType\":\"camera\",\"cropPhoto\":true,\"aspectXY\":\"1:1\"}");
        Intent capture = shadowOf(page).getNextStartedActivity();
        File shot = new File(LightResourcePathUtils.getGmuCommonFilePath(), ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        MediaStoreProvider.picture(shot, 300, 200, Color.BLUE);
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the system's crop app writes a square picture where it was told
        android.net.Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 150x150 square stands in for the crop app's output; the answered width of 150 shows
        // the crop output is returned, not the 300x200 shot.
        Bitmap square = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = page.getContentResolver().openOutputStream(output)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        byte[] jpeg = Base64.decode((String) js.last().get("result"), Base64.DEFAULT);
        assertEquals(150, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        js.call("image.oldpicker", "{\"count\":1,\"sourceType\":[\"camera\"]}");
        capture = shadowOf(page).getNextStartedActivity();
        shot = new File(LightResourcePathUtils.getGmuCommonFilePath(), ((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        MediaStoreProvider.picture(shot, 320, 240, Color.BLUE);
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        String path = (String) ((List<?>) js.last().get("resourcePaths")).get(0);
        // The saved picture keeps the shot's width of 320.
        assertEquals(320, decode(path).getWidth());

        // an aspect that is not made of numbers is left out
        js.call("native.chooseImage", "{\"imagePickType\":\"camera\",\"aspectXY\":\"a:b\"}");
        // Only the first started intent is checked: the capture still starts even when the aspect
        // text cannot be parsed.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void chooseImageWithoutStoragePermissionIsRefused() throws Exception {
        PermissionUtils.savePermissionStatusCache(Manifest.permission.WRITE_EXTERNAL_STORAGE, -2);
        js.call("native.chooseImage", "{\"imagePickType\":\"album\"}");
        Wait.until(() -> js.last() != null);
        assertEquals("10005", js.last().get("errorNo"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
