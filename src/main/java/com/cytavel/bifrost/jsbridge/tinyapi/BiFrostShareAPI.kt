package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.bean.BiFrostShareBean
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.utils.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIShareDialog
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.widget.HMUIToast

class BiFrostShareAPI : BaseBiFrostPlugin() {


    companion object {
        const val SHARE_API_KEY = "shareTinyAppMsg"
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {

        try {
            val shareBean =
                JsonUtils2.fromJson(JSONObject.toJSONString(params), BiFrostShareBean::class.java)
            val shareInfo = ShareInfo()
            val shareTypeList = ArrayList<ShareType>()
            shareBean?.let { bean ->
                shareInfo.title = bean.title
                shareInfo.content = bean.content
                shareInfo.shareUrl = bean.shareUrl
                shareInfo.imageUrl = bean.imageUrl
                shareInfo.shareImageUrl = bean.shareImageUrl
                shareInfo.shareUrl = bean.shareUrl
                shareInfo.desc = bean.desc
                shareInfo.miniProgramPath = bean.miniProgramPath
                shareInfo.miniProgramType = bean.miniProgramType
                shareInfo.miniProgramUserName = bean.miniProgramUserName
                bean.shareType?.forEach { integer ->
                    when (integer) {
                        1 -> {
                            shareTypeList.add(ShareType.WECHAT)
                        }
                        2 -> {
                            shareTypeList.add(ShareType.WECHAT_MOMENT)
                        }
                    }
                }
            }
            context.runOnUiThread {
                val handler = BiFrostShareCoreHandler(context, shareInfo)
                if (shareTypeList.size == 1) {
                    val shareType = shareTypeList[0]
                    when (shareType) {
                        ShareType.WECHAT -> {
                            val innerShareType = 1
                            shareInfo.shareType = innerShareType
                            handler.handleShare(innerShareType)
                        }
                        ShareType.WECHAT_MOMENT -> {
                            val innerShareType = 2;
                            shareInfo.shareType = innerShareType
                            handler.handleShare(innerShareType)
                        }
                        else -> {
                        }
                    }
                } else {
                    HMUIShareDialog.Builder(context)
                        .withShareListener(object : HMUIShareDialog.ShareItemClickListener {
                            override fun onClick(view: View, shareType: ShareType) {
                                HMUIShareDialog.dismissFromView(view)
                                HMUIToast.toast(context, "选择了${shareType.shareTypeName}")
                                when (shareType) {
                                    ShareType.WECHAT_MOMENT -> {
                                        val innerShareType = 2;
                                        shareInfo.shareType = innerShareType
                                        handler.handleShare(innerShareType)
                                    }
                                    ShareType.WECHAT -> {
                                        val innerShareType = 1
                                        shareInfo.shareType = innerShareType
                                        handler.handleShare(innerShareType)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        })
                        .withClickListener(object : HMUIShareDialog.ClickListener {
                            override fun onClick() {

                            }
                        }).create(shareTypeList).show()
                }
            }

        } catch (e: Exception) {
            Log.e("shareTinyAppMsg", e.message ?: "")
        }
    }
}
