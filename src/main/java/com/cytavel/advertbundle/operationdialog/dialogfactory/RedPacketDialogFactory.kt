/*
 * Picks which falling red packet dialog to build from an A/B test result looked up for the given
 * context. One version ID selects NewRedPackageOperation, and every other result, including any
 * unknown version, falls back to FallRedPacketOperation.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.NewRedPackageOperation
import com.cytavel.publicbundle.logger.Logger2

object RedPacketDialogFactory {


    /**
     * The test result is read again on each call, and each branch logs the version ID it saw
     * before constructing the dialog.
     */
    fun createDialog(context: Context):OperationDialog{
        //新老版本天降红包abtest数据
        val redpacketResult = AbTestManager.getInstance().getAbTestResult(context, "202203291928530637", "202203291924398634")
        //新老版本活动abtest
        return if(redpacketResult.versionID=="202203291924399136"){//新版本天降红包
            Logger2.log("fhpfhp","新版本天降红包 ！${redpacketResult.versionID}")
            NewRedPackageOperation(context)
        }else{//老版本天降红包
            Logger2.log("fhpfhp","老版本天降红包 ！${redpacketResult.versionID}")
            FallRedPacketOperation(context)
        }


    }


}
