/*
 * Hosts a MagicBoxLayout in an AlertDialog and styles its window from LoaderParams. create builds
 * the dialog with the popup style and assigns the layout; onCreate, which runs on first show, sets
 * the layout as content and then applies gravity, dim, width and cancel-on-outside-touch to the
 * window. show returns without showing when the context's activity is not alive.
 */
package com.cytavel.magiccube.loader.insert

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.cytavel.magiccube.R
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.utils.DeviceUtils2
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.widget.MagicBoxLayout

class WKDialog(context: Context, private val params: LoaderParams, themeResId: Int = 0): AlertDialog(context, themeResId) {

    /**
     * Must be assigned before onCreate runs, which create does right after construction.
     */
    private lateinit var magicBoxLayout: MagicBoxLayout

    private fun updateWindow() {
        val view = magicBoxLayout.getChildAt(0)
        // Window width follows the first child's layout width, so MATCH_PARENT gives a full-width
        // window; with no child or no layout params it wraps content.
        val width = view?.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT

        setCanceledOnTouchOutside(params.isCancelable)
        window?.run {
            this.setGravity(params.gravity)
            val p = this.attributes
            p.dimAmount = params.dimAmount
            p.horizontalMargin = 0f
            p.width = width
            this.attributes = p
            this.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 允许弹窗内的输入框弹出软键盘
            this.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            this.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Has to come before super.onCreate and setContentView, because window features can't be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        magicBoxLayout.gravity = params.gravity
        magicBoxLayout.fitsSystemWindows = true

        setContentView(magicBoxLayout)
        updateWindow()
    }

    override fun show() {
        if (DeviceUtils2.isActivityAlive(context).not()) {
            return
        }
        runSafely { super.show() }
    }

    companion object {

        fun create(view: MagicBoxLayout, params: LoaderParams): WKDialog {
            return WKDialog(view.context, params, R.style.popup_style).apply {
                magicBoxLayout = view
            }
        }
    }
}
