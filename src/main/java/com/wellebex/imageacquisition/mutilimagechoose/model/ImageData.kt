/*
 * Holds one image's id, URI, path, name, folder, size and orientation as mutable fields.
 */
package com.wellebex.imageacquisition.mutilimagechoose.model

import android.net.Uri

data class ImageData (
    var imageId: Long,
    var imageUri: Uri,
    var imagePath: String,
    var imageName: String,
    var folderName: String,
    var imageSize: Long,
    var imageOrientation: Int
)
