/*
 * Acts as the single listener for every click-related callback of an insert popup: the close URL
 * and item clicks dismiss the attached controller as a cancel, and all other events go to the
 * matching listener in LoaderParams. setInsert must be called first, since insert stays null until
 * then and dismissal does nothing.
 */
package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.v2.click.ClickContext
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.ItemClickListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.ScrollListener
import com.cytavel.magiccube.v2.click.report.CubeAdapter

/**
 * Insert 点击监听事件的处理
 * 关闭弹窗的事件在此处理，其余回调转发到 params 中对应的监听器上
 */
class InsertClickHandler(private val params: LoaderParams) : NativeCallListener,
    CubeClickListener, ScrollListener, ItemClickListener, CubeReportListener {

    private var insert: InsertController? = null

    override fun onItemClick() {
        insert?.dismiss(true)
    }

    fun setInsert(insert: WKDialogController) {
        this.insert = insert
    }

    override fun onScroll(adapter: ClickContext) {
        params.adapterListener?.onScroll(adapter)
    }

    override fun onCallNative(params: Map<String, Any?>) {
        this.params.callNativeListener?.onCallNative(params)
    }

    override fun onCubeClick(url: String): Boolean {
        // This one URL is handled here and consumed by returning true; any other URL returns the
        // delegate's answer, or false when no cube click listener is set.
        if (url == "cube://popup.example/closepop") {
            insert?.dismiss(true)
            return true
        }
        return this.params.cubeClickListener?.onCubeClick(url) ?: false
    }

    override fun onCubeReport(adapter: CubeAdapter): Boolean {
        return this.params.reportListener?.onCubeReport(adapter) ?: false
    }
}
