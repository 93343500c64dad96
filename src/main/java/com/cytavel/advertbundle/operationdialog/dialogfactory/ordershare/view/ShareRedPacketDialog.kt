/*
 * Shows an order-share red packet dialog configured through its nested Builder, which holds the
 * page content, click listener, image, page id and tracking map. newInstance stores the builder on
 * the dialog, and the overridden initViews, initParams and setupDialogConfig all read it, so it
 * must be assigned before BaseDialog calls them. shareEntry chooses the layout: 1 shows a share
 * button that opens a ShareAllView chooser, and 2 shows direct friend and moments buttons. Both
 * paths end in onShare, which turns the page content into a ShareInfo and passes it to
 * ShareCoreHandler.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrelia.ckshare.ShareInfo
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.utils.AdTrackUtil
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.ui.util.SafeClickListener

/**
 * 订单分享红包弹窗
 */
class ShareRedPacketDialog(context: Context, themeResId: Int) :
    BaseDialog(Gravity.CENTER, true, context, themeResId) {

    /**
     * Assigned only in newInstance; because it is lateinit, any override that reads it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var builder: Builder
    /**
     * Set in initViews from whichever layout was inflated and filled from builder.drawable in
     * initParams; stays null when shareEntry is neither 1 nor 2, so the image step is skipped.
     */
    private var imageView: ImageView? = null

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ShareRedPacketDialog {
            val cylindricalCoverDialog = ShareRedPacketDialog(
                builder.context,
                R.style.dal_full_screen_dialog_scanner
            )
            cylindricalCoverDialog.builder = builder
            return cylindricalCoverDialog
        }
    }


    /**
     * Returns early when no page content was set; the three title parts are written only for
     * shareEntry 1, and the null-safe lookups skip any view the inflated root lacks.
     */
    override fun initParams() {
        val pageContentBean = builder.pageContentBean ?: return
        if (builder.drawable != null) {
            imageView?.setImageDrawable(builder.drawable)
        }
        if (pageContentBean.shareEntry == 1) {
            rootView?.findViewById<TextView>(R.id.tvDialogPacketsTitleTextPre)?.text=
                pageContentBean.dialog2TitleTextPre
            rootView?.findViewById<TextView>(R.id.tvDialogPacketsTitleTextMiddle)?.text=
                pageContentBean.dialog2TitleTextMiddle
            rootView?.findViewById<TextView>(R.id.tvDialogPacketsTitleTextEnd)?.text=
                pageContentBean.dialog2TitleTextEnd
        }
    }

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder.adDialogChangedListener
    }

    /**
     * Returns null rather than false when the builder has no page content.
     */
    fun getPopupSwitch(): Boolean? {
        return builder.pageContentBean?.popSwitch
    }

    override fun initViews(): View? {
        val root: View?

        val shareType = builder.pageContentBean?.shareEntry

        //分享入口： 1、微信直接分享弹窗 2、默认分享弹窗 其他值不创建视图
        if (shareType != null && shareType == 1) {

            //展示微信直接分享弹窗view
            root = View.inflate(builder.context, R.layout.bike_view_share_red_packet2, null)
            // Both layouts expose the same ivRedPacketPop id, so initParams can fill the image
            // without knowing which layout was chosen.
            imageView = root.findViewById(R.id.ivRedPacketPop)

            //点击分享好友
            root.findViewById<TextView>(R.id.btSharePackets).setOnClickListener(object :SafeClickListener(){
                override fun onNoDoubleClick(v: View) {
                    builder.shareClickListener?.onUbtEvent(
                        "spinviter_sharepachetsbutton_app"
                    )
                    showShareView("spinviter_sharepachetsbutton_app")
                }

            })
            //点击取消
            root.findViewById<TextView>(R.id.tvCancelSharePackets).setOnClickListener(object :SafeClickListener(){
                override fun onNoDoubleClick(v: View) {
                    builder.shareClickListener?.onUbtEvent(
                        "spinviter_sharepachets_cancelbutton_app"
                    )
                    dismiss()
                }

            })

        } else if (shareType != null && shareType == 2) {

            //展示默认分享弹窗view
            root = View.inflate(context, R.layout.bike_view_share_red_packet, null)
            imageView = root.findViewById(R.id.ivRedPacketPop)

            // Closing only reports the event and dismisses; nothing is shared.
            root.findViewById<ImageView>(R.id.ivScreenClose).setOnClickListener(object :SafeClickListener(){
                override fun onNoDoubleClick(v: View) {
                    builder.shareClickListener?.onUbtEvent(
                        "spinviter_share_shutupbutton_app"
                    )
                    dismiss()
                }
            })

            // Shares as type 1 before reporting, so the event is sent even though the share itself
            // runs through ShareCoreHandler.
            root.findViewById<LinearLayout>(R.id.wechatFriendRoot).setOnClickListener(object :SafeClickListener(){
                override fun onNoDoubleClick(v: View) {
                    onShare(1)
                    builder.shareClickListener?.onUbtEvent(
                        "spinviter_share_wechat_app"
                    )
                }

            })

            // Type 2 takes the same path as type 1 but makes onShare append shareResource=1
            // instead of 0.
            root.findViewById<LinearLayout>(R.id.wechatMomentRoot).setOnClickListener (object :SafeClickListener(){
                override fun onNoDoubleClick(v: View) {
                    onShare(2)
                    builder.shareClickListener?.onUbtEvent("spinviter_share_wechatmoments_app")
                }

            })
        }else
        {
            // A null or unlisted shareEntry leaves the dialog with no content view.
            root=null
        }
        return root
    }


    /**
     * Only the width is overridden, from dialog_order_share_packets_width; the other window
     * attributes are kept as they are.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply {
            val p: WindowManager.LayoutParams = attributes
            p.width = context.resources.getDimensionPixelSize(R.dimen.dialog_order_share_packets_width)
            attributes = p
        }
    }


    /**
     * Copies the text, thumbnail and URL fields from the page content, then adds mini-program data
     * when shareConfig supplies it.
     */
    private fun initShareInfo(pageContentBean: PageContentBean): ShareInfo {
        val shareInfo = ShareInfo()
        shareInfo.title = pageContentBean.shareTitle
        shareInfo.desc = pageContentBean.shareDesc
        shareInfo.imageUrl = pageContentBean.shareThumb
        shareInfo.shareUrl = pageContentBean.shareUrl
        val shareConfig = pageContentBean.shareConfig
        shareInfo.miniProgramUserName = shareConfig?.shareMiniGramOriginId
        val shareUrl = pageContentBean.shareUrl

        // The auth and originUrl flags are appended with the right separator: "p?a=1" becomes
        // "p?a=1&auth=1&originUrl=1", while "p" becomes "p?auth=1&originUrl=1"; the result is
        // URL-encoded and appended to miniPath.
        if (shareUrl != null && shareConfig?.miniPath != null) {
            val miniProgramUrl =
                shareUrl + if (shareUrl.contains("?")) "&auth=1&originUrl=1" else "?auth=1&originUrl=1"
            shareInfo.miniProgramPath = "${shareConfig.miniPath}${EncodeUtils.urlEncode(miniProgramUrl)}"
        }
        // With both miniPath and the origin id present, the thumbnail is replaced by wxMiniImg,
        // even if wxMiniImg is null.
        if (shareConfig?.miniPath != null && shareConfig.shareMiniGramOriginId != null) {
            shareInfo.imageUrl =shareConfig.wxMiniImg
        }

        return shareInfo
    }

    /**
     * Builds a fresh ShareInfo on each call and tags the URL by channel: type 1 adds
     * shareResource=0, type 2 adds shareResource=1, and any other type leaves the URL unchanged.
     */
    private fun onShare(type: Int) {
        val pageContentBean = builder.pageContentBean ?: return
        val shareInfo: ShareInfo = initShareInfo(pageContentBean)
        shareInfo.shareType = type
        val oldUrl = shareInfo.shareUrl
        when (type) {
            1 -> shareInfo.shareUrl =
                UrlUtils.appendQueryParams(oldUrl, "shareResource", "0")
            2 -> shareInfo.shareUrl =
                UrlUtils.appendQueryParams(oldUrl, "shareResource", "1")
        }
        val shareCoreHandler =
            ShareCoreHandler(context)
        shareCoreHandler.setShareInfo(shareInfo)
        shareCoreHandler.setMediaType(5)
        shareCoreHandler.handleShareItem(type)
    }

    /**
     * Writes mode_id and page_id into the builder's own map, so anything else holding that HashMap
     * sees them; with no map set, the tracking calls receive null.
     */
    private fun showShareView(modeId: String) {
        val hashMap = builder.hashMap
        hashMap?.apply {
            put("mode_id", modeId)
            put("page_id", builder.pageId)
        }
        val shareAllView: ShareAllView = ShareAllView(context)
        val shareDialog: Dialog = shareAllView.showAsDialog()
        // The chooser offers only types 1 and 2, which are the two cases onShare and the click
        // tracking handle.
        val shareTypes = arrayListOf(1, 2)
        shareAllView.setShareType(shareTypes)

        // Each tap shares, records a click under the event id for that type, and then closes only
        // the chooser; the red packet dialog stays open.
        shareAllView.setOnShareClickListener { type, _ ->
            onShare(type)
            builder.pageId.let {
                when (type) {
                    1 -> {
                        AdTrackUtil.trackClick(
                            "platform",
                            builder.pageId,
                            "spinviter_share_wechat_app",
                            hashMap
                        )
                    }
                    2 -> {
                        AdTrackUtil.trackClick(
                            "platform",
                            builder.pageId,
                            "commonsharing_app_wechatmoments",
                            hashMap
                        )
                    }
                }
            }
            shareDialog.dismiss()

        }
        // The exposure event is recorded after the chooser is shown, using the map that already
        // holds mode_id and page_id.
        shareDialog.show()
        AdTrackUtil.trackExposeEvent(
            "platform",
            builder.pageId,
            "commonsharing_app",
            "commonsharing_app",
            hashMap
        )
    }

    /**
     * Setters return this so calls can be chained before create; leaving pageContentBean unset
     * makes initViews return null and initParams do nothing.
     */
    class Builder(context: Context) : AdBuilder(context) {
        var hashMap: HashMap<String, String>? = null
        var pageContentBean: PageContentBean? = null
        var shareClickListener: OrderShareClickListener? = null
        var drawable: Drawable? = null
        var pageId: String = ""
        override fun create(): ShareRedPacketDialog {
            return newInstance(this)
        }

        fun setPageContentBean(pageContentBean: PageContentBean): Builder {
            this.pageContentBean = pageContentBean
            return this
        }

        fun setShareClickListener(listener: OrderShareClickListener?): Builder {
            this.shareClickListener = listener
            return this
        }

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setPageId(pageId: String): Builder {
            this.pageId = pageId
            return this
        }

        fun setHashMap(map: HashMap<String, String>): Builder {
            this.hashMap = map
            return this
        }
    }

    /**
     * The dialog passes an event id string here on share, cancel, close, friend and moments
     * clicks, but not for clicks inside the ShareAllView chooser, which are tracked through
     * AdTrackUtil instead.
     */
    interface OrderShareClickListener{

        fun onUbtEvent(contentId: String)

    }
}
