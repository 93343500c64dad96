/*
 * Shows a bottom dialog after a successful payment, filled from a map of values, and tracks the
 * page view, the finish click and the page exit. The dialog reads the amount, discount amount and
 * payment detail text from the map, and the status handler may add a custom view. The confirm
 * button is the only dismiss path set up here. Dismissing runs exit tracking and the status
 * report, and 400 ms later the caller's payment callback and finish lambda run on the main thread.
 * If building or showing the dialog throws, the same delayed callbacks still run and the status is
 * still reported.
 */
package com.cytavel.allpay.paysuccess

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.allpay.R
import com.cytavel.allpay.init.PayStatusHandler
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.entity.PayResultOrderInfo
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.utils.DensityUtils
import com.cytavel.allpay.utils.DimenUtils
import com.cytavel.allpay.utils.PayValueUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils

class PaySuccessDialog(val context: Context, private val statusHandler: PayStatusHandler?) {

    /**
     * The map keys read are realAmount, discountAmount and paymentDetail as Strings, and orders as
     * a list of PayResultOrderInfo; a value of another type counts as absent. callbackFinish runs
     * only from the delayed post, never synchronously.
     */
    fun show(callback: PaymentCallback?, map: Map<String, Any>?, callbackFinish:() -> Unit) {
        try {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_success, null)
            // A null view reports the status and returns without running either callback.
            if (view == null) {
                statusHandler?.onStatus("p_pay_success")
                return
            }
            val dialog = BottomDialog(context, R.style.APPDialog)
            // Neither the back press nor an outside touch closes the dialog, so the confirm button
            // is the way out.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(view)

            // Runs on each dismissal, so the exit event and the status report follow the confirm
            // button's dismiss.
            dialog.setOnDismissListener {
                reportPageExit(map)
                statusHandler?.onStatus("p_pay_success")
            }

            val payAmount = view.findViewById<TextView>(R.id.payAmount)
            if (payAmount != null) {
                try {
                    // A failure loading the font is swallowed, and the amount still shows in the
                    // default typeface.
                    val typeface = TypefaceUtils.getTypeface(payAmount.context, TypefacesType.DIN_ALTERNATE)
                    payAmount.setTypeface(typeface)
                } catch (_: Throwable) {
                }
                val realAmount = map?.get("realAmount") as? String
                // A missing or non-String realAmount shows as empty text.
                payAmount.text = realAmount ?: ""
            }

            // 显示优惠金额
            val discountAmount = map?.get("discountAmount") as? String
            val tvDiscount = view.findViewById<TextView>(R.id.paymentSuccessDialogDiscountAmountView)
            // The discount line appears only when PayValueUtils accepts the value, which is then
            // formatted into the p_payment_success_discount_amount string.
            if (PayValueUtils.isValidAmount(discountAmount)) {
                tvDiscount.visibility = View.VISIBLE
                tvDiscount.text = context.getString(R.string.p_payment_success_discount_amount, discountAmount)
            } else {
                tvDiscount.visibility = View.GONE
            }

            // 显示付款账户信息
            val paymentDetail = view.findViewById<TextView>(R.id.paymentDetail)
            val detailText = map?.get("paymentDetail") as? String
            // A null or empty detail hides the view instead of showing blank text.
            if (!detailText.isNullOrEmpty()) {
                paymentDetail.visibility = View.VISIBLE
                paymentDetail.text = detailText
            } else {
                paymentDetail.visibility = View.GONE
            }

            // 左右内边距设为 36dp
            val marginPx = DimenUtils.dpToPx(context, 36)
            val flProgress = view.findViewById<LinearLayout>(R.id.flProgress)
            flProgress.setPadding(marginPx, 0, marginPx, 0)

            // 渲染展示样式
            val configView = statusHandler?.createView(context, "p_pay_success", map)
            // When the handler returns null, the container keeps its layout params. A returned
            // view gives the container full width, content height and 24 dp top and bottom
            // margins.
            if (configView != null) {
                val llContainer = view.findViewById<FrameLayout>(R.id.llContainer)
                llContainer.addView(configView)

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // 宽度 match_parent
                    LinearLayout.LayoutParams.WRAP_CONTENT // 高度 wrap_content
                )
                layoutParams.topMargin = DensityUtils.dpToPx(configView.context, 24f)
                layoutParams.bottomMargin = DensityUtils.dpToPx(configView.context, 24f)
                llContainer.layoutParams = layoutParams
            }

