/*
 * Sets a Yoga node's aspect ratio from the mc_width and mc_height query parameters of an image
 * address, but only when the layout has no aspect ratio and does not give both width and height;
 * any parse error is swallowed by runSafely.
 */
package com.cytavel.magiccube.utils

import android.net.Uri
import com.facebook.yoga.YogaNode
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

object AspectRatioApplier {
    fun applyAspectRatio(node: YogaNode?, source: String?, layout: LayoutViewModel?) {
        val vm = layout ?: return
        if (source.isNullOrBlank()) {
            return
        }
        val yogaNode = node ?: return
        if (vm.aspectRatio.isNotBlankString()) {
            return
        }
        // 宽高都已指定时无需根据图片地址推算宽高比。
        if (!vm.width.isNullOrBlank() && !vm.height.isNullOrBlank()) {
            return
        }
        runSafely {
            val uri = Uri.parse(source)
            val mcWidth = uri.getQueryParameter("mc_width")?.toIntOrNull() ?: 0
            val mcHeight = uri.getQueryParameter("mc_height")?.toIntOrNull() ?: 0
            // For example mc_width=300&mc_height=150 gives 2.0, while a missing, non-numeric or
            // zero value leaves the node unchanged.
            if (mcWidth > 0 && mcHeight > 0) {
                yogaNode.setAspectRatio(mcWidth * 1f / mcHeight)
            }
        }
    }
}
