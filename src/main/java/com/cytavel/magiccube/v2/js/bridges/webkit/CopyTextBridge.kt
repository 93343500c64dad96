/*
 * Copies the script's content string to the clipboard and reports success or error through the
 * BridgeHost.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.v2.log.MagicLog
import com.cytavel.magiccube.v2.configs.ConfigManager2

class CopyTextBridge : BridgeLifecycle {

    override fun bind(protocol: BridgeHost) {
        val content = protocol.getString("content")
        // Null, empty or whitespace-only content is rejected with code -1, and nothing is copied.
        if (content.isNullOrBlank()) {
            MagicLog.e("copyText() api 必须设置 content！")
            protocol.sendError(-1, "复制失败!", null)
            return
        }

        // The clipboard call uses the context from ConfigManager2.current(), not one held by this
        // bridge.
        DeviceUtils2.instance.copyToClipboard(
            ConfigManager2.current().context,
            content
        )
        protocol.sendSuccess(null)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun release() {

    }

    companion object {
        const val NAME = "copyText"
    }
}
