/*
 * Opens a URL connection, connects, and returns its response stream. The caller must close the
 * stream. Java callers see this as StreamFetcher.openStream.
 */
@file:JvmName("StreamFetcher")

package com.cytavel.bundlelibrary.phWeb.helper

import java.io.InputStream
import java.net.URL

/**
 * 通过网络发送http get请求，获取文件流
 */
fun openStream(fileUrl: String): InputStream {
    var connection = URL(fileUrl).openConnection()
    connection.connectTimeout = 30000
    // Both timeouts are in milliseconds: connecting may take 30 s, and reads may take 1,000,000
    // ms, about 16.7 minutes.
    connection.readTimeout = 1000000
    connection.connect()
    return connection.getInputStream()
}
