/*
 * Shows a caller-supplied ad view inside a centred, dimmed dialog with a close button. newInstance
 * sets the width, view and tag, then calls create(), which runs onCreate. onCreate inflates the
 * layout, places the ad view in its container and applies the window settings, so the fields must
 * be set before create().
 */
package com.cytavel.ads.widget.insert.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.R
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.ext.OnLazyClickListener

@Deprecated(message = "", replaceWith = ReplaceWith(expression = "HBInsertAdView"))
internal class HBAdvertDialog(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {

    private var width: Int = 0
    private lateinit var insertAdView: View
    private var dialogTag : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must precede super.onCreate and setContentView, because window features can't be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val view = View.inflate(context, R.layout.hb_ad_insert_ad_dialog_layout, null)
        setContentView(view)
        // addView throws for a view that already has a parent, so the ad view is attached and the
        // close button wired only while the ad view is detached.
        if (insertAdView.parent == null) {
            val ratioFrameLayout = view.findViewById<RatioFrameLayout>(R.id.insert_view_container)
            ratioFrameLayout.addView(insertAdView)
            view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    dismiss()
                }
            })
        }
        showHistoryAnimation()
    }

    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            lp.dimAmount = 0.5f
            lp.horizontalMargin = 0f
            lp.width = width
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent background with zero inset means only the inflated layout is drawn,
            // not the theme's dialog frame.
            window.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    companion object {

        /**
         * Fields are assigned before create() because onCreate reads insertAdView, a lateinit
         * property that throws if unset.
         */
        fun newInstance(view: View, with: Int, tag: String?) = HBAdvertDialog(view.context, R.style.HB_Ad_Insert_Dialog).also {
            it.width = with
            it.insertAdView = view
            it.dialogTag = tag
            it.create()
        }
    }
}
