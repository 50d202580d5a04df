/*
 * Queries MediaStore's external Files table for images, videos or both, newest first. The work
 * runs on one shared background thread, and results are posted to the main thread through
 * MediaCallback. loadFolder groups all matching rows by bucket and puts a synthetic "all" folder
 * first. loadMedia returns one page of PAGE_SIZE rows for a bucket, or for every bucket when given
 * ALL_BUCKET_ID. Both build their query through query and rely on the column order of PROJECTION.
 */
package com.wellebex.videogmu.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.wellebex.videogmu.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 媒体库中的图片与视频：按选择模式列出文件夹（“全部”在前）并按页查询，结果在主线程回调
 */
public class MediaHelper {
    /** “全部”文件夹的 bucketId */
    public static final long ALL_BUCKET_ID = -1;
    public static final int PAGE_SIZE = 60;

    /**
     * A single thread, so folder and page queries run strictly in the order they were submitted
     * and never overlap.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Posting through this handler makes every callback run on the main thread, whoever called the
     * load method.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The order is significant: loadFolder and toMedia read columns by index, with 0 as id, 7 as
     * bucket_id, 8 as the bucket name and 9 as the media type. Inserting a column shifts every
     * index.
     */
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, "width", "height", "duration",
            "bucket_id", "bucket_display_name", MediaStore.Files.FileColumns.MEDIA_TYPE};

    public static void loadFolder(Context context, final int selectionMode, final MediaCallback callback) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            // A LinkedHashMap keeps folders in the order first seen. With the newest-first sort,
            // that puts the folder holding the most recent item first.
            Map<Long, MediaFolder> folders = new LinkedHashMap<>();
            int total = 0;
            // Try-with-resources accepts a null resource, so a null cursor from the resolver is
            // skipped rather than closed.
            try (Cursor cursor = query(appContext, selectionMode, ALL_BUCKET_ID)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Each row only adds to its bucket's count. No Media objects are built while
                    // listing folders.
                    long bucketId = cursor.getLong(7);
                    MediaFolder folder = folders.get(bucketId);
                    if (folder == null) {
                        folder = new MediaFolder(bucketId, cursor.getString(8));
                        folders.put(bucketId, folder);
                    }
                    folder.setCount(folder.getCount() + 1);
                    total++;
                }
            }
            final List<MediaFolder> result = new ArrayList<>();
            // With no matching rows the result is an empty list, with no "all" folder.
            if (total > 0) {
                int name = selectionMode == ConfigManager.MODE_IMAGE ? R.string.text_image_all
                        : selectionMode == ConfigManager.MODE_VIDEO ? R.string.text_video_all : R.string.text_type_all;
                MediaFolder all = new MediaFolder(ALL_BUCKET_ID, appContext.getString(name));
                all.setCount(total);
                result.add(all);
                result.addAll(folders.values());
            }
            // The list is handed over on the main thread and the worker does not touch it again.
            MAIN.post(() -> callback.mediaFolderCallback(result));
        });
    }

    public static void loadMedia(Context context, final long bucketId, final int page, final int selectionMode, final MediaCallback callback) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            final List<Media> medias = new ArrayList<>();
            try (Cursor cursor = query(appContext, selectionMode, bucketId)) {
                // The page offset is page * PAGE_SIZE, for example page 2 starting at row 120. If
                // that position is past the end, moveToPosition fails and an empty list is
                // delivered.
                if (cursor != null && cursor.moveToPosition(page * PAGE_SIZE)) {
                    do {
                        // The first row is already positioned, so the do-while adds it before
                        // advancing. The loop stops at PAGE_SIZE items or at the last row.
                        medias.add(toMedia(cursor));
                    } while (medias.size() < PAGE_SIZE && cursor.moveToNext());
                }
            }
            // Echoes bucketId and page so the receiver can discard results for a folder or page it
            // no longer shows.
            MAIN.post(() -> callback.mediasCallback(bucketId, page, medias));
        });
    }

    /**
     * Builds the WHERE clause and its arguments together so the placeholders and values stay in
     * step. For example, MODE_ALL with a real bucket gives "(media_type=? OR media_type=?) AND
     * bucket_id=?" with arguments [image, video, bucketId].
     */
    private static Cursor query(Context context, int selectionMode, long bucketId) {
        String image = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String video = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        List<String> args = new ArrayList<>();
        String selection;
        // A single-type mode needs one placeholder. Any other mode value falls through to the
        // image-or-video clause.
        if (selectionMode == ConfigManager.MODE_IMAGE || selectionMode == ConfigManager.MODE_VIDEO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args.add(selectionMode == ConfigManager.MODE_IMAGE ? image : video);
        } else {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
            args.add(image);
            args.add(video);
        }
        // ALL_BUCKET_ID (-1) leaves out the bucket filter, so every folder is matched.
        if (bucketId != ALL_BUCKET_ID) {
            selection += " AND bucket_id=?";
            args.add(String.valueOf(bucketId));
        }
        // Sorted by DATE_ADDED descending, so row offsets, and therefore pages, count from the
        // newest item.
        return context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION, selection,
                args.toArray(new String[0]), MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    /**
     * Expects the cursor to be on a row with PROJECTION's column layout.
     */
    private static Media toMedia(Cursor cursor) {
        Media media = new Media();
        long id = cursor.getLong(0);
        // The content Uri is built under the Video or Images collection depending on the row's
        // media type, with the Files _ID appended.
        boolean isVideo = cursor.getInt(9) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        media.setUri(ContentUris.withAppendedId(base, id));
        media.setPath(cursor.getString(1));
        media.setMimeType(cursor.getString(2));
        media.setSize(cursor.getLong(3));
        media.setWidth(cursor.getInt(4));
        media.setHeight(cursor.getInt(5));
        media.setDuration(cursor.getInt(6));
        media.setBucketId(cursor.getLong(7));
        return media;
    }
}
