package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import com.cytavel.advertbundle.operationdialog.DialogCallbacks
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtModel

/**
 * The falling red packet (OperationDialogFactory's FALL_RED_PACKET_DIALOG). It has no dialog to
 * give: loading always reports that no activity is configured.
 */
class FallRedPacketOperation(context: Context) : OperationDialog(context) {

    override fun createUbtModel(): UbtModel {
        return UbtModel("fallRedPackets", "天降红包")
    }

    override fun loadDialog(callBack: DialogCallbacks?) {
        callBack?.onError(-1, "未获取到配置活动")
    }
}
