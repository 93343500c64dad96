/*
 * A template view that shows a title and a list of options inside an SNDialog, with close and
 * confirm buttons. Construction inflates the layout, sets the list's layout manager and binds the
 * clicks. setUseGuideData then fills the title and the list, and show creates the dialog on first
 * use. ensureDialog wraps whatever listener is set at that moment, so setOnUseGuideListener should
 * be called before the first show. A listener set later replaces the wrapper, and its clicks no
 * longer dismiss the dialog.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentatix.sinan.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

class SNUseGuideView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr),TemplateView {

    private var listener: UseGuideListener?=null

    private lateinit var mContext: Context
    private var dialog: SNDialog? = null
    private var guideBean: SNUseGuideBean? = null
    private var adapter: SNUseGuideAdapter? =null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.sn_layout_use_guide, this)
        initRecycler()
        bindClicks()
    }

    /**
     * Creates the dialog only once. It also wraps any listener set through
     * setOnUseGuideListener, so the close and confirm buttons dismiss and then call it.
     */
    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context)
            // The dialog is built only once because this view can have only one parent.
            dialog?.setContentView(this)

            // If no listener was set yet, callerListener is null and both buttons only dismiss.
            val callerListener = listener
            listener = object : UseGuideListener {
                override fun onClose() {
                    dialog?.dismiss()
                    callerListener?.onClose()
                }

                override fun onConfirm() {
                    dialog?.dismiss()
                    callerListener?.onConfirm()
                }
            }
        }
    }

    private fun initRecycler() {
        val optionRv = findViewById<RecyclerView>(R.id.rv_option)
        optionRv.layoutManager = LinearLayoutManager(mContext)
    }

    private fun bindClicks() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(OnClickListener {
            onCloseClicked(it)
        })
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(OnClickListener {
            onConfirmClicked(it)
        })
    }

    private fun onConfirmClicked(it: View) {
        listener?.onConfirm()
    }

    private fun onCloseClicked(it: View) {
        listener?.onClose()
    }

    interface UseGuideListener {
        fun onConfirm()
        fun onClose()
    }

    fun setOnUseGuideListener(useGuideListener: UseGuideListener) {
        listener=useGuideListener
    }

    /**
     * Each call builds a fresh adapter from optionList and replaces the previous one on the list.
     */
    fun setUseGuideData(snUseGuideBean: SNUseGuideBean) {
        this.guideBean=snUseGuideBean

        findViewById<TextView>(R.id.tv_title).text=snUseGuideBean?.title

        val data=snUseGuideBean.optionList

        adapter= SNUseGuideAdapter(mContext,data)

        findViewById<RecyclerView>(R.id.rv_option).adapter=adapter
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    /**
     * Before the first show the dialog is null, so this does nothing. After a hide, show reuses
     * the same dialog.
     */
    override fun hide() {
        dialog?.hide()
    }

    override fun getView(): View {
        return this
    }


}
