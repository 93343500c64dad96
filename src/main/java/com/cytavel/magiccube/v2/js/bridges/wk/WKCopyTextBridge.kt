/*
 * Copies the script's content argument to the clipboard using the starter's context. It replies
 * with success, or with error code -1 when content is null or blank.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.e

class WKCopyTextBridge : ICardJSBridge {

    override fun onStart() {

    }

    override fun handle(proto: IJSBridgeProto) {
        val content = proto.getString("content")
        if (content.isNullOrBlank()) {
            e("copyText() api 必须设置 content！")
            proto.sendError(-1, "复制失败!", null)
            return
        }
        UIUtils.copyToClipboard(MagicCube.getStarter().getContext(), content)
        proto.sendSuccess(null)
    }

    override fun onStop() {

    }

    override fun onDestroy() {
    }

    companion object {
        const val NAME = "copyText"
    }

}
