/*
 * Builds the upload request for the annotated action. At construction it picks a size from the
 * image kind and, unless file is already non-empty, fills file from ByteArrayUtil.compressImage on
 * filePath with that size.
 */
package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.bundlelibrary.util.ByteArrayUtil
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import java.io.IOException

@ActionValue(value = "user.account.upload")
class FileUploadRequest(
    var filePath: String? = null,
    var image: Int = 0,
    var file: String? = null
) : BaseRequestInfo() {
    companion object {
        private const val FAULTSIZE = 800
        private const val CARNOSIZE = 600
        private const val AVATARSIZE = 400
        const val IMAGE_TYPE_FAULT = 1
        const val IMAGE_TYPE_AVATAR = 2
        const val IMAGE_TYPE_FRONTCARNO = 3
        const val IMAGE_TYPE_HANDCARNO = 4
        const val IMAGE_TYPE_STUDENT_FRONTCARNO = 5
        const val IMAGE_TYPE_STUDENT_HANDCARNO = 6
        /**
         * 异常举报
         */
        const val IMAGE_TYPE_ABNORMAL_REPORT = 7

    }

    var type = 1

    constructor(filePath: String? = null, image: Int = 0) : this(filePath, image, null)

    init {
        var size = 0
        // Kinds 3 to 7 all use 600. The default 0 and any unknown kind fall back to 400, so
        // image=1 gives 800 and image=9 gives 400.
        when (image) {
            IMAGE_TYPE_FAULT -> size = FAULTSIZE
            IMAGE_TYPE_AVATAR -> size = AVATARSIZE
            IMAGE_TYPE_FRONTCARNO, IMAGE_TYPE_HANDCARNO -> size = CARNOSIZE
            IMAGE_TYPE_STUDENT_HANDCARNO, IMAGE_TYPE_STUDENT_FRONTCARNO -> size = CARNOSIZE
            IMAGE_TYPE_ABNORMAL_REPORT -> size = CARNOSIZE
            else -> size = AVATARSIZE
        }
        try {
            // A non-empty file passed in is kept as is. The secondary constructor always passes
            // null, so it always compresses filePath.
            this.file = if (file.isNullOrEmpty()) ByteArrayUtil.compressImage(filePath, size) else file
        } catch (e: IOException) {
            // On IOException the exception is only printed, and file keeps the value it was given,
            // which may be null.
            e.printStackTrace()
        }

    }
}
