package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push

import android.content.Context
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtModel

/**
 * The home page's platform push (OperationDialogFactory's NEW_HOME_PAGE_PLATFORM_PUSH). It has no
 * dialog to give: loading always reports that no activity is configured.
 */
class AdHomePagePush(context: Context) : OperationDialog(context) {

    override fun createUbtModel(): UbtModel {
        return UbtModel("homePagePush", "首页推送")
    }

    override fun loadDialog(callBack: DialogCallbacks?) {
        callBack?.onError(-1, "未获取到配置活动")
    }
}
