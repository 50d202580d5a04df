/*
 * Plays the platform media store under Robolectric. register installs the provider under the media
 * authority and points it at one folder. Each query then rebuilds an in-memory SQLite table from a
 * recursive walk of that folder and copies the matching rows into a MatrixCursor. insert and
 * openFile both go back through query, so ids, paths and filtering come from the files on disk at
 * the time of the call. picture writes small test images whose width and height BitmapFactory can
 * read back into the rows.
 */
package com.wellebex.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The device's media store, played under Robolectric: image and video rows for the files under one
 * folder (a file's folder is its bucket), answered through a SQLite table so that selections and
 * sort orders work as they do on a device. Registered by the tests and Launch, never in the manifest.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Static and so shared by every instance the provider builds. While it is null, addRows finds
     * no files and every query answers an empty cursor.
     */
    private static File sFolder;

    /**
     * The folder is stored before setupContentProvider so that the first query already walks it; a
     * later call replaces the folder for all queries. The same folder is returned so callers can
     * build paths under it in one expression.
     */
    public static File register(File folder) {
        folder.mkdirs();
        sFolder = folder;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return folder;
    }

    /**
     * FileProvider keeps the folders it resolved for an authority for the life of the process, while
     * each Robolectric test has folders of its own: a test that shares files forgets the earlier ones.
     */
    public static void forgetFileProviderPaths() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    @Override
    public boolean onCreate() {
        // There is nothing to open here, since all row data is rebuilt from sFolder on every
        // query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A thumbnail URI answers an empty cursor with the requested columns, so callers fall back
        // to decoding the file itself.
        if (uri.getPath().contains("/thumbnails")) {
            // a device keeps no thumbnails for these files
            return new MatrixCursor(projection);
        }
        // Passing null gives an in-memory database. Because it is built fresh each time, files
        // created by tests or by insert appear in the very next query.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The column names match the MediaStore column names, so projections, selections and sort
        // orders written against MediaStore run unchanged.
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, media_type INTEGER)");
        String path = uri.getPath();
        // For example, a path containing /images/ keeps only image rows and /video/ keeps only
        // video rows. Any other path, such as a files table, gives 0, which admits both.
        int wanted = path.contains("/images/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : path.contains("/video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
        addRows(db, sFolder, wanted);
        String where = selection;
        String last = uri.getLastPathSegment();
        // A digits-only last segment, as in .../video/media/42, narrows the query to that id. The
        // caller's selection is wrapped, giving "_id = 42 AND (a OR b)", so an OR in it cannot
        // widen the match. Only digits are ever joined into the SQL here.
        if (last != null && last.matches("\\d+")) {
            where = "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
        }
        try (Cursor rows = db.query("media", projection, where, selectionArgs, null, null, sortOrder)) {
            // The rows are copied out because the finally block closes the database, and a cursor
            // read from a closed database could no longer be used.
            MatrixCursor result = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] values = new Object[rows.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    // Integer columns come back as Long; every other column comes back through
                    // getString, so text stays text and a SQL NULL stays null.
                    values[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                result.addRow(values);
            }
            return result;
        } finally {
            db.close();
        }
    }

    private static void addRows(SQLiteDatabase db, File folder, int wanted) {
        // listFiles gives null for a missing or unreadable folder, and such a folder simply adds
        // no rows.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addRows(db, file, wanted);
                continue;
            }
            // The extension is lower-cased so that a name like A.JPG still maps to a MIME type. A
            // name with no known extension yields a null MIME type and is skipped below.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            int type = mime == null ? 0 : mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
            if (type == 0 || (wanted != 0 && type != wanted)) {
                continue;
            }
            // Only the bounds are decoded. For a video or a file that cannot be decoded, outWidth
            // and outHeight stay at -1, which is why they are clamped to 0 further down.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            ContentValues row = new ContentValues();
            // the same file has the same id in the images, videos and files tables
            row.put("_id", (file.getAbsolutePath().hashCode() & 0x7fffffffL) + 1);
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", file.getName());
            row.put("_size", file.length());
            row.put("mime_type", mime);
            // date_added and date_modified are stored in seconds, while datetaken is stored in
            // milliseconds, matching the units the MediaStore columns use.
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("datetaken", file.lastModified());
            row.put("width", Math.max(bounds.outWidth, 0));
            row.put("height", Math.max(bounds.outHeight, 0));
            row.put("orientation", 0);
            // Files in the same folder share one bucket: the id is the hash of the parent's path,
            // and the display name is the folder's own name, such as Camera.
            row.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().hashCode()));
            row.put("bucket_display_name", file.getParentFile().getName());
            // Nothing is read from a video file, so every video reports the same 10,000 ms.
            row.put("duration", type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 10_000 : 0);
            row.put("media_type", type);
            db.insert("media", null, row);
        }
    }

    /**
     * A new item is a new file in the folder's root, named by the values; the row then comes from
     * the file like every other.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Without a display name, a name is made from nanoTime with .mp4 for a video URI and .jpg
        // otherwise. The extension matters because it is how addRows classifies the new file.
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = (uri.getPath().contains("/video/") ? "VID_" + System.nanoTime() + ".mp4" : "IMG_" + System.nanoTime() + ".jpg");
        }
        File file = new File(sFolder, name);
        try {
            // If a file with that name already exists, createNewFile leaves it as it is and the
            // existing file is reused; only an IOException makes insert return null.
            file.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        // The new row is found by its path in a rebuilt table, so the id returned is the same
        // path-hash id that every later query gives for that file.
        try (Cursor cursor = query(uri, new String[]{"_id"}, "_data = ?", new String[]{file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(uri, cursor.getLong(0));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI normally ends in an id, which narrows this lookup to one row; if no row matches,
        // the call throws. A mode string such as "r" or "rw" is converted by parseMode.
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Writes a JPEG (or PNG, by the name) picture of one colour, with a dark square in its centre. */
    public static File picture(File file, int width, int height, int color) throws java.io.IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        // The dark square covers the middle third on each axis; for example, 300 by 200 gives a
        // square from x 100 to 200 and y about 66.7 to 133.3.
        canvas.drawRect(width / 3f, height / 3f, width * 2 / 3f, height * 2 / 3f, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format check is case-sensitive, so a name ending in .PNG is written as JPEG.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, and delete and update below change nothing and
        // report 0 rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
