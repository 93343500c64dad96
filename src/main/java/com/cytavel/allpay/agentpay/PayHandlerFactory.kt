/*
 * Maps a channel code string to a newly created payment handler that is bound to the given
 * Activity. The when branches compare the code against PayTypeEnum channelCode values in order,
 * and the first branch that matches decides the handler. Several codes share one handler class, so
 * a single handler covers a whole family of channels. A code that matches no listed value gives
 * null, and the caller has to handle that result.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.activity.BankPayHandler
import com.cytavel.allpay.agentpay.activity.PlatformPayHandler
import com.cytavel.allpay.agentpay.activity.StatusPayHandler
import com.cytavel.allpay.agentpay.balance.BalancePayHandler
import com.cytavel.allpay.agentpay.base.BaseAgentPay
import com.cytavel.allpay.agentpay.payaliminiprogram.AliMiniProgramPayHandler
import com.cytavel.allpay.agentpay.payboc.BocBankPayHandler
import com.cytavel.allpay.agentpay.payccb.CcbRmbPayHandler
import com.cytavel.allpay.agentpay.paycmb.CmbPayHandler
import com.cytavel.allpay.agentpay.paycmbc.CmbcBankPayHandler
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule
import com.cytavel.allpay.agentpay.payali.AliPayHandler
import com.cytavel.allpay.agentpay.paywx.WxPayHandler
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

object PayHandlerFactory {
    @JvmStatic
    fun createPayHandler(mActivity: Activity, channel: String?): BaseAgentPay? {
        // 根据不同的支付渠道类型字符串创建相应的支付处理器
        return when {
            // Every Alipay and Huabei variant, including the sign-and-pay and auto-pay codes, uses
            // the same AliPayHandler.
            channel == PayTypeEnum.ALI_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEI_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEIPRE_PAY.channelCode ||
                    channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode || // 支付宝无密支付
                    channel == PayTypeEnum.HUABEI_MONTH_PAY.channelCode || // 花呗月付
                    channel == PayTypeEnum.HUABEI_AUTO_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode
            -> AliPayHandler(mActivity)
            // Regular and password-free WeChat codes both go to WxPayHandler.
            channel == PayTypeEnum.WECHAT_PAY.channelCode // 微信支付
                    || channel == PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode -> WxPayHandler(mActivity)
            // The Baofu code is sent to the mini-program module, not to WxPayHandler.
            channel == PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode // 唤起微信小程序
                    || channel == PayTypeEnum.WECHAT_BAOFU_PAY.channelCode -> HBWxMiniProgramPayModule(mActivity)
            // Regular and installment CMBC payments share one handler.
            channel == PayTypeEnum.CMBC_BANK_PAY.channelCode
                    || channel == PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode -> CmbcBankPayHandler(mActivity)
            channel == PayTypeEnum.BOC_BANK_PAY.channelCode -> BocBankPayHandler(mActivity) // 中行支付
            channel == PayTypeEnum.CCB_RMB_PAY.channelCode -> CcbRmbPayHandler(mActivity) // 建设银行支付
            channel == PayTypeEnum.CMB_PAY.channelCode -> CmbPayHandler(mActivity)
            // The CCB debit-card code shares StatusPayHandler with BCM. The other CCB codes go
            // elsewhere: CCB_RMB_PAY to CcbRmbPayHandler and CCB_BANK_PAY to BankPayHandler.
            channel == PayTypeEnum.BCM_RMB_PAY.channelCode // 交行银行支付
                    || channel == PayTypeEnum.CCB_DC_PAY.channelCode -> StatusPayHandler(mActivity) // 建行储蓄卡支付

        /**
             * 余额支付
             */
            channel == PayTypeEnum.BALANCE_PAY_020.channelCode || channel == PayTypeEnum.ALL_BALANCE_PAY.channelCode || channel == PayTypeEnum.BALANCE_PAY_1601.channelCode
                || channel == PayTypeEnum.BALANCE_PAY.channelCode
            ->BalancePayHandler(mActivity)
            // These seven bank codes all share the general BankPayHandler and have no
            // bank-specific class.
            channel == PayTypeEnum.CCB_BANK_PAY.channelCode
                    || channel == PayTypeEnum.ABC_BANK_PAY.channelCode
                    || channel == PayTypeEnum.ABC_RMB_PAY.channelCode
                    || channel == PayTypeEnum.SPDB_PAY.channelCode
                    || channel == PayTypeEnum.CUQ_PAY.channelCode
                    || channel == PayTypeEnum.PSBC_PAY.channelCode
                    || channel == PayTypeEnum.BOB_PAY.channelCode
            -> BankPayHandler(mActivity)
            channel == PayTypeEnum.ALI_MINI_PROGRAM.channelCode
            -> AliMiniProgramPayHandler(mActivity) // 唤起支付宝小程序
            // The UMS Alipay mini-program code and JD Pay share PlatformPayHandler, unlike
            // ALI_MINI_PROGRAM just above, which gets its own handler.
            channel == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode
                    || channel == PayTypeEnum.JD_PAY.channelCode
            -> PlatformPayHandler(mActivity)
            else -> null
        }


    }
}
