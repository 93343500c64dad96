/*
 * Maps an AdvertDialogTypeEnum to a new OperationDialog for that type, built with the given
 * context. The two methods agree for every type except FALL_RED_PACKET_DIALOG. For that type,
 * createDialogWithRedPacket lets RedPacketDialogFactory choose between the old and new red packet
 * dialog from an A/B test, while createDialog always builds the old FallRedPacketOperation.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.ActionOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.AdHomePageOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.AdHomePagePush
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.OrderShareOperation

object OperationDialogFactory {

    fun createDialogWithRedPacket(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {


        // The when is an expression with no else branch, so it covers every enum constant; adding
        // a constant to AdvertDialogTypeEnum fails to compile until both methods map it.
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> AdHomePagePush(context)
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> AdHomePageOperation(context)
            // Only this case differs from createDialog, and it repeats the A/B lookup on every
            // call.
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> RedPacketDialogFactory.createDialog(context)
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> OrderShareOperation(context)
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> ActionOperation(context)
        }

    }

    fun createDialog(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {


        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> AdHomePagePush(context)
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> AdHomePageOperation(context)
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> FallRedPacketOperation(context)
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> OrderShareOperation(context)
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> ActionOperation(context)
        }

    }
}
