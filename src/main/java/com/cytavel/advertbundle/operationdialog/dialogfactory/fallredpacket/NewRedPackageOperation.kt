package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtModel

/**
 * The new falling red packet (RedPacketDialogFactory's A/B version). It has no dialog to give:
 * loading always reports that no activity is configured.
 */
class NewRedPackageOperation(context: Context) : OperationDialog(context) {

    override fun createUbtModel(): UbtModel {
        return UbtModel("newRedPackets", "新版天降红包")
    }

    override fun loadDialog(callBack: DialogCallbacks?) {
        callBack?.onError(-1, "未获取到配置活动")
    }
}
