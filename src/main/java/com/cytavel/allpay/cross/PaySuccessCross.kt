/*
 * Shows a bottom dialog after a successful payment that cannot be cancelled by back press or
 * outside touch. It fills in the amount, discount and detail text from the result map, and embeds
 * any view the view holder supplies for the "p_pay_success" key. Pressing the finish button
 * dismisses the dialog and, 400 ms later on the main thread, notifies the listener and then the
 * finish callback. If building or showing the dialog throws an Exception, the same delayed
 * callback still runs and the holder's view is released. Page-view, page-exit and click events are
 * tracked, and the page events carry a comma-joined list of business types taken from the result's
 * orders.
 */
package com.cytavel.allpay.cross

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.allpay.R
import com.cytavel.allpay.init.ICrossViewHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.allpay.utils.PayNumUtils
import com.cytavel.allpay.utils.SizeUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils

/*
 * PaySuccessCross
 *
 * 支付成功 BottomSheet 展示与关闭回调封装：负责弹出成功弹层、绑定金额与明细、
 * 触发 UBT 上报，并在完成后回调外部聚合结果。
 */
internal class PaySuccessCross(
    val context: Context,
    private val viewHolder: ICrossViewHolder?
) {
    /**
     * 展示支付成功弹层
     *
     * @param listener 外部结果回调
     * @param result 支付结果数据
     * @param callbackFinish 支付流程完成回调
     */
    fun show(
        listener: AggregateResultListener?,
        result: Map<String, Any>?,
        callbackFinish: () -> Unit
    ) {
        // An Exception anywhere below goes to the catch, so the caller still gets its success
        // callback even when the dialog never appears.
        try {
            val mInflater = LayoutInflater.from(context)
            val layoutId = R.layout.allpay_pay_success_dialog
            val mView = mInflater.inflate(layoutId, null)
            // On a null view the method releases the holder's view for this key and returns before
            // any dialog exists.
            if (mView == null) {
                viewHolder?.releaseCrossView("p_pay_success")
                return
            }
            val dialog = BottomDialog(context, R.style.allpay_giant_dialog)
            // With cancel and outside-touch closing turned off, this code closes the dialog
            // through the finish button.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(mView)
            // Runs on every dismissal, so the page-exit event and the release of the holder's view
            // follow whatever closed the dialog.
            dialog.setOnDismissListener {
                reportPageOut(result)
                viewHolder?.releaseCrossView("p_pay_success")
            }
            val tvPayAmount: TextView? = mView.findViewById(R.id.tvPayAmount)
            if (tvPayAmount != null) {
                // A failure to load the typeface is swallowed, so the amount keeps the default
                // font and the dialog still shows.
                try {
                    tvPayAmount.setTypeface(TypefaceUtils.getTypeface(tvPayAmount.context, TypefacesType.DIN_ALTERNATE))
                } catch (e: Throwable) {
                }
                // A missing or non-String "realAmount" shows as empty text.
                tvPayAmount.text = result?.get("realAmount") as? String ?: ""
            }
            val disCount = result?.get("discountAmount") as? String
            val mTvDiscountAmount = mView.findViewById<TextView>(R.id.tvDiscountAmount)
            // The discount row appears only when PayNumUtils.isPositive accepts the string, which
            // is then formatted into the allpay_payment_discount resource.
            if (PayNumUtils.isPositive(disCount)) {
                mTvDiscountAmount.visibility = View.VISIBLE
                mTvDiscountAmount.text = context.getString(R.string.allpay_payment_discount, disCount)
            } else {
                mTvDiscountAmount.visibility = View.GONE
            }
            val payDetail = mView.findViewById<TextView>(R.id.payDetail)
            val paymentDetail = result?.get("paymentDetail") as? String
            // Null or empty detail text hides the row instead of leaving a blank line.
            if (!paymentDetail.isNullOrEmpty()) {
                payDetail.visibility = View.VISIBLE
                payDetail.text = paymentDetail
            } else {
                payDetail.visibility = View.GONE
            }
            val padding = SizeUtil.scaleWidthToPx(context, 36)
            val llContent = mView.findViewById<LinearLayout>(R.id.llContent)
            llContent.setPadding(padding, 0, padding, 0)
            // With no holder or a null view, the ad container is left as it is; otherwise the view
            // is added with 24 dp margins above and below.
            viewHolder?.getCrossView(context, "p_pay_success", result)?.let {
                val flAd = mView.findViewById<FrameLayout>(R.id.flAdContainer)
                flAd.addView(it)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DeviceUtils.dp2px(it.context, 24f)
                    bottomMargin = DeviceUtils.dp2px(it.context, 24f)
                }
                flAd.layoutParams = lp
            }
            // Tracking comes first; dismissal then fires the dismiss listener (page-exit and
            // release) before the callback is scheduled.
            mView.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
                reportFinishClick()
                dismissAndCallback(dialog, result, listener, callbackFinish)
            }
            dialog.show()
            // The page view is tracked only if show() returned without throwing.
            reportPageView(result)
        } catch (e: Exception) {
            // The dismiss listener never fires when show() failed, so the holder's view is
            // released here instead.
            scheduleCallback(result, listener, callbackFinish)
            viewHolder?.releaseCrossView("p_pay_success")
        }
    }

    /**
     * 关闭弹层并执行回调
     */
    private fun dismissAndCallback(dialog: BottomDialog, result: Map<String, Any>?, listener: AggregateResultListener?, callbackFinish: () -> Unit) {
        // An Exception from dismiss is ignored so the callback is still scheduled.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
        }
        scheduleCallback(result, listener, callbackFinish)
    }

    /**
     * 延迟 400ms 在主线程触发回调
     */
    private fun scheduleCallback(result: Map<String, Any>?, listener: AggregateResultListener?, callbackFinish: () -> Unit) {
        // Posting to the main looper runs the callbacks on the UI thread whatever thread called
        // this, after a 400 ms delay.
        val runnable = Runnable { invokeCallback(listener, result, callbackFinish) }
        Handler(Looper.getMainLooper()).postDelayed(runnable, 400)
    }

    /**
     * 回调外部监听并结束支付流程
     */
    private fun invokeCallback(listener: AggregateResultListener?, result: Map<String, Any>?, callbackFinish: () -> Unit) {
        // The order is fixed: onSuccess, then detail data for PayResultDetailCallback listeners,
        // then callbackFinish.
        listener?.onSuccess()
        if (listener is PayResultDetailCallback) {
            // The detail map holds "discountAmount" only when it is a non-empty String, for
            // example "5.00" gives {discountAmount=5.00}; otherwise an empty map is passed.
            val discount = result?.get("discountAmount") as? String ?: ""
            val map = mutableMapOf<String, String>()
            if (!TextUtils.isEmpty(discount)) {
                map["discountAmount"] = discount
            }
            listener.onPayResultDetail(map)
        }
        callbackFinish.invoke()
    }

    /**
     * 上报页面展示事件
     */
    private fun reportPageView(result: Map<String, Any>?) {
        PageViewEvent("platform", "platform_payment_success_page").apply {
            putBusinessInfo("businessCode", buildBusinessCode(result))
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 上报页面退出事件
     */
    private fun reportPageOut(result: Map<String, Any>?) {
        PageViewOutEvent("platform", "platform_payment_success_page").apply {
            putBusinessInfo("businessCode", buildBusinessCode(result))
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 上报完成按钮点击事件
     */
    private fun reportFinishClick() {
        ClickButtonEvent("platform", "platform_payment_success_page", "platform_finish_button").let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 组装业务编码用于上报
     */
    private fun buildBusinessCode(result: Map<String, Any>?): String {
        // A null or empty result yields an empty code.
        if (result.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        val items = (result["orders"] as? List<*>)
        // Items that are not PayResultOrderInfo, or whose businessType is null, are skipped.
        items?.forEach {
            val item = it as? PayResultOrderInfo ?: return@forEach
            val businessType = item.businessType ?: return@forEach
            sb.append(businessType).append(",")
        }
        var code = sb.toString()
        // Drops the trailing separator, for example orders "A" and "B" build "A,B," and return
        // "A,B".
        if (code.length >= 2 && code.endsWith(",")) {
            code = code.substring(0, code.length - 1)
        }
        return code
    }
}
