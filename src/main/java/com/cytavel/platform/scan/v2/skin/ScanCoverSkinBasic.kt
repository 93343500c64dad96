/*
 * Holds the views that both scan cover skins share. bindViews looks each one up by id in an
 * inflated layout, and the other methods toggle their visibility and route their clicks to
 * clickCallBack. The light and input buttons are shown or hidden together. The close area switches
 * between an arrow and a text label, and replaceContent swaps the page body inside contentFrame.
 * bindViews must run first: until then every view field is null, and each method quietly does
 * nothing.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.platform.scan.R
import com.cytavel.platform.scan.v2.view.ScanCoverView

class ScanCoverSkinBasic {

    /**
     * 打开手电筒按钮
     */
    var lightContainer: ViewGroup? = null

    /**
     * 手动输入车辆编号按钮
     */
    var inputContainer: ViewGroup? = null

    /**
     * 手电筒图标
     */
    var skinImage: ImageView? = null

    /**
     * 提示文案
     */
    var statusText: TextView? = null

    /**
     * 关闭按钮箭头
     */
    var closeIcon: ImageView? = null

    /**
     * 关闭按钮文本
     */
    var closeText: TextView? = null

    /**
     * 单个扫码文件的主页面Content
     */
    var contentFrame: FrameLayout? = null

    /**
     * Taken from the root view in bindViews. The old strategy reads it to resolve the hint
     * strings.
     */
    var context: Context? = null

    val contentView: FrameLayout?
        get() = contentFrame

    /**
     * Listeners read this field at click time, so it can be set before or after the buttons are
     * wired.
     */
    var clickCallBack: ScanCoverView.ViewClickCallBack? = null

    /**
     * An id missing from the layout leaves its field null, and every later method skips that view.
     */
    fun bindViews(root: View){
        lightContainer = root.findViewById(R.id.light_container)
        inputContainer = root.findViewById(R.id.ll_by_input)

        skinImage = root.findViewById(R.id.iv_skin_img)
        statusText = root.findViewById(R.id.tv_title)
        closeIcon = root.findViewById(R.id.iv_close)
        closeText = root.findViewById(R.id.tv_cancel)

        contentFrame = root.findViewById(R.id.content_frame)

        context = root.context
    }

    fun updateVisibility(isShow: Boolean){
        showLightContainer(isShow)
        showInputContainer(isShow)
    }

    /**
     * A null view leaves the current content as it is. Otherwise all children are removed first,
     * so only one content view fills the frame.
     */
    fun replaceContent(contentView: View?){
        contentView ?: return
        contentFrame?.run {
            removeAllViews()
            addView(contentView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * A listener is attached only when the button is shown. Hiding uses GONE, which also frees the
     * space in the layout.
     */
    private fun showLightContainer(isShow: Boolean){
        lightContainer?.apply {
            if (isShow) {
                visibility = View.VISIBLE
                setOnClickListener {
                    clickCallBack?.onClickLight()
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    fun showInputContainer(isShow: Boolean){
        inputContainer?.apply {
            if (isShow) {
                visibility = View.VISIBLE
                setOnClickListener {
                    clickCallBack?.onClickInputCode()
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Nothing changes unless both views exist. Cancel mode shows the text and makes the arrow
     * INVISIBLE, which keeps its space, and close mode does the reverse. Each call attaches a
     * fresh listener to the view it shows.
     */
    fun updateCloseButton(isCancel: Boolean) {
        if (closeIcon == null) return
        if (closeText == null) return
        if(isCancel){
            closeIcon?.visibility = View.INVISIBLE
            closeText?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    onCancelClicked()
                }
            }
        } else {
            closeIcon?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    onCloseClicked()
                }
            }
            closeText?.visibility = View.INVISIBLE
        }
    }

    private fun onCloseClicked() {
        clickCallBack?.onClickClose()
    }

    /**
     * Switches back to the arrow before notifying, so after one cancel tap the next tap reaches
     * onClickClose.
     */
    private fun onCancelClicked() {
        updateCloseButton(false)
        clickCallBack?.onClickCancel()
    }

}
