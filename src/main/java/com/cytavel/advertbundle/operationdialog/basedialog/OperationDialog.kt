package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.AdTrackUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * One operation dialog of OperationDialogFactory: loadDialog asks for its content and builds
 * [baseDialog], answering the callbacks; the caller shows it. AdvertDialogLoader hands in the
 * arguments, the page and the request code.
 */
abstract class OperationDialog(val context: Context) {
    var arguments: Bundle? = null
    var baseDialog: BaseDialog? = null
    private var ubtPage: UbtPage? = null
    private var requestCode: String? = null
    private var dialogSource: AdvertDialogTypeEnum? = null
    private val coroutineScope = MainScope()
    private val model by lazy { createUbtModel() }

    abstract fun loadDialog(callBack: DialogCallbacks?)

    abstract fun createUbtModel(): UbtModel

    fun getUbtModel(): UbtModel = model

    fun getUbtPage(): UbtPage? = ubtPage

    fun setUbtPage(page: UbtPage?) {
        ubtPage = page
    }

    fun getRequestCode(): String? = requestCode

    fun setRequestCode(code: String?) {
        requestCode = code
    }

    fun getDialogSource(): AdvertDialogTypeEnum? = dialogSource

    fun setDialogSource(source: AdvertDialogTypeEnum?) {
        dialogSource = source
    }

    fun getCoroutineScope(): CoroutineScope = coroutineScope

    fun trackClickEvent(buttonName: String, businessInfo: HashMap<String, String>?) {
        val page = ubtPage ?: return
        AdTrackUtil.trackClick(page.category, page.pageId, buttonName, businessInfo)
    }

    fun trackExposeEvent(businessInfo: HashMap<String, String>?) {
        val page = ubtPage ?: return
        AdTrackUtil.trackExposeEvent(page.category, page.pageId, model.modelId, model.modelId, businessInfo)
    }
}
