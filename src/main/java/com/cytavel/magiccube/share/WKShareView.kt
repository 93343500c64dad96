/*
 * Share panel that registers seven share items with icons. Each item click is passed, together
 * with the view's sourceType, to onPreShareClickListener rather than shared here. showAsDialog
 * puts the view inside a ShareDialog. The close button fires onCancelShareClickListener and then
 * dismisses the dialog if it is showing.
 */
package com.cytavel.magiccube.share

import android.app.Dialog
import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.bundlelibrary.share.shareView.BaseShareView
import com.cytavel.magiccube.R

/**
 * 自定义分享视图，包含分享平台选择和分享功能
 */
class WKShareView(context: Context) : BaseShareView(context) {

 var onCancelShareClickListener: (()->Unit)? = null;

    var onPreShareClickListener: ((type:Int,sourceType:Int)->Unit)? = null;

    override fun configShareViewType() {
        //微信好友类型
        addShareItemConfig(1, R.drawable.phh_share_friends_img)
        //微信朋友圈类型
        addShareItemConfig(2, R.drawable.phh_share_wx_img)
        //qq类型
        addShareItemConfig(3, R.drawable.phh_share_qq_img)
        //微博类型
        addShareItemConfig(4, R.drawable.phh_share_wb_img)
        //短信分享
        addShareItemConfig(5, R.drawable.phh_share_sms_img)
        //链接分享
        addShareItemConfig(6, R.drawable.phh_share_link_img)
        //海报分享
        addShareItemConfig(7, R.drawable.bdshare_scroll_pager_poster);
    }

    override fun onShareItemClick(shareType: Int) {
        // Nothing happens when no listener is set.
        onPreShareClickListener?.invoke(shareType,sourceType);
    }

    /**
     * 包装到dialog中
     */
    fun showAsDialog(): Dialog {
        val shareDialog = ShareDialog(context)
        shareDialog.setContentView(this)
        // The close listener is bound again on each call, so it dismisses the dialog returned by
        // the latest call.
        setOnCloseClickListener { closeShareDialog(this, shareDialog) }
        return shareDialog
    }

    private fun closeShareDialog(shareView: WKShareView, shareDialog: ShareDialog) {
        shareView.onCancelShareClickListener?.invoke();
        if (shareDialog.isShowing) {
            shareDialog.dismiss()
        }
    }
}
