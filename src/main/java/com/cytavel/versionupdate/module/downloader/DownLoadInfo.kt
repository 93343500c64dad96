package com.cytavel.versionupdate.module.downloader

/**
 * How far the package of one update has come: bytes written to sdCardFile out of totalLength.
 */
data class DownLoadInfo(
    val url: String,
    val sdCardFile: String,
    var downloadLength: Long = 0,
    var totalLength: Long = -1
) {
    val progress: Int
        get() = if (totalLength <= 0) 0 else (downloadLength * 100 / totalLength).toInt()
}
