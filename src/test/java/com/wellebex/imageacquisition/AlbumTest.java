/*
 * Drives the image picker end to end: a JS call to image.picker opens an action sheet, its album
 * item starts FirstLoadActivity, cells and buttons are tapped, and the answer JsPage receives is
 * checked. The before-method writes five pictures into a registered media folder and clears
 * Bimp.tempSelectBitmap, the static selection that the album, preview and crop steps work on, so
 * each test starts with nothing selected. Other tests cover the preview pager, crop mode and the
 * camera source, whose photo is scaled down before it is answered.
 */
package com.wellebex.imageacquisition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.mutilimagechoose.Bimp;
import com.wellebex.imageacquisition.mutilimagechoose.activity.FirstLoadActivity;
import com.wellebex.imageacquisition.mutilimagechoose.activity.PreviewActivity;
import com.wellebex.imageacquisition.utils.ImageRepository;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    private PageBaseActivity page;
    private JsPage js;

    @Before
    public void media() throws Exception {
        File media = MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        long time = System.currentTimeMillis();
        // Two folders, Camera with three pictures and Download with two; picture i is (400 + 100i)
        // by 300 pixels, so widths run from 400 to 800, and each is 1 s older than the one before,
        // so a.jpg is newest.
        String[] names = {"Camera/a.jpg", "Camera/b.jpg", "Camera/c.png", "Download/d.jpg", "Download/e.jpg"};
        for (int i = 0; i < names.length; i++) {
            MediaStoreProvider.picture(new File(media, names[i]), 400 + i * 100, 300, Color.rgb(40 * i, 120, 200)).setLastModified(time - i * 1000L);
        }
        // Only image read access is granted here; camera is granted only in the camera test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The selection is static, so a previous test's picks would otherwise remain.
        Bimp.tempSelectBitmap.clear();
        MediaStoreProvider.forgetFileProviderPaths();
        page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        js = new JsPage();
    }

    /**
     * Opens the album through the JS bridge and the sheet, builds the started activity, and waits
     * until the media query is done and the grid has laid out a cell, so cell() can find view
     * holders.
     */
    private FirstLoadActivity openAlbum(String params) throws Exception {
        js.call("image.picker", params);
        JsPage.tapSheetItem("从手机相册选择");
        Intent intent = shadowOf(page).getNextStartedActivity();
        FirstLoadActivity album = Robolectric.buildActivity(FirstLoadActivity.class, intent).setup().get();
        RecyclerView grid = album.findViewById(R.id.album_rv);
        Wait.until(() -> ImageRepository.INSTANCE.queryFinished() && grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        return album;
    }

    /**
     * Returns the laid-out cell at an adapter position; a position that is not laid out has no
     * view holder.
     */
    private static View cell(FirstLoadActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.album_rv);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a cell's selection badge, which shows the order in which its picture was selected.
     */
    private static String badge(FirstLoadActivity album, int position) {
        return ((TextView) cell(album, position).findViewById(R.id.item_album_selected_tv)).getText().toString();
    }

    @Test
    public void albumSelectsUpToTheMaximumAndAnswersThePicker() throws Exception {
        // count 2 caps the selection at two, and with no sizeType the original-size checkbox is
        // shown.
        FirstLoadActivity album = openAlbum("{\"count\":2,\"sourceType\":[\"album\"]}");
        RecyclerView grid = album.findViewById(R.id.album_rv);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_origin_cb).getVisibility());
        // the cell draws its picture
        Wait.until(() -> ((ImageView) cell(album, 0).findViewById(R.id.item_album_iv)).getDrawable() != null);

        // Cell 3 is picked first and cell 0 second, so their badges read 1 and 2; the third pick
        // is refused with a toast naming the limit of 2 and leaves the selection at two.
        cell(album, 3).findViewById(R.id.item_album_selected_fl).performClick();
        cell(album, 0).findViewById(R.id.item_album_selected_fl).performClick();
        Wait.until(() -> "2".equals(badge(album, 0)));
        assertEquals("1", badge(album, 3));
        cell(album, 1).findViewById(R.id.item_album_selected_fl).performClick();
        assertEquals("超出可选图片张数,最多2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Bimp.tempSelectBitmap.size());

        // the folder list: only Download's pictures
        album.findViewById(R.id.album_select_folder_bt).performClick();
        // The folder list is a popup ListView with three entries; the one whose text contains
        // Download is found by scanning, not by a fixed position.
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, folders.getCount());
        int download = 0;
        for (int i = 0; i < folders.getCount(); i++) {
            if (String.valueOf(folders.getItemAtPosition(i)).contains("Download")) {
                download = i;
            }
        }
        // Choosing it narrows the grid to d.jpg and e.jpg, two items.
        shadowOf(folders).performItemClick(download);
        Wait.until(() -> grid.getAdapter().getItemCount() == 2);

        ((CheckBox) album.findViewById(R.id.album_origin_cb)).setChecked(true);
        // With the original checkbox ticked, confirming finishes the album and answers with two
        // paths.
        album.findViewById(R.id.album_confirm_bt).performClick();
        Wait.until(() -> js.last() != null);
        assertTrue(album.isFinishing());
        Map<String, Object> result = js.last();
        List<?> paths = (List<?>) result.get("resourcePaths");
        List<?> sizes = (List<?>) result.get("sizes");
        assertEquals(2, paths.size());
        // Resource paths are mapped back to files; the first has the same length as its source
        // picture, and that length is its reported size.
        File first = new File(LightResourcePathUtils.lightResourceToGmuCommonPath((String) paths.get(0)));
        // original: the picture itself, unchanged
        assertEquals(new File(Bimp.tempSelectBitmap.get(0).getImagePath()).length(), first.length());
        assertEquals(first.length(), ((Number) sizes.get(0)).longValue());
    }

    @Test
    public void cancellingTheAlbumClearsTheSelectionAndAnswersNothing() throws Exception {
        // sizeType compressed alone hides the original-size checkbox.
        FirstLoadActivity album = openAlbum("{\"count\":9,\"sourceType\":[\"album\"],\"sizeType\":[\"compressed\"]}");
        assertEquals(View.GONE, album.findViewById(R.id.album_origin_cb).getVisibility());
        cell(album, 0).findViewById(R.id.item_album_selected_fl).performClick();
        // Cancel finishes the album, empties the static selection and sends no answer.
        album.findViewById(R.id.album_cancel_iv).performClick();
        assertTrue(album.isFinishing());
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        assertTrue(js.received.isEmpty());
    }

    @Test
    public void albumInCropModeCropsTheSelectedPicture() throws Exception {
        // count 1 with editable and forceCrop sends the confirmed picture through a crop step.
        FirstLoadActivity album = openAlbum("{\"count\":1,\"sourceType\":[\"album\"],\"editable\":true,\"forceCrop\":true}");
        cell(album, 0).findViewById(R.id.item_album_selected_fl).performClick();
        // refused: one picture at most
        cell(album, 1).findViewById(R.id.item_album_selected_fl).performClick();
        // The first crop is cancelled and the pick is kept, so confirming again starts another
        // crop.
        album.findViewById(R.id.album_confirm_bt).performClick();
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        album.findViewById(R.id.album_confirm_bt).performClick();
        Intent crop = shadowOf(album).getNextStartedActivity();
        // Writes a 150x150 JPEG to the output uri named by the crop intent, as a crop app would,
        // before returning OK, after which one path is answered.
        try (java.io.OutputStream out = page.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, null);
        Wait.until(() -> js.last() != null);
        assertEquals(1, ((List<?>) js.last().get("resourcePaths")).size());
    }

    @Test
    public void previewPagesSelectsAndConfirms() throws Exception {
        FirstLoadActivity album = openAlbum("{\"count\":3,\"sourceType\":[\"album\"],\"sizeType\":[\"compressed\"]}");
        // Tapping the cell body rather than its selection frame opens the preview at that
        // position, 2, over all five pictures.
        cell(album, 2).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("currentItemIndex", -1));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.album_preview_vp);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        TextView check = preview.findViewById(R.id.album_preview_check_tv);
        // Checking page 2 selects c.png, checking page 4 adds a second picture, and checking it
        // again removes it, leaving c.png alone.
        check.performClick();
        pager.setCurrentItem(4);
        check.performClick();
        assertEquals(2, Bimp.tempSelectBitmap.size());
        check.performClick();
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals("c.png", Bimp.tempSelectBitmap.get(0).getImageName());
        // Confirm answers with that one path and finishes the preview.
        preview.findViewById(R.id.album_preview_confirm_bt).performClick();
        Wait.until(() -> js.last() != null);
        List<?> paths = (List<?>) js.last().get("resourcePaths");
        assertEquals(1, paths.size());
        assertTrue(preview.isFinishing());

        // the selection's own preview: everything unchecked, confirm keeps the current picture
        album = openAlbum("{\"count\":3,\"sourceType\":[\"album\"],\"sizeType\":[\"compressed\"]}");
        // Picking cell 1 and opening the selection's own preview shows only that picture.
        cell(album, 1).findViewById(R.id.item_album_selected_fl).performClick();
        album.findViewById(R.id.album_preview_tv).performClick();
        preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // The check tap unselects it, yet confirm still answers with one path; js.received keeps
        // both answers, so the wait is for two.
        preview.findViewById(R.id.album_preview_check_tv).performClick();
        preview.findViewById(R.id.album_preview_confirm_bt).performClick();
        Wait.until(() -> js.received.size() == 2);
        assertEquals(1, ((List<?>) js.last().get("resourcePaths")).size());
    }

    @Test
    public void pickerFromTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js.call("image.picker", "{\"count\":1,\"sourceType\":[\"camera\"]}");
        JsPage.tapSheetItem("拍照");
        Intent capture = shadowOf(page).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // the system camera writes its photo where it was told
        File photo = new File(LightResourcePathUtils.getGmuCommonFilePath(), capture.getClipData() == null
                ? "x" : capture.getClipData().getItemAt(0).getUri().getLastPathSegment());
        // The photo is written at 3000x2000 under the file name the capture intent's clip data
        // points to, or as x in the common folder when there is no clip data.
        MediaStoreProvider.picture(photo, 3000, 2000, Color.BLUE);
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        Wait.until(() -> js.last() != null);
        String path = (String) ((List<?>) js.last().get("resourcePaths")).get(0);
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, which is enough to read the answered picture's size.
        android.graphics.BitmapFactory.decodeFile(LightResourcePathUtils.lightResourceToGmuCommonPath(path), options);
        // compressed to fit 1920x1080
        assertEquals(1620, options.outWidth);
        // Scaling 3000x2000 by 1080/2000 = 0.54 gives 1620x1080, which fits within 1920x1080 with
        // the height as the limiting side.
        assertEquals(1080, options.outHeight);
    }
}
