/*
 * Shows a list of payment channels fetched from a payment API and tracks which channel the user
 * has selected. load() stores the request model, marks the view as loading and calls realLoad().
 * The result, or a default list on failure, goes through showChannel() into a visible list and a
 * folded list, and the expand row appends the folded list to the adapter. Row clicks, sub-channel
 * clicks and instalment clicks each clear the previous selection via lastCheckIndex or
 * curSelectType, set the new one and fire onChannelExpose. getCurrentChannel() later turns
 * curSelectType and the loaded data into a ChannelInfo, swapping in the agreement channel code
 * when signing applies.
 */
package com.cytavel.unpaid.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.cytavel.allpay.paycomponent.HuaBeiHelper
import com.cytavel.allpay.paycomponent.helper.PayChannelLoader
import com.cytavel.allpay.paycomponent.callback.ChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.service.ApiServiceFactory
import com.cytavel.allpay.service.ThirdPaymentApi
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.unpaid.R
import com.cytavel.unpaid.adapter.PayChannelAdapter
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.ChannelViewRequestModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.unpaid_pay_channel_view.view.*

class PayChannelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Load states held in mLoadState; only LOADING is ever compared, in load(), to drop repeat
    // calls while a request is in flight.
    companion object {
        const val PAGE_INIT = 0
        const val LOADING = 1
        const val FINISH = 0

    }

    private var mLoadState = PAGE_INIT

    private var mPayChannelInfo: PayTypeData? = null

    // Channels held back from the first view; they reach the adapter only when ll_expand is
    // clicked, and are cleared together with mShowPayTypeDatas before each rebuild.
    private val mFoldPayTypeDatas: MutableList<PayTypeBean> = ArrayList()

    // Channels shown before expansion; handed to the adapter in showChannel() and returned as-is
    // by getShowChannelList().
    private val mShowPayTypeDatas: MutableList<PayTypeBean> = ArrayList()

    private var mAdapter = PayChannelAdapter(ArrayList())

    private var mPayParams: ChannelViewRequestModel? = null

    // Selected channel, compared by channelCode on row clicks and read by getCurrentChannel();
    // recomputed from both lists after every load.
    private var curSelectType: PayTypeBean? = null

    var onMoreBtnClick: ((PayTypeData?) -> Unit)? = null

    var onChannelLoadCallback: ChannelLoadCallback? = null

    var onMoreListShow: ((PayTypeData?) -> Unit)? = null

    var onLoadActivityFinishListener: (() -> Unit)? = null

    var onChannelExpose: ((data: PayTypeData?) -> Unit)? = null

    // Set once the user expands the list and never reset in this view; passed to buildChannelLists
    // on later loads.
    private var isClickedExpand: Boolean = false

    // Returns this view for chaining; the value is sent as a check parameter by the next
    // realLoad(), so it must be set before load().
    fun setDefaultChannelSetting(defaultChannelSetting: String?) = apply {
        this.defaultChannelSetting = defaultChannelSetting
    }

    private var defaultChannelSetting: String? = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.unpaid_pay_channel_view, this)
        initRecyclerView()
        // Expanding hides the row and appends the folded channels after the shown ones, then
        // recomputes lastCheckIndex because the checked row may be among the appended items.
        ll_expand.setOnClickListener {
            isClickedExpand = true
            ll_expand.visibility = View.GONE
            mAdapter.addData(mFoldPayTypeDatas)
            lastCheckIndex = HuaBeiHelper.findCheckedIndex(mAdapter.data)
            onMoreBtnClick?.invoke(mPayChannelInfo)
        }
    }

    // Returns true and fires onLoadActivityFinishListener when the host is an Activity that is
    // finishing or destroyed, so API callbacks stop before touching views; for a non-Activity
    // context it returns false.
    private fun checkActivityClose(): Boolean {
        if (context is Activity) {
            if ((context as Activity).isFinishing || (context as Activity).isDestroyed) {
                onLoadActivityFinishListener?.invoke()
                return true
            }
        }
        return false
    }

    private fun initRecyclerView() {
        rv_pay_channel.adapter = mAdapter
        rv_pay_channel.layoutManager = LinearLayoutManager(context)
        (rv_pay_channel.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        rv_pay_channel.itemAnimator = null
        mAdapter.onItemClickListener = OnItemClickListener { _, _, position ->
            if (position > mAdapter.data.size - 1) {
                return@OnItemClickListener
            }
            val payBean: PayTypeBean = mAdapter.data[position]
            // Clicks on a balance channel are ignored when isBalanceEnough reports false for the
            // order amount, which is "0" when no amount is set.
            if (payBean.isBalanceChannel && !payBean.isBalanceEnough(mPayParams?.amount ?: "0")) {
                return@OnItemClickListener
            }
            // The first row with a non-empty subChannelList is treated as the balance row; later
            // such rows are not considered.
            var balancePayTypeBean: PayTypeBean? = null
            var balanceIndex = -1
            for (bean in mAdapter.data) {
                if (!bean.subChannelList.isNullOrEmpty()) {
                    balancePayTypeBean = bean
                    break
                }
            }
            if (balancePayTypeBean != null) {
                balanceIndex = mAdapter.data.indexOf(balancePayTypeBean)
                // Clicking the balance row only toggles its sub-channel panel, and only while none
                // of its sub-channels is checked; it never changes the main selection.
                if (position == balanceIndex) {
                    var subChannelChecked = false
                    balancePayTypeBean.subChannelList?.forEach {
                        if (it.isCheck) {
                            subChannelChecked = true
                        }
                    }
                    if (!subChannelChecked) {
                        mAdapter.data[position].isSubChannelShow = !mAdapter.data[position].isSubChannelShow
                        mAdapter.notifyItemChanged(position)
                    }
                    return@OnItemClickListener
                }
            }
            //对于带分期了就不设置
            if (!payBean.fqInfos.isNullOrEmpty()) {
                return@OnItemClickListener
            }
            var isChange = false
            // Clicking the current channel again does nothing. Otherwise the new row is checked,
            // the old one is unchecked with its instalment choices cleared, and balance
            // sub-channel checks are removed. For example, picking row 2 while row 0 was selected
            // sets lastCheckIndex to 2 and fires onChannelExpose once.
            if (curSelectType?.channelCode != payBean.channelCode) {
                payBean.isCheck = true
                curSelectType?.apply {
                    isCheck = false
                    //取消分期细节
                    fqInfos?.forEach {
                        it.selected = false
                    }
                }
                mAdapter.notifyDataSetChanged()
                curSelectType = payBean
                //balance unselect
                balancePayTypeBean?.apply {
                    subChannelList?.forEach {
                        it.isCheck = false
                    }
                    mAdapter.notifyItemChanged(balanceIndex)
                }
                lastCheckIndex = position
                isChange = true
            }
            if (isChange) {
                onChannelExpose?.invoke(mPayChannelInfo)
            }
        }
        // Sub-channel and instalment picks reported by the adapter are routed to the two handlers
        // below.
        mAdapter.onPayTypeSelected = { payTypeBean, position ->
            payTypeBean?.let { onSubChannelItemOnClick(mAdapter, it, position) }
        }
        mAdapter.onPositionSelected = { position ->
            onFqInfoItemClick(mAdapter, position)
        }

    }

    // Selects the row at parentIndex after one of its instalment options is picked. The previous
    // row is cleared only when lastCheckIndex is in range and differs. If lastCheckIndex is -1 or
    // out of range it is not updated here and onChannelExpose does not fire. Balance sub-channels
    // are always unchecked.
    private fun onFqInfoItemClick(adapter: PayChannelAdapter, parentIndex: Int) {
        var isChange = false
        if (lastCheckIndex >= 0 && lastCheckIndex <= adapter.data.size - 1) {
            if (lastCheckIndex != parentIndex) {
                adapter.data[lastCheckIndex].apply {
                    isCheck = false
                    //取消分期细节
                    fqInfos?.forEach {
                        it.selected = false
                    }
                }
                isChange = true
            }
            lastCheckIndex = parentIndex
        }
        var balancePayTypeBean: PayTypeBean? = null
        for (bean in adapter.data) {
            if (!bean.subChannelList.isNullOrEmpty()) {
                balancePayTypeBean = bean
                break
            }
        }
        //balance unselect
        balancePayTypeBean?.apply {
            subChannelList?.forEach {
                it.isCheck = false
            }
        }
        // parentIndex is used without a bounds check, so it must be a valid adapter position.
        val bean = adapter.data[parentIndex].apply {
            isCheck = true
        }
        adapter.notifyDataSetChanged()
        this.curSelectType = bean
        if (isChange) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun onLoadFinish() {
        mLoadState = FINISH
    }

    private fun onLoading() {
        mLoadState = LOADING
    }

    // Handles a balance sub-channel pick: unchecks the row at lastCheckIndex with its instalment
    // choices, then records the picked bean and position. Nothing happens when lastCheckIndex is
    // out of range, so a pick with no prior selection is ignored; onChannelExpose fires even when
    // the same row is picked again.
    private fun onSubChannelItemOnClick(adapter: PayChannelAdapter, curSelectType: PayTypeBean, position: Int) {
        if (lastCheckIndex < 0) return
        if (lastCheckIndex > adapter.data.size - 1) return
        val lastBean = adapter.data[lastCheckIndex]
        lastBean.isCheck = false
        //取消分期细节
        lastBean.fqInfos?.forEach {
            it.selected = false
        }
        adapter.notifyItemChanged(lastCheckIndex)

        this@PayChannelView.curSelectType = curSelectType
        lastCheckIndex = position
        onChannelExpose?.invoke(mPayChannelInfo)
    }

    private fun realLoad(){
        // Without orders no request is sent.
        val orders = mPayParams?.orders ?: return

        //判断orders中是否有商品
        val isNetHasProduct = mPayParams?.extras?.takeIf {
            it.isNotEmpty()
        }?.get("isNetHasProduct") as String?

        ApiServiceFactory.createService(ThirdPaymentApi::class.java).checkPayTypeList(PayChannelLoader.buildCheckParams(context,
            mPayParams?.amount,
            mPayParams?.businessType,
            mPayParams?.scene,
            orders, defaultChannelSetting, mPayParams?.useClientBizType,isNetHasProduct,mPayParams?.selectBundleSale))
            .subscribeOn(Schedulers.io()).observeOn((AndroidSchedulers.mainThread())).subscribe(object : ApiResultObserver<PayTypeData>() {
                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)
                    // Results that arrive after the host Activity has closed are dropped before
                    // any view is touched.
                    if (checkActivityClose()) return
                    onLoadFinish()
                    // Both lists are cleared before rebuilding so channels from an earlier load
                    // are not duplicated.
                    resetData()
                    mPayChannelInfo = data
                    showChannel(data)
                    onChannelLoadCallback?.onLoadSuccess(mPayChannelInfo)
                }

                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    super.onApiFailed(errorCode, errorMsg)
                    if (checkActivityClose()) return
                    // The error is reported to the callback before any fallback list is shown.
                    onChannelLoadCallback?.onLoadError(errorCode, errorMsg ?: "")
                    onLoadFinish()
                    //错误码4005时不展示默认渠道
                    if (4005 == errorCode) {
                        return
                    }

                    showDefaultChannel()
                }

                // An invalid login still produces the default channel list instead of an empty
                // view.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    onLoadFinish()
                    showDefaultChannel()
                }
            })
    }

    private fun resetData() {
        mFoldPayTypeDatas.clear()
        mShowPayTypeDatas.clear()
    }

    // Copies state into switchStates of every checked row; getCurrentChannel() reads switchStates
    // to decide on agreement payment.
    private fun setCurPayStates(state: Boolean) {
        mAdapter.data.forEach {
            if (it.isCheck) {
                it.switchStates = state
            }
        }
    }

    // The amount is also given to the adapter as balanceAmount.
    private fun setPayParams(payModel: ChannelViewRequestModel) {
        mPayParams = payModel
        mAdapter.balanceAmount = payModel.amount
    }

    // With null data the default channels fill both lists. Otherwise the lists are built from the
    // response, the amount, the expanded flag and the previous selection. curSelectType, the
    // adapter and lastCheckIndex are then recomputed, the default placeholder is hidden, and the
    // expand row shows only when folded channels exist.
    private fun showChannel(data: PayTypeData?) {
        if (data == null) {
            HuaBeiHelper.fillDefaultChannels(mShowPayTypeDatas, mFoldPayTypeDatas)
        } else {
            HuaBeiHelper.buildChannelLists(context, data, mShowPayTypeDatas, mFoldPayTypeDatas, mPayParams?.amount?:"", isClickedExpand,curSelectType)
        }
        curSelectType = HuaBeiHelper.findCurrentSelected(mShowPayTypeDatas,mFoldPayTypeDatas)
        rv_pay_channel.visibility = View.VISIBLE
        fl_default.visibility = View.GONE
        mAdapter.setNewData(mShowPayTypeDatas)
        lastCheckIndex = HuaBeiHelper.findCheckedIndex(mAdapter.data)
        //如果折叠起来的列表为空 就不显示
        if (mFoldPayTypeDatas.isEmpty()) {
            ll_expand.visibility = View.GONE
        } else {
            ll_expand.visibility = View.VISIBLE
            // Falls back to a fixed title when the response has no moreChannelTip.
            tv_expand_title.text = mPayChannelInfo?.moreChannelTip ?: "更多支付方式"
            iv_expand_icon.visibility = if (mPayChannelInfo?.hasActivityPop == true) View.VISIBLE else View.GONE
            onMoreListShow?.invoke(mPayChannelInfo)
        }
        // onChannelExpose fires only when a row in the adapter is checked.
        if (lastCheckIndex >= 0 && lastCheckIndex <= mAdapter.data.size - 1) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun showDefaultChannel() {
        resetData()
        showChannel(null)
    }

    // Adapter position of the checked row, -1 when none; each click handler keeps it in step with
    // curSelectType, and it is recomputed after every list rebuild or expansion.
    private var lastCheckIndex: Int = -1

    // Ignored while a request is in flight; otherwise the new parameters replace the old ones
    // before the request is sent.
    fun load(payParams: ChannelViewRequestModel) {
        if (mLoadState == LOADING) {
            return
        }
        onLoading()
        setPayParams(payParams)
        realLoad()
    }

    // Returns null when nothing is selected. The agreement code replaces channelCode only when the
    // loaded data is not signed, the channel supports agreements, and either agreement is open by
    // default or the row's switch is on. For example, unsigned data with defaultOpenAgreement true
    // gives agreementChannelCode and isPayWithSign true.
    fun getCurrentChannel(): ChannelInfo? {
        curSelectType?.apply {
            return ChannelInfo().also {
                it.channelInfo = mPayChannelInfo
                it.selectChannel = this@apply
                var payChannelCode: String? = channelCode
                var isAgreement = false
                if (mPayChannelInfo?.signState != true && supportAgreement) {
                    if (mPayChannelInfo?.defaultOpenAgreement == true || switchStates) {
                        payChannelCode = agreementChannelCode
                        isAgreement = true
                    }
                }
                it.channelCode = payChannelCode
                it.isPayWithSign = isAgreement
            }
        }
        return null
    }

    // Returns the live list, which is cleared and refilled on each load.
    fun getFoldChannelList(): List<PayTypeBean> {
        return mFoldPayTypeDatas
    }

    fun getShowChannelList(): List<PayTypeBean> {
        return mShowPayTypeDatas
    }

    fun getRequestModel(): ChannelViewRequestModel? {
        return mPayParams
    }

    /**
     * 改变签约状态
     *
     */
    fun setSignState(isSign: Boolean){
        // Changes signState on the loaded data only and has no effect before a load succeeds; the
        // next getCurrentChannel() call reads it.
        mPayChannelInfo?.signState = isSign
    }
}
