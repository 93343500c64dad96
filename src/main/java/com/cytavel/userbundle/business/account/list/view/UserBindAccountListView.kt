/*
 * A compound LinearLayout that lists bound payment accounts in a RecyclerView, with a "more"
 * footer row and a close button. The adapter only exists after setList is called, so rows, the
 * footer and child clicks appear only from then on. Taps on a row, the footer or close are
 * forwarded to the registered listeners. A tap on the delete icon calls
 * UserAccountService.deleteAccount off the main thread. On success the row is removed and the
 * first remaining bean is reported as the new default.
 */
package com.cytavel.userbundle.business.account.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.publicbundle.utils.CollectionUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.user_bind_account_list.view.*

class UserBindAccountListView : LinearLayout, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * 提供提供给上一级处理点击事件
     */
    private var mAccountSelectListener: OnAccountSelectListener? = null

    // Invoked when ivActionClose is tapped; nothing happens while it is unset.
    private var mCloseClickListener: OnCloseClickListener? = null

    // Assigned only in setList; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mAdapter: UserBindAccountListAdapter
    private lateinit var mContext: Context

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    // Both shorter constructors chain here, so init runs exactly once, whichever constructor
    // inflation uses.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * 添加添加按钮
     */
    private fun getMoreView(mContext: Context): View? {
        // Inflated without a parent, so the root's layout_* attributes from the XML are not
        // applied.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_more_account, null)
    }

    private fun init(context: Context) {
        mContext = context
        LayoutInflater.from(mContext).inflate(R.layout.user_bind_account_list, this)
        initRvAdapter()

        ivActionClose.setOnClickListener {
            mCloseClickListener?.onCloseClick()
        }
    }

    private fun initRvAdapter() {
        // With change animations off, changed rows redraw in place instead of cross-fading.
        rv_bind_account_list.layoutManager = LinearLayoutManager(mContext)
        (rv_bind_account_list.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires the adapter from setList; this local shadows the field for the rest of
        // the handler.
        val mAdapter = adapter as UserBindAccountListAdapter
        val mData = mAdapter.data[position]
        when (view.id) {

            R.id.clay_bind_account_item -> {
                // A tap on the row body reports the bean at that position.
                mAccountSelectListener?.onItemClick(mData)
            }
            R.id.iv_bind_account_delete -> {
                // The card is identified by the row's guid through format, and the user by
                // the guid from the user database. The result is delivered on the main thread.
                ServiceLocator.getService(UserAccountService::class.java)
                        .deleteAccount(
                                DeleteAccountRequest().apply {
                                    cardGuid = CollectionUtils2.format(mData.guid)
                                    guid = AccountManager.getInstance().userInfo.guid
                                }
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiResultObserver<EmptyData>() {
                            override fun onApiSuccess(t: EmptyData?) {
                                super.onApiSuccess(t)
                                // The list may have changed before the response arrives, so the
                                // row is looked up again. A row that is no longer present is skipped.
                                val currentPosition = mAdapter.data.indexOfFirst { it === mData }
                                if (currentPosition < 0) {
                                    return
                                }
                                // Example: with rows [A, B, C], deleting B removes index 1, leaves
                                // [A, C], and reports A as the default. Deleting the only row
                                // reports null.
                                mAdapter.remove(currentPosition)
                                var defaultSelectBean: UserPayAccountInfoBean? = null
                                if (mAdapter.data.size > 0) {
                                    defaultSelectBean = mAdapter.data[0]
                                }
                                mAccountSelectListener?.onItemDeleteClick(mData, defaultSelectBean)
                                // A full refresh follows the removal, so every visible row
                                // rebinds.
                                mAdapter.notifyDataSetChanged()
                            }

                            // On failure or when the user is logged out, nothing changes and the
                            // row stays in the list.
                            override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                            }

                            override fun notLoginOrTokenInvalid() {
                            }
                        })
            }

        }
    }

    fun setList(data: List<UserPayAccountInfoBean>) {
        // Each call builds a new adapter and a freshly inflated footer, replacing whatever was
        // shown before.
        mAdapter = UserBindAccountListAdapter(data)
        mAdapter.onItemChildClickListener = this
        val moreView = getMoreView(mContext)
        //给adapter增加显示
        if (moreView != null) {
            if (mAdapter.footerLayoutCount == 0) mAdapter.addFooterView(moreView)
            // A footer tap calls onMoreClick on whichever listener is registered at tap time.
            moreView.setOnClickListener { mAccountSelectListener?.onMoreClick() }
        }
        rv_bind_account_list.adapter = mAdapter
    }

    // The listener is read when a click happens, so it may be set before or after setList.
    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        mAccountSelectListener = accountSelectListener
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        mCloseClickListener = closeClickListener
    }

    interface OnAccountSelectListener {
        fun onItemClick(data: UserPayAccountInfoBean)

        fun onMoreClick()

        /**
         * firstData is the new first row after a deletion, or null when the list is now empty.
         */
        fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?)
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }

}
