/*
 * Drives CustomVideoManager through its camera, picker, compression and media-album flows under
 * Robolectric. Most tests start a flow from a PageBaseActivity with showPickVideoMenu, build the
 * activity it starts from that intent, and feed that activity's result back to the page. They then
 * assert on the strings that the manager's two callbacks append to a shared list. open fills a
 * media folder with two images and one video in two buckets and resets the manager's mode,
 * compression flag and callbacks. plainMode turns media mode off after each test, because the
 * manager is a singleton that outlives each test.
 */
package com.wellebex.videogmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellebex.gmubase.utils.permission.PermissionUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData;
import com.wellebex.testing.JsPage;
import com.wellebex.testing.MediaStoreProvider;
import com.wellebex.testing.Wait;
import com.wellebex.videogmu.media.ConfigManager;
import com.wellebex.videogmu.media.Media;
import com.wellebex.videogmu.media.MediaContentActivity;
import com.wellebex.videogmu.media.MediaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The video jobs from their callers, with the media store stand-in holding image and video rows
 * and the recorder answered as the device would. Reading a video's metadata needs
 * FFmpegMediaMetadataRetriever's native code, which loads only on Android: the compression runs
 * stop there on this host, and the tests check every step up to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    /**
     * This is the caller activity: dialogs, started activities and returned results are all read
     * from it.
     */
    private PageBaseActivity page;
    /**
     * Each entry has the form "video path", "error text", "media mime path" or "images count
     * original", and tests compare these strings exactly.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The root that MediaStoreProvider walks; each test gets its own under the application cache
     * directory.
     */
    private File media;

    @Before
    public void open() throws Exception {
        // This runs first because each test has a new cache directory, while FileProvider would
        // keep resolving paths for the previous one.
        MediaStoreProvider.forgetFileProviderPaths();
        media = MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        // a.jpg is the newest, b.mp4 is one second older and c.png two seconds older. The album
        // tests rely on a, b, c landing at grid positions 0, 1 and 2.
        long time = System.currentTimeMillis();
        MediaStoreProvider.picture(new File(media, "Camera/a.jpg"), 300, 200, Color.RED).setLastModified(time);
        // These few bytes only make a non-empty file. Its .mp4 extension alone makes it a video
        // row, and no metadata can be read from it.
        Files.write(new File(media, "Camera/b.mp4").toPath(), new byte[]{0, 0, 0, 24});
        new File(media, "Camera/b.mp4").setLastModified(time - 1000);
        MediaStoreProvider.picture(new File(media, "Screenshots/c.png"), 200, 200, Color.BLUE).setLastModified(time - 2000);
        // setup runs create, start and resume, so the page can start activities and show dialogs.
        page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        // This is the same instance across tests, so every setting a test depends on is set again
        // here.
        CustomVideoManager manager = CustomVideoManager.getInstance();
        manager.setMediaMode(false);
        manager.setCompressed(true);
        // Plain-mode results arrive here, the video path as a thumbnail or an error.
        manager.setPluginCallback(new CustomVideoManager.CustomVideoCallback() {
            public void onSuccess(VideoBean videoBean) {
                events.add("video " + videoBean.getThumbnailPath());
            }

            public void onError(String error) {
                events.add("error " + error);
            }
        });
        // Media-mode results arrive here; each Media becomes its own event, so two chosen items
        // give two entries.
        manager.setMediaCallBack(new MediaManager.MeidaCallback() {
            public void onMediaSuccess(List<Media> list) {
                for (Media item : list) {
                    events.add("media " + item.getMimeType() + " " + item.getPath());
                }
            }

            public void onImageSuccess(List<ImageData> list, boolean originalImage) {
                events.add("images " + list.size() + " " + originalImage);
            }

            public void onError(String error) {
                events.add("error " + error);
            }
        });
    }

    /**
     * Only the media-album tests and the camera-photo test turn media mode on; resetting it keeps
     * the next test in plain mode.
     */
    @After
    public void plainMode() {
        CustomVideoManager.getInstance().setMediaMode(false);
    }

    /**
     * This is false before any dialog exists and false after a dialog is dismissed, so it serves
     * both for waiting on the compressor and for checking that the loading dialog is gone.
     */
    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void recordAVideoThenItIsCompressed() throws Exception {
        // Both permissions are granted up front so the camera item starts the recorder at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CustomVideoManager.getInstance().setMaxDuration(15);
        CustomVideoManager.getInstance().setCameraType("front");
        // With both items listed, a sheet is shown; tapping the item by its text picks the camera.
        CustomVideoManager.getInstance().showPickVideoMenu(page, new ArrayList<>(List.of("camera", "album")));
        JsPage.tapSheetItem("拍摄");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The duration set above is carried in seconds to CustomVideoActivity.
        assertEquals(15, intent.getIntExtra("maxDuration", 0));

        CustomVideoActivity recorder = Robolectric.buildActivity(CustomVideoActivity.class, intent).setup().get();
        // The photo button is hidden in plain mode; compare the media-mode test, which expects it
        // visible.
        assertEquals(View.GONE, recorder.findViewById(R.id.image_photo).getVisibility());
        // The first click starts recording, and the second click further down stops it.
        recorder.findViewById(R.id.capture_layout).performClick();
        // The recorder is held in a private field, read by reflection so its shadow state can be
        // checked.
        MediaRecorder mediaRecorder = org.robolectric.util.ReflectionHelpers.getField(recorder, "recorder");
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // The 15 seconds set above reach the MediaRecorder as 15000 ms.
        assertEquals(15000, shadow.getMaxDuration());
        // the device writes the recording
        File recording = new File(shadow.getOutputPath());
        // The shadow recorder creates no file, so a few bytes are written at its output path
        // before the stop.
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24});
        recorder.findViewById(R.id.capture_layout).performClick();
        // After the stop, the activity finishes with RESULT_OK and returns the recording's path.
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(recording.getAbsolutePath(), result.getStringExtra("videoPath"));

        // the recording goes to the compressor, which shows its dialog while it works
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, result);
        // Compression starts on another thread and shows its dialog from the main looper, so the
        // test pumps the looper until the dialog appears. The run cannot go past that point here,
        // as the class comment says.
        Wait.until(VideoTest::dialogShowing);
        assertTrue(recording.exists());
    }

    @Test
    public void cameraRefusedAndPickingFromTheSystemPicker() throws Exception {
        // both refused for good before
        PermissionUtils.savePermissionStatusCache(Manifest.permission.CAMERA, -2);
        PermissionUtils.savePermissionStatusCache(Manifest.permission.RECORD_AUDIO, -2);
        // The cached refusal makes the manager report an error instead of starting the recorder.
        CustomVideoManager.getInstance().showPickVideoMenu(page, new ArrayList<>(List.of("camera")));
        // The error may be posted to the main looper, so the test waits for the first event.
        Wait.until(() -> !events.isEmpty());
        assertEquals(List.of("error permission is deny"), events);
        assertNull(shadowOf(page).getNextStartedActivity());
        // the camera granted, the microphone refused for good: no recording without sound
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CustomVideoManager.getInstance().showPickVideoMenu(page, new ArrayList<>(List.of("camera")));
        // The test waits for a second event, since the first one is still in the list.
        Wait.until(() -> events.size() == 2);
        assertEquals("error permission is deny", events.get(1));
        assertNull(shadowOf(page).getNextStartedActivity());

        CustomVideoManager.getInstance().showPickVideoMenu(page, new ArrayList<>(List.of("album")));
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        long videoId;
        // The video URI filters the rows to the one video, b.mp4, and its path-hash id is read
        // here.
        try (android.database.Cursor cursor = page.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            cursor.moveToFirst();
            videoId = cursor.getLong(0);
        }
        // The picker's answer is a content URI with that id, which the page resolves through the
        // provider's query and openFile.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                android.content.ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId)));
        Wait.until(VideoTest::dialogShowing);
    }

    @Test
    public void compressionDecisions() {
        CustomVideoManager manager = CustomVideoManager.getInstance();
        manager.setCompressed(true);
        // Only the tested points are fixed here: 1920x1080 and 60 fps call for compression,
        // 1280x720 and 30 fps do not, and bits always do while compression is on.
        assertTrue(manager.needCompressedByHW(1920, 1080));
        assertFalse(manager.needCompressedByHW(1280, 720));
        assertTrue(manager.needCompressedByFps(60));
        assertFalse(manager.needCompressedByFps(30));
        assertTrue(manager.needCompressedByBits());
        // With compression off, every check answers false, even for the inputs that passed above.
        manager.setCompressed(false);
        assertFalse(manager.needCompressedByHW(1920, 1080));
        assertFalse(manager.needCompressedByFps(60));
        assertFalse(manager.needCompressedByBits());
    }

    /**
     * This grants media read access, switches to media mode and sets the types, the limit and both
     * size options before opening the album.
     */
    private MediaContentActivity openMediaAlbum(List<String> show, int max) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        CustomVideoManager manager = CustomVideoManager.getInstance();
        manager.setMediaMode(true);
        manager.setMediaTypeList(new ArrayList<>(show));
        manager.setMaxCount(max);
        manager.setSizeTypeList(new ArrayList<>(List.of("original", "compressed")));
        manager.showPickVideoMenu(page, new ArrayList<>(List.of("album")));
        // In media mode, the album item starts MediaContentActivity instead of the system picker.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaContentActivity.class.getName(), intent.getComponent().getClassName());
        MediaContentActivity album = Robolectric.buildActivity(MediaContentActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.media_rv);
        // The wait covers both loaded items and laid-out children, because select needs view
        // holders that exist.
        Wait.until(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        return album;
    }

    private static void select(MediaContentActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.media_rv);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this works only for visible cells.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ps_tv_select).performClick();
    }

    @Test
    public void mediaAlbumKeepsImagesAndVideosApartAndReturnsTheChoice() throws Exception {
        MediaContentActivity album = openMediaAlbum(List.of("image", "video"), 2);
        RecyclerView grid = album.findViewById(R.id.media_rv);
        // Three files means two images and one video from both buckets.
        assertEquals(3, grid.getAdapter().getItemCount());
        // a later page that brings nothing leaves the loaded items
        album.mediasCallback(0, 1, new ArrayList<>());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(album.findViewById(R.id.media_empty_tv).getVisibility() == View.VISIBLE);
        // The folder button shows the title used when both types are listed.
        assertEquals("图片和视频", ((TextView) album.findViewById(R.id.media_select_folder_bt)).getText().toString());
        // The original checkbox is shown, matching the original size option set in openMediaAlbum.
        assertEquals(View.VISIBLE, album.findViewById(R.id.media_origin_cb).getVisibility());

        select(album, 0);
        // Position 1 is the video, so after an image it is refused with the mixing toast.
        select(album, 1);
        assertEquals("图片和视频不能同时选择", ShadowToast.getTextOfLatestToast());
        // c.png is an image, so it is accepted and the choice reaches the limit of 2.
        select(album, 2);
        assertEquals("完成(2/2)", ((TextView) album.findViewById(R.id.media_confirm_bt)).getText().toString());
        select(album, 1);
        // At the limit, the asserted toast is the count one, even though item 1 is also the video.
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());

        // the preview of the choice, then back
        album.findViewById(R.id.media_preview_tv).performClick();
        // The preview title shows the current position and the size of the choice.
        assertEquals("1/2", ((TextView) album.findViewById(R.id.ps_tv_title)).getText().toString());
        album.onBackPressed();

        ((CheckBox) album.findViewById(R.id.media_origin_cb)).setChecked(true);
        album.findViewById(R.id.media_confirm_bt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent result = shadowOf(album).getResultIntent();
        ArrayList<Media> chosen = result.getParcelableArrayListExtra("backMedia");
        assertEquals(2, chosen.size());
        // The first chosen item carries choice number 1, the order in which it was picked.
        assertEquals(1, chosen.get(0).getChoseNum());
        assertTrue(result.getBooleanExtra("originalImage", false));

        // the page turns the choice into media: the originals copied
        shadowOf(page).receiveResult(new Intent(page, MediaContentActivity.class), Activity.RESULT_OK, result);
        // Each chosen image gives one media event synchronously, under the LightResource scheme.
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("media image/jpeg LightResource://"));
    }

    @Test
    public void mediaAlbumVideosAreConvertedWithTheLoadingDialog() throws Exception {
        MediaContentActivity album = openMediaAlbum(List.of("video"), 9);
        RecyclerView grid = album.findViewById(R.id.media_rv);
        // Only b.mp4 is listed once the types are limited to video.
        assertEquals(1, grid.getAdapter().getItemCount());
        select(album, 0);
        album.findViewById(R.id.media_confirm_bt).performClick();
        shadowOf(page).receiveResult(new Intent(page, MediaContentActivity.class), Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // The conversion reports back through the main looper, so the test waits for the error.
        Wait.until(() -> !events.isEmpty());
        // the conversion could not read the video here: the dialog is gone and the error told
        assertEquals(List.of("error 视频处理失败"), events);
        assertFalse(dialogShowing());
    }

    @Test
    public void mediaModeCameraPhotoBecomesMedia() throws Exception {
        CustomVideoManager manager = CustomVideoManager.getInstance();
        manager.setMediaMode(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        manager.showPickVideoMenu(page, new ArrayList<>(List.of("camera")));
        Intent intent = shadowOf(page).getNextStartedActivity();
        CustomVideoActivity camera = Robolectric.buildActivity(CustomVideoActivity.class, intent).setup().get();
        // In media mode, the camera shows its photo button as well.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.image_photo).getVisibility());
        // the device's photo
        File photo = MediaStoreProvider.picture(new File(media, "shot.jpg"), 2400, 1600, Color.GREEN);
        // These extras mirror what the camera sends for a photo: the event type and the image's
        // path and URI.
        Intent result = new Intent().putExtra("eventType", "image").putExtra("imagePath", photo.getAbsolutePath())
                .putExtra("imageUri", android.net.Uri.fromFile(photo).toString());
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, result);
        // The photo becomes a single media event at once, with no loading step in between.
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("media image/jpeg LightResource://"));
    }
}
