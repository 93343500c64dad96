package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog

import android.content.Context
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtModel

/**
 * The home page's advert dialog (OperationDialogFactory's NEW_HOME_PAGE_ADVERT_DIALOG). It has no
 * dialog to give: loading always reports that no activity is configured.
 */
class AdHomePageOperation(context: Context) : OperationDialog(context) {

    override fun createUbtModel(): UbtModel {
        return UbtModel("homePageAdvert", "首页广告弹窗")
    }

    override fun loadDialog(callBack: DialogCallbacks?) {
        callBack?.onError(-1, "未获取到配置活动")
    }
}
