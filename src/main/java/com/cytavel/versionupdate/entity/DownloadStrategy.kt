package com.cytavel.versionupdate.entity

/**
 * How an update package is fetched: the default download, or reuse of an already downloaded one.
 */
enum class DownloadStrategy {
    DEFAULT,
    CACHE_DOWNLOAD
}
