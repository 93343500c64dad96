/*
 * Fetches a prize award for a matched clipboard command and shows it in a full-width dialog.
 * loadData passes the MatchEntity that newInstance stored to requestCoupon. requestCoupon builds
 * the request from the account token and local city info, calls the service on the IO dispatcher,
 * then switches to Main to store prizeAward and call showAward. showAward shows the dialog only
 * once prizeAward is set, so the later onViewCreated can bind the views and log exposure from that
 * state. A failed request or a missing award ends in dialogCallback.onAbort and the dialog is not
 * shown.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.model.api.HomepagePrizeAwardRequest
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import com.cytavel.userbundle.utils.PinCodeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PinCodeAwardDialog : BasePinCodeDialog() {

    companion object {

        /**
         * Stores the entity under the key "entity", which both loadData and onViewCreated read
         * back from arguments.
         */
        fun newInstance(entity: MatchEntity): PinCodeAwardDialog {
            val dialog = PinCodeAwardDialog()
            val args = Bundle()
            args.putParcelable("entity", entity)
            dialog.arguments = args
            return dialog
        }
    }

    private val actionImageUrl: String = "https://resource.example/pin_code_action_get.png"
    private val newbeeBackgroundUrl: String = "https://resource.example/pin_code_newbee_bg.webp"
    private val newbeeTitleUrl: String = "https://resource.example/pin_code_newbee_title.webp"
    /**
     * Holds the job of the award request started by requestCoupon; each call replaces it.
     */
    private var couponJob: Job? = null
    /**
     * Set only on the Main dispatcher after a successful response; bindViews and trackExpose bind
     * and send nothing while it is null.
     */
    private var prizeAward: PrizeAwardEntity? = null
    /**
     * Read from arguments in onViewCreated and used only for the tracking events and the close
     * report; requestCoupon reads its own copy from arguments.
     */
    private var matchEntity: MatchEntity? = null

    override val layoutId: Int
        get() = R.layout.tpm_dialog_pin_code_award

    override fun loadData(context: AppCompatActivity) {
        requestCoupon(arguments?.getParcelable("entity"), context)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        matchEntity = arguments?.getParcelable("entity")
        // prizeAward was assigned before showAward called show, so the award fields are available
        // when the views are bound here.
        bindViews(rootView)
        trackExpose()
    }

    override fun onHidden() {
        // do nothing
    }

    override fun configureWindow(dialog: Dialog?) {
        // The width comes from the display metrics while the height keeps its current attribute
        // value; the decor padding is then cleared and the width set to MATCH_PARENT so the dialog
        // spans the screen edge to edge.
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        dialog?.window?.apply {
            setLayout(dm.widthPixels, attributes.height)
        }
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    }

    /**
     * With a null prizeAward only the background loads and no listener, not even close, is
     * attached. Otherwise userTag "new" pairs a remote title with a local card image, and any
     * other tag pairs a remote card image with a local title; tapping the card opens targetUrl in
     * both cases.
     */
    fun bindViews(rootView: View) {
        loadNewbeeBackground()
        prizeAward?.let { entity ->
            rootView.findViewById<ImageView>(R.id.tpm_iv_pin_dialog_close).setOnClickListener { v -> onCloseClick(v) }
            if (entity.userTag == "new") {
                loadImage(rootView.findViewById(R.id.tpm_iv_pin_award_title), newbeeTitleUrl)
                rootView.findViewById<ImageView>(R.id.tpm_iv_pin_award_bg).setImageResource(R.drawable.tpm_pin_code_get_new)
            } else {
                loadImage(rootView.findViewById(R.id.tpm_iv_pin_award_bg), actionImageUrl)
                rootView.findViewById<ImageView>(R.id.tpm_iv_pin_award_title).setImageResource(R.drawable.tpm_pin_code_title_old)
            }
            rootView.findViewById<ImageView>(R.id.tpm_iv_pin_award_bg).setOnClickListener { v -> onPrizeClick(entity, v) }

            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_prize_title).paint.isFakeBoldText = true
            //顶部背景颜色区分
            when (entity.prizeType) {
                // prizeType 1 selects the green header; every other value uses the default header.
                1 -> {
                    rootView.findViewById<RelativeLayout>(R.id.tpm_first_pop_prize_card_head).setBackgroundResource(R.drawable.tpm_pin_code_head_green)
                }
                else -> {
                    rootView.findViewById<RelativeLayout>(R.id.tpm_first_pop_prize_card_head).setBackgroundResource(R.drawable.tpm_pin_code_head)
                }
            }
            // A non-null icon replaces both price layouts with the image. Without one, prizeType 1
            // with couponType 2 shows worth in the coupon price layout, and any other combination
            // shows it in the prize price layout; e.g. prizeType 1, couponType 2, worth 20 puts
            // "20" in tpm_tv_pin_dialog_rmb_price.
            if (entity.icon != null) {
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.tpm_pin_dialog_prize_price_layout).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.tpm_pin_dialog_coupon_price_layout).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.VISIBLE
                ImageLoader.load(rootView.findViewById(R.id.couponIv), entity.icon)
            } else {
                if (entity.prizeType == 1 && entity.couponType == 2) {
                    rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.tpm_pin_dialog_prize_price_layout).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.tpm_pin_dialog_coupon_price_layout).visibility = View.VISIBLE
                    rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_rmb_price).text = entity.worth.toString()
                } else {
                    rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.tpm_pin_dialog_prize_price_layout).visibility = View.VISIBLE
                    rootView.findViewById<LinearLayout>(R.id.tpm_pin_dialog_coupon_price_layout).visibility = View.GONE
                    rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_price).text = entity.worth.toString()
                }
            }
            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_card_name).apply {
                text = entity.prizeName
                paint.isFakeBoldText = true
            }
            rootView.findViewById<TextView>(R.id.tpm_tv_pin_dialog_card_tips).text = entity.comments
        }
    }

    /**
     * Opens the award target first, then records a click event carrying the award and match codes.
     */
    private fun onPrizeClick(entity: PrizeAwardEntity, view: View) {
        openLink(entity.targetUrl)
        trackClick(entity)
    }

    private fun onCloseClick(view: View) {
        reportClose(matchEntity)
        closeDialog()
    }

    /**
     * A null prizeAward aborts with the same message as a failed request and the dialog is never
     * shown. Otherwise the dialog is shown under a fixed tag, the callback is told, and the
     * clipboard session is saved afterwards.
     */
    private fun showAward(context: AppCompatActivity) {
        if (prizeAward == null) {
            dialogCallback?.onAbort("没有数据")
            return
        }
        show(context.supportFragmentManager, "PinCodeAwardDialog")
        dialogCallback?.onShown()
        PinCodeHelper.saveSessionClipboard(context)
    }

    private fun loadNewbeeBackground() {
        // contentView comes from the base dialog; a missing container or a loader exception leaves
        // the layout's own background in place.
        val container = contentView.findViewById<RelativeLayout>(R.id.layout_newbee_prize)
        if (container != null) {
            try {
                ImageLoader2.loadBackground(newbeeBackgroundUrl, container)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Null views are skipped; a null url is passed on to ImageLoader2 as is.
     */
    private fun loadImage(iv: ImageView?, url: String?) {
        iv?.let {
            ImageLoader2.load(url, iv)
        }
    }

    private fun requestCoupon(matchEntity: MatchEntity?, activity: AppCompatActivity) {
        // The city lookup runs on the calling thread before the coroutine starts; with no provider
        // or no result, cityCode and adCode are sent as empty strings.
        val localCityServer = Router.getService(LocalCityProvider::class.java)
        val result = localCityServer?.getLocalCityInfo(activity)

        // A new scope is created on each request and stored in the base dialog's mainScope.
        mainScope = CoroutineScopeHolder()
        couponJob = mainScope?.launch(Dispatchers.IO) {
            try {
                val service = ServiceLocator.getService(UserAccountService::class.java)
                val request = HomepagePrizeAwardRequest(
                    AccountManager.getInstance().getAccountInfo().getToken(),
                    activityCode = matchEntity?.activityCode,
                    cityCode = result?.cityCode ?: "",
                    adCode = result?.adCode ?: "",
                    channelCode = matchEntity?.channelCode
                )
                val response = service.getHomepagePrizeAward(request).awaitHiResponse()
                // UI state and the success or failure callback are touched only after switching
                // back to Main.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess()) {
                        prizeAward = response.data
                        showAward(activity)
                    } else {
                        dialogCallback?.onAbort("没有数据")
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the service call or from the Main block end here, and this abort
                // is reported from the IO dispatcher.
                dialogCallback?.onAbort("没有数据")
            }
        }
    }

    private fun trackExpose() {
        // Nothing is sent when no award was loaded; the event identifiers are fixed strings that
        // trackClick also uses.
        prizeAward?.let {
            val event = ExposeEvent(
                "platform", "app_home_new",
                "platform_zlc_tc", "platform_zlc_tc", 1
            )
            event.putBusinessInfo("prizeCode", it.prizeCode)
            event.putBusinessInfo("channelCode", matchEntity?.channelCode)
            event.putBusinessInfo("command", matchEntity?.command)
            event.putBusinessInfo("userTag", it.userTag)
            UbtTracker.getInstance().track(event)
        }
    }

    private fun trackClick(entity: PrizeAwardEntity) {
        val event = ClickButtonEvent("platform", "app_home_new",
            "platform_zlc_tc")
        event.putBusinessInfo("prizeCode", entity.prizeCode)
        event.putBusinessInfo("channelCode", matchEntity?.channelCode)
        event.putBusinessInfo("command", matchEntity?.command)
        event.putBusinessInfo("userTag", entity.userTag)
        UbtTracker.getInstance().track(event)
    }
}