            view.findViewById<TextView>(R.id.confirm).setOnClickListener {
                // The click is tracked before dismissal, so the click event goes out ahead of the
                // exit event from the dismiss listener.
                reportFinishClick()
                dismissAndCallback(dialog, map, callback, callbackFinish)
            }

            dialog.show()
            // The page view is reported only after show() returns without throwing.
            reportPageView(map)
        } catch (e: Exception) {
            // On any exception, the success callbacks are still delivered after the usual delay
            // and the status is reported, so the caller learns of the payment even without the
            // dialog.
            postCallbackDelayed(map, callback, callbackFinish)
            statusHandler?.onStatus("p_pay_success")
        }
    }

    /**
     * Dismiss the payment-success dialog and schedule the callback.
     */
    private fun dismissAndCallback(dialog: BottomDialog, map: Map<String, Any>?, callback: PaymentCallback?, callbackFinish:() -> Unit) {
        try {
            // A failing dismiss is ignored, so the callbacks are still posted.
            dialog.dismiss()
        } catch (_: Exception) {}
        postCallbackDelayed(map, callback, callbackFinish)
    }

    // Runs the callbacks on the main thread after a 400 ms delay.
    private fun postCallbackDelayed(map: Map<String, Any>?, callback: PaymentCallback?, callbackFinish:() -> Unit) {
        // The handler is bound to the main looper, so the callbacks run on the UI thread whatever
        // thread posted them.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            invokeCallbacks(callback, map, callbackFinish)
        }, 400)
    }

    // Report the success page view event.
    private fun reportPageView(map: Map<String, Any>?) {
        val event = PageViewEvent("platform", "platform_payment_success_page")
        // The same business code string is sent with the exit event, so both events can be
        // matched.
        event.putBusinessInfo("businessCode", buildBusinessCodes(map))
        UbtTracker.getInstance().track(event)
    }

    /**
     * Joins the business types of the orders with commas.
     */
    private fun buildBusinessCodes(map: Map<String, Any>?): String {
        // A null or empty map, or a missing or non-list orders entry, gives "". For example,
        // orders with business types A, null and B build "A,B," and the trailing comma is cut to
        // "A,B"; entries that are not PayResultOrderInfo are skipped.
        if (map == null || map.isEmpty()) return ""

        val sb = StringBuilder()
        val orders = map["orders"] as? List<*> ?: return ""
        for (o in orders) {
            val info = o as? PayResultOrderInfo ?: continue
            val code = info.businessType ?: continue
            sb.append(code).append(",")
        }
        var result = sb.toString()
        // Trimming needs at least two characters, so a lone "," from a single empty business type
        // stays as it is.
        if (result.length >= 2 && result.endsWith(",")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    // Report click on the finish button.
    private fun reportFinishClick() {
        val event = ClickButtonEvent(
            "platform",
            "platform_payment_success_page",
            "platform_finish_button"
        )
        UbtTracker.getInstance().track(event)
    }

    // Notifies the payment callback, with the discount amount if any, and then the finish callback.
    private fun invokeCallbacks(callback: PaymentCallback?, map: Map<String, Any>?, callbackFinish:() -> Unit) {
        // onSuccess comes first. Only a PayCallback also receives extras, which are an empty map
        // when no discount amount is present. callbackFinish runs last.
        callback?.onSuccess()
        if (callback is PayCallback) {
            val extras = mutableMapOf<String, String>()
            val discountAmount = (map?.get("discountAmount") as? String).orEmpty()
            if (!TextUtils.isEmpty(discountAmount)) {
                extras["discountAmount"] = discountAmount
            }
            callback.reportExtras(extras)
        }
        callbackFinish()
    }

    // Report page exit event.
    private fun reportPageExit(map: Map<String, Any>?) {
        val event = PageViewOutEvent("platform", "platform_payment_success_page")
        // Uses the same page name as the page view event, so the view and exit events form a pair
        // for the success page.
        event.putBusinessInfo("businessCode", buildBusinessCodes(map))
        UbtTracker.getInstance().track(event)
    }
}
