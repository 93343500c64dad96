/*
 * Shows a level-upgrade notice built from a LevelEntity passed under the "entity" argument key.
 * onActivityCreated fills the icon, title and description from it and makes the confirm button
 * dismiss the dialog, and setupDialog fixes the width at 300 dp with wrapped height.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity

/**
 * 会员升级提示
 */
class UpdateDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.userbundel_dialog_vip_update

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onShowComplete() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the argument is missing, the level views keep their layout content, but the close
        // button is still wired below.
        arguments?.getParcelable<LevelEntity>("entity")?.run {
            levelIcon?.let {
                ImageLoader.load(requireView().findViewById<ImageView>(R.id.levelIv), it)
            }
            requireView().findViewById<TextView>(R.id.tvLevelUpgrade).text = "恭喜升为$levelName"
            requireView().findViewById<TextView>(R.id.tvLevelInfo).text = upgradeDesc
        }

        requireView().findViewById<TextView>(R.id.tvIKnow).setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * 设置dialog大小
     */
    override fun setupDialog(dialog: Dialog?) {
        dialog?.window?.attributes?.run {
            width = dpToPx(300f).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }


    private fun dpToPx(dpValue: Float):Float{
        // Adding 0.5 makes the later toInt truncation round to nearest: at density 2.0, 300 dp
        // gives 600.5, which becomes 600 px.
        return dpValue * resources.displayMetrics.density + 0.5f
    }
}
