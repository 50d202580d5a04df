/*
 * Loads every image row from the device MediaStore on one background thread, newest first by date
 * added, and keeps them as one in-memory list. queryImages replaces allImages, sets finished and
 * posts the first page of all images with mode 0. queryImagesByPage then cuts further pages from
 * that same list. Folder filtering and counts read only the cached list, so before a load finishes
 * they see an empty one. Results reach the registered callback through a main-thread Handler post.
 */
package com.wellebex.imageacquisition.utils

import android.content.ContentUris
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.wellebex.imageacquisition.mutilimagechoose.model.ImageData
import java.util.concurrent.Executors

/**
 * 媒体库中的图片：一次查询全部（新的在前）并按文件夹归类，再按文件夹分页交给回调；回调在主线程
 */
object ImageRepository {
    /** 表示全部图片的文件夹名 */
    const val ALL_IMAGES = "所有图片"
    /**
     * Page length for page(): offset 40 gives items 40 to 79, and a folder of 50 images gives a
     * second page of 10.
     */
    private const val PAGE_SIZE = 40

    /** mode：0 全量更新，1 分页追加 */
    fun interface ImageQueryCallback {
        fun onResult(mode: Int, list: List<ImageData>)
    }

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var allImages: List<ImageData> = emptyList()

    @Volatile
    private var finished = false
    private var callback: ImageQueryCallback? = null

    fun setImageQueryCallback(cb: ImageQueryCallback?) {
        callback = cb
    }

    fun queryFinished(): Boolean = finished

    /** 查询全部图片，完成后交出“所有图片”的第一页 */
    fun queryImages(context: Context) {
        val appContext = context.applicationContext
        executor.execute {
            // allImages is written before the volatile finished flag, so a thread that reads
            // queryFinished() as true also sees the loaded list.
            allImages = load(appContext)
            finished = true
            deliver(0, page(ALL_IMAGES, 0))
        }
    }

    fun reloadAllImages(context: Context) {
        finished = false
        queryImages(context)
    }

    fun queryImagesByPage(offset: Int, folderName: String) {
        // Offset 0 starts the list over (mode 0) and any other offset appends (mode 1). The page
        // is cut on the caller's thread from the current cached list.
        deliver(if (offset == 0) 0 else 1, page(folderName, offset))
    }

    fun queryAllImagesByFolderNameSync(folderName: String?): List<ImageData> =
        if (folderName == null || folderName == ALL_IMAGES) allImages else allImages.filter { it.folderName == folderName }

    /** 文件夹及其图片数，“所有图片”在前 */
    fun getFolders(): List<Pair<String, Int>> =
        listOf(ALL_IMAGES to allImages.size) + allImages.groupBy { it.folderName }.map { it.key to it.value.size }

    fun prepareClearCache() {
        finished = false
        allImages = emptyList()
    }

    private fun page(folderName: String, offset: Int): List<ImageData> {
        val images = queryAllImagesByFolderNameSync(folderName)
        // An offset at or past the end yields an empty page instead of an out-of-range subList.
        return if (offset >= images.size) emptyList() else images.subList(offset, minOf(offset + PAGE_SIZE, images.size))
    }

    private fun deliver(mode: Int, list: List<ImageData>) {
        mainHandler.post { callback?.onResult(mode, list) }
    }

    private fun load(context: Context): List<ImageData> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION
        )
        val images = ArrayList<ImageData>()
        // A null cursor leaves the result empty. Column indexes follow the projection order, and
        // null text columns become empty strings.
        context.contentResolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                images.add(
                    ImageData(
                        id, ContentUris.withAppendedId(uri, id), cursor.getString(1) ?: "", cursor.getString(2) ?: "",
                        cursor.getString(3) ?: "", cursor.getLong(4), cursor.getInt(5)
                    )
                )
            }
        }
        return images
    }
}
