/*
 * Shows the detail page for one membership right, filling a three-column level grid, a
 * description, a lock message and a gift button from the PropertyEntity the presenter hands back.
 * initView must run first so giftButton exists; onActivityCreated then sets up the grid and
 * creates the presenter on first access, which starts the load. The presenter answers through
 * showProperty and showGiftReceived. needsRefresh is the only state shared across lifecycle calls:
 * it is set on hide and consumed on the next show to reload the status.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailContract
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GridSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.navigation.PropTextFormatter

import kotlinx.android.synthetic.main.user_fragment_right_detail.*

class RightDetailChildFragment : BaseFragment(), RightDetailContract.RightDetailView {
    // Created empty with the fragment; showProperty replaces its rows through setNewData.
    private val rangeAdapter = RightRangeAdapter()

    // Lazy because requireContext() throws before attachment; the first access is in
    // onActivityCreated, when a context exists. The presenter also gets the fragment's arguments
    // bundle.
    private val presenterLazy by lazy {
        RightDetailPresenter(requireContext(), this, arguments)
    }
    // Stays null if the layout has no btn_receive_gift; every gift update then does nothing
    // through the safe calls.
    private var giftButton : TextView? = null

    private val presenter
        get() = presenterLazy

    override fun getContentViewId(): Int = R.layout.user_fragment_right_detail

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        giftButton = rootView?.findViewById(R.id.btn_receive_gift)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rv_properties_range.layoutManager = GridLayoutManager(context, 3)
        // The 10 is passed straight to GridSpaceItemDecoration; its unit is decided there.
        rv_properties_range.addItemDecoration(GridSpaceItemDecoration(10))
        rv_properties_range.adapter = rangeAdapter
        presenter.showProperty()
        setPresenter(presenter)
    }

    // Set while hidden so the property status is reloaded when the fragment is shown again
    private var needsRefresh = false

    override fun onFragmentHide() {
        super.onFragmentHide()
        needsRefresh = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The first show after creation does not reload, because the flag starts false and
        // onActivityCreated has already requested the property.
        if (needsRefresh) {
            presenter.loadPropertyStatus()
            needsRefresh = false
        }
    }

    fun onNoData() {

    }

    override fun showProperty(properties: PropertyEntity) {
        // Guards against callbacks that arrive after the fragment has left its activity.
        if (isDetached) return
        // requireView() below throws when there is no view, so this lookup makes sure the view
        // still exists before any of it runs.
        if (view?.findViewById<View>(R.id.lockMsgView) != null) {
            ViewUtils2.setVisible(requireView().findViewById(R.id.lockMsgView), properties.isLock)
            rangeAdapter.setNewData(properties.applyLevels)
            requireView().findViewById<TextView>(R.id.contentTv).text = PropTextFormatter.format(properties.propDesc)
            if (properties.hasGift()) {
                giftButton?.let {
                    _giftButton-> ViewUtils2.visible(_giftButton)
                    // When isGiftTaken is false the button shows giftCanReceiveBtnTitle and is
                    // enabled; when it is true it shows giftReceivedBtnTitle and is disabled.
                    _giftButton.text=if (!properties.isGiftTaken) properties.giftCanReceiveBtnTitle else properties.giftReceivedBtnTitle
                    _giftButton.isEnabled=!properties.isGiftTaken
                }
            }else{
                giftButton?.let(ViewUtils2::gone)
            }
            // Set on every call, even when the button is gone, so the newest listener replaces the
            // old one and the click records the propName of the latest data.
            giftButton?.setOnClickListener {
                UbtTracker.getInstance().track(
                        ClickButtonEvent(
                                "\u5e73\u53f0",
                                "APP_\u6211\u7684_\u4f1a\u5458\u4e2d\u5fc3\u65b0_\u6743\u76ca\u4ecb\u7ecd\u9875",
                                "APP_\u6211\u7684_\u4f1a\u5458\u4e2d\u5fc3\u65b0_\u6743\u76ca\u4ecb\u7ecd\u9875_\u7acb\u5373\u9886\u53d6"
                        ).apply {
                            putBusinessInfo("\u6743\u76ca\u540d\u79f0",properties.propName)
                        }
                )
                presenter.receiveGift()
            }

        }

    }

    // A card opens its targetUrl, and a coupon disables the button, sets the received title and
    // opens the coupon dialog. If both are present, both happen. A null property leaves the button
    // text null.
    override fun showGiftReceived(giftEntity: GiftEntity, property : PropertyEntity?) {
        giftEntity.card?.let {
            UrlRouter.from(context)
                    .url(it.targetUrl)
                    .start()
        }
        giftEntity.coupon?.let {
            giftButton?.isEnabled=false
            giftButton?.text=property?.giftReceivedBtnTitle
            showCouponList(it)
        }

    }


    private fun showCouponList(list: CouponListEntity) {
        // When the fragment has no fragment manager, the coupon dialog is skipped without notice.
        val fragmentManager = fragmentManager ?: return
        CouponListDialogFragment.newInstance(list).show(fragmentManager, "CouponListDialogFragment")
    }
}
