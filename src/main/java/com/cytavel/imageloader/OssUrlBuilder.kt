/*
 * Adds an x-oss-process image-processing instruction to http and https URLs, and returns URLs with
 * any other scheme, or none, unchanged. Only one dimension is ever sent: height wins over width.
 * When both are zero or less, a height of 300 times the truncated density is used.
 */
package com.cytavel.imageloader

import android.net.Uri
import android.widget.ImageView

object OssUrlBuilder {

     private fun isHttpScheme(scheme: String?): Boolean = scheme == "http" || scheme == "https"

    fun resizeUrl(imageUri: String, maxWidth: Int, maxHeight: Int): String {
        val uri = Uri.parse(imageUri)
        if (!isHttpScheme(uri.scheme)) return imageUri

        val sb = StringBuilder()
        // appendQueryParameter keeps the existing query and encodes the value. For example,
        // maxHeight 0 and maxWidth 500 give image/resize,w_500 before encoding.
        val builder = uri.buildUpon()
        sb.append("image/resize,")
        when {
            maxHeight > 0 -> {
                sb.append("h_").append(maxHeight)
            }
            maxWidth > 0 -> {
                sb.append("w_").append(maxWidth)
            }
            else -> {
                // density is truncated to an integer before scaling
                sb.append("h_").append(DisplayUtil.getDensity().toInt() * 300)
            }
        }
        builder.appendQueryParameter("x-oss-process", sb.toString())
        return builder.build().toString()
    }

    fun buildProcessedUrl(imageUri: String, maxWidth: Int, maxHeight: Int, radius: Int, sigma: Int): String {
        val uri = Uri.parse(imageUri)
        if (!isHttpScheme(uri.scheme)) return imageUri
        val sb = StringBuilder()
        val builder = uri.buildUpon()
        when {
            maxHeight > 0 -> {
                sb.append("x-oss-process=image/resize,h_").append(maxHeight)
            }
            maxWidth > 0 -> {
                sb.append("x-oss-process=image/resize,w_").append(maxWidth)
            }
            else -> {
                sb.append("x-oss-process=image/resize,h_").append(300 * DisplayUtil.getDensity().toInt())
            }
        }
        sb.append("/format,webp")
        sb.append("/blur,r_").append(radius).append(",s_").append(sigma)
        // encodedQuery replaces the whole query with this text, unencoded. With maxHeight 400 and
        // buildBlurredUrl's values, it becomes
        // x-oss-process=image/resize,h_400/format,webp/blur,r_2,s_3.
        builder.encodedQuery(sb.toString())
        return builder.build().toString()
    }

    fun resizeUrlForView(imageUri: String, imageView: ImageView?): String {
        if (imageView == null) {
            // With no view, the density-based value is passed as the width, so the w_ branch is
            // taken.
            return resizeUrl(imageUri, DisplayUtil.getDensity().toInt() * 300, 0)
        }
        val params = imageView.layoutParams
        val maxWidth = if (params != null && params.width > 0) params.width else DisplayUtil.dpToPx(300f)
        // Negative sizes such as MATCH_PARENT fall back to 300dp in pixels. maxHeight is then
        // always positive, so resizeUrl takes its h_ branch and ignores the width.
        val maxHeight = if (params != null && params.height > 0) params.height else DisplayUtil.dpToPx(300f)
        return resizeUrl(imageUri, maxWidth, maxHeight)
    }

    fun buildBlurredUrl(imageUri: String, maxWidth: Int, maxHeight: Int): String {
        return buildProcessedUrl(imageUri, maxWidth, maxHeight, 2, 3)
    }

}
