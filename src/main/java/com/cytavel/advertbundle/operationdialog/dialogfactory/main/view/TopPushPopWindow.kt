/*
 * Shows a non-focusable banner at the top of the host activity, just below the status bar, filled
 * from a HomePushInfo. setPushInfo is the entry point: it stores the info, loads the image and
 * texts, hides the image and check views when their strings are empty, then shows the window. A
 * tap passes the info to the registered listener only when its jumpUrl is non-empty, and always
 * dismisses. Otherwise a runnable posted on the banner closes it after 5000 ms. dismiss removes
 * that runnable and nulls the banner reference, after which showPopupWindow no longer shows
 * anything.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePushInfo
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.throttle.ViewUtils2
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config

/**
 * The context must be an Activity, because showPopupWindow casts it to reach the window's decor
 * view.
 */
class TopPushPopWindow(var context: Context) : PopupWindow() {
    private val myMenuView: View
    private var popupLL: LinearLayout? = null
    private var popImageView: ImageView? = null
    private var popTitleView: TextView? = null
    private var popDescView: TextView? = null
    private var popCheckView: TextView? = null
    private var onPopWindowClickListener: OnPopWindowClickListener? = null
    private var statusBarHeight = 0//状态栏的高度
    private var homePushInfo: HomePushInfo? = null
    /**
     * Kept in a field so that dismiss can remove this exact instance from the banner's message
     * queue.
     */
    private var mRunnable: Runnable? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the popup's size comes from the width and height set in
        // setPopup.
        myMenuView = inflater.inflate(R.layout.ad_pop_top_push, null)
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        popupLL = myMenuView.findViewById(R.id.popup_window_rl)
        popImageView = myMenuView.findViewById(R.id.pop_window_img_sdv)
        popTitleView = myMenuView.findViewById(R.id.pop_window_title_tv)
        popDescView = myMenuView.findViewById(R.id.pop_window_desc_tv)
        popCheckView = myMenuView.findViewById(R.id.pop_window_check_tv)

        popupLL!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // homePushInfo is set by setPushInfo before the window is shown, so it is present
                // for any tap on the shown banner.
                if (!homePushInfo!!.jumpUrl.isNullOrEmpty()) {
                    if (onPopWindowClickListener != null) {
                        onPopWindowClickListener!!.onClickListener(homePushInfo!!)
                    }
                }
                // Runs whether or not the listener fired, so a tap on a banner with an empty
                // jumpUrl simply closes it.
                dismiss()
            }
        })
    }

    private fun setPopup() {
        contentView = myMenuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With no focus and no outside touch, the activity underneath keeps receiving input, and
        // touches outside the banner do not close it.
        isFocusable = false
        isOutsideTouchable = false
        animationStyle = R.style.AnimTools
    }

    private fun showPopupWindow() {
        //得到statusBarHeight
        statusBarHeight = 0
        // The platform dimension is looked up by name; if it is not found the id is 0 and the
        // banner is placed at y = 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight =
                context.resources.getDimensionPixelSize(resourceId)
        }

        mRunnable = Runnable {
            try {
                // The isShowing check lets the task run harmlessly when the window has already
                // been closed another way.
                if (isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {
                e.fillInStackTrace()
            }
        }

        if (popupLL != null) {
            // TOP gravity with a y offset of statusBarHeight puts the banner's top edge under the
            // status bar, e.g. 72 px down when the status bar is 72 px tall.
            showAtLocation(
                (context as Activity).window.decorView,
                Gravity.TOP or Gravity.CENTER or Gravity.CENTER,
                0,
                statusBarHeight
            )
            // Posted on the banner view, so it runs on the main thread 5 s after showing unless
            // dismiss removes it first.
            popupLL!!.postDelayed(mRunnable,5000)
        }
    }

    fun destroy(){
        dismiss()
    }

    override fun dismiss() {
        if(popupLL != null){
            // The pending auto-dismiss is removed before closing, so it cannot fire later; nulling
            // popupLL makes repeat calls skip this block.
            popupLL!!.removeCallbacks(mRunnable)
            popupLL = null
        }

        super.dismiss()
    }

    fun setOnPopWindowClickListener(onPopWindowClickListener: OnPopWindowClickListener) {
        this.onPopWindowClickListener = onPopWindowClickListener
    }

    fun setPushInfo(pushInfo: HomePushInfo?) {
        // A null info leaves the current content unchanged and shows nothing.
        if (pushInfo == null) {
            return
        }
        homePushInfo = pushInfo
        val randomPic = pushInfo.activityPic
        popImageView?.let { imageView ->
            ViewUtils2.setVisible(imageView,!TextUtils.isEmpty(randomPic))
            ImageLoader.load(
                imageView,
                randomPic,
                ImageOptions.OptionsBuilder().scale(Config.SCALE.FIT_CENTER).build()
            )
        }
        popTitleView?.text = homePushInfo!!.mainTitle
        popDescView?.text = homePushInfo!!.subTitle

        popCheckView?.run {
            // The check view is shown only when a jumpUrl exists, matching the condition under
            // which a tap reaches the listener.
            val visible = !(TextUtils.isEmpty(pushInfo.jumpUrl))
            ViewUtils2.setVisible(this,visible)
        }

        showPopupWindow()
    }

    interface OnPopWindowClickListener {
        fun onClickListener(pushInfo: HomePushInfo?)
    }
}
