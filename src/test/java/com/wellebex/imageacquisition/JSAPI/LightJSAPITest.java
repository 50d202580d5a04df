/*
 * Runs image.compress, image.getImageInfo, image.save and the image preview through JsPage on a
 * live PageBaseActivity, using an 800x600 red JPEG written in setup. Most calls here answer before
 * js.call returns, so call reads js.last() at once. The size helper reads only picture bounds to
 * check the compressed output. Saving is checked against the content resolver's image table, in
 * the media directory registered with MediaStoreProvider.
 */
package com.wellebex.imageacquisition.JSAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.database.Cursor;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.LightResourcePathUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.mutilimagechoose.activity.GalleryPreviewActivity;
import com.wellebex.testing.JsPage;
import com.wellebex.testing.MediaStoreProvider;
import com.wellebex.testing.Wait;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightJSAPITest {
    private PageBaseActivity page;
    private JsPage js;
    private String photo;

    @Before
    public void open() throws Exception {
        page = Robolectric.buildActivity(PageBaseActivity.class).setup().get();
        js = new JsPage();
        photo = "LightResource://photo.jpg";
        MediaStoreProvider.picture(new File(LightResourcePathUtils.lightResourceToGmuCommonPath(photo)), 800, 600, Color.RED);
    }

    /**
     * inJustDecodeBounds reads only the picture header, so outWidth and outHeight are filled
     * without decoding pixels; BitmapFactory leaves them -1 when decoding fails.
     */
    private static int[] size(String lightResource) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(LightResourcePathUtils.lightResourceToGmuCommonPath(lightResource), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Works only for actions that answer before js.call returns; an asynchronous action needs Wait
     * first.
     */
    private Map<String, Object> call(String action, String params) {
        js.call(action, params);
        return js.last();
    }

    @Test
    public void compressByQualitySizeAndResolution() {
        // Setting only the width keeps the aspect: 800x600 at width 400 gives 400x300.
        String byWidth = (String) call("image.compress", "{\"src\":\"" + photo + "\",\"compressedWidth\":400}").get("tempFilePath");
        assertEquals(400, size(byWidth)[0]);
        assertEquals(300, size(byWidth)[1]);
        // A resolution of 0.5 halves each side, so 800 becomes 400; quality 50 alone does not
        // change the size.
        String byResolution = (String) call("image.compress", "{\"src\":\"" + photo + "\",\"resolution\":0.5,\"quality\":50}").get("tempFilePath");
        assertEquals(400, size(byResolution)[0]);
        // With both sides limited to 100, only the height is asserted to reach 100.
        String both = (String) call("image.compress", "{\"src\":\"" + photo + "\",\"compressedWidth\":100,\"compressedHeight\":100}").get("tempFilePath");
        assertEquals(100, size(both)[1]);

        assertEquals("10001", call("image.compress", "{}").get("errorNo"));
        // A numeric src and an http URL both answer 10002, an empty object answers 10001, and a
        // LightResource with no file answers 10004.
        assertEquals("10002", call("image.compress", "{\"src\":5}").get("errorNo"));
        assertEquals("10002", call("image.compress", "{\"src\":\"http://x/a.jpg\"}").get("errorNo"));
        assertEquals("10004", call("image.compress", "{\"src\":\"LightResource://none.jpg\"}").get("errorNo"));
    }

    @Test
    public void imageInfoAndSaveToTheMediaStore() throws Exception {
        // Width and height come back as integers matching the written 800x600, and the type is
        // reported as jpeg.
        Map<String, Object> info = call("image.getImageInfo", "{\"src\":\"" + photo + "\"}");
        assertEquals(800, info.get("width"));
        assertEquals(600, info.get("height"));
        assertEquals("jpeg", info.get("type"));
        assertEquals("10001", call("image.getImageInfo", "{}").get("errorNo"));
        assertEquals("10004", call("image.getImageInfo", "{\"src\":\"LightResource://none.jpg\"}").get("errorNo"));

        File media = MediaStoreProvider.register(new File(RuntimeEnvironment.getApplication().getCacheDir(), "media"));
        // A successful save answers an empty map. The content resolver then holds exactly one
        // image row, 800 wide, whose _data file lies in the registered media directory.
        assertTrue(call("image.save", "{\"image\":\"" + photo + "\"}").isEmpty());
        try (Cursor cursor = page.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "width"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(800, cursor.getInt(1));
            assertEquals(media.getAbsolutePath(), new File(cursor.getString(0)).getParent());
        }
        // A plain file path is refused with 10002, as in compress.
        assertEquals("10002", call("image.save", "{\"image\":\"/sdcard/a.jpg\"}").get("errorNo"));
        assertEquals("10001", call("image.save", "{}").get("errorNo"));
    }

    @Test
    public void imagePreviewOpensTheGalleryOnTheSelectedIndex() throws Exception {
        String second = "LightResource://second.png";
        MediaStoreProvider.picture(new File(LightResourcePathUtils.lightResourceToGmuCommonPath(second)), 100, 100, Color.GREEN);
        js.call("native.imagePreview", "{\"images\":[\"" + photo + "\",\"" + second + "\"],\"selectedIndex\":1}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the GMU name gallery_priview, exactly as spelled here.
        assertEquals("gallery_priview", intent.getStringExtra(GmuManager.KEY_GMU_NAME));
        GalleryPreviewActivity gallery = Robolectric.buildActivity(GalleryPreviewActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery01)).getCurrentItem());
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.gallery_index_tv)).getText().toString());
        gallery.findViewById(R.id.gallery_preview_cancel_iv).performClick();
        assertTrue(gallery.isFinishing());

        // An index of 3 in a one-image list and an empty list both answer 10002, while a missing
        // images key answers 10001.
        assertEquals("10002", call("image.imagePreview", "{\"images\":[\"" + photo + "\"],\"selectedIndex\":3}").get("errorNo"));
        assertEquals("10002", call("image.imagePreview", "{\"images\":[]}").get("errorNo"));
        assertEquals("10001", call("image.imagePreview", "{}").get("errorNo"));
    }
}
