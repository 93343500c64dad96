/*
 * Shows the user's activity messages in a pull-to-refresh list and acts as the view for
 * UserPushMsgPresenter. Refresh, load-more, reload and item taps go to the presenter, which calls
 * back showMessages, showLoadingView, showEmptyView, stopLoadMore and removeItem to update the
 * screen. Each page shown is first reported to MessageTracker as exposed, which also gives every
 * item its rank. When the fragment is hidden it clears the stored unread state, asks for a new
 * unread count and calls flushPendingExpose on the adapter.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserverRegistry
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 个人推送消息
 */
class UserPushMsgFragment : BaseFragment(), UserPushMsgPresenter.UserPushMsgView {

    /**
     * Created on first use, which needs an attached context; handleBundle guards against that
     * case.
     */
    private val presenter: UserPushMsgPresenter by lazy {
        UserPushMsgPresenter2(requireContext(), this)
    }
    private var emptyView: EmptyView? = null

    /**
     * Reads emptyView when it is first built, so the first access must come after initView creates
     * it, or the adapter gets a null empty view.
     */
    private val listAdapter: UserPushMsgAdapter by lazy {
        UserPushMsgAdapter(requireContext(), null).also {
            it.setEmptyView(emptyView)
        }
    }

    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        presenter.readMessage(listAdapter.data, position)
    }

    override fun getContentViewId(): Int {
        return R.layout.ub_user_msg_fragment_user_push_msg
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        emptyView = EmptyView(context)
        emptyView?.tvReloadView?.setOnClickListener { v ->
            onReloadClick(v)
        }
    }

    /**
     * Tells observers that messages exist before asking the presenter to reload.
     */
    private fun onReloadClick(v: View?) {
        MessageObserverRegistry.notifyObservers(true)
        presenter.refresh()
    }

    override fun getAdapter(): UserPushMsgAdapter {
        return listAdapter
    }

    /**
     * setPresenter runs before setupViews so that the refresh and click listeners reach a
     * registered presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPresenter(presenter)
        setupViews()
    }

    private fun setupViews() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setHeaderTriggerRate(0.5f)
        refreshLayout.setFooterTriggerRate(0.5f)
        refreshLayout.setRefreshHeader(ClassicsHeader(refreshLayout.context))
        refreshLayout.setRefreshFooter(ClassicsFooter(refreshLayout.context))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableOverScrollDrag(true)
        refreshLayout.setOnLoadMoreListener { refreshLayout1 ->
            onLoadMore(
                refreshLayout1
            )
        }
        refreshLayout.setOnRefreshListener { refreshLayout1 ->
            onRefresh(
                refreshLayout1
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rv_active_list)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        // With change animations off, an item changed in place rebinds without the default
        // cross-fade.
        val itemAnimator: SimpleItemAnimator? =
            requireView().findViewById<RecyclerView>(R.id.rv_active_list)
                .itemAnimator as SimpleItemAnimator?
        itemAnimator?.supportsChangeAnimations = false
        listAdapter.setOnItemChildClickListener(this::onItemChildClick)
        requireView().findViewById<RecyclerView>(R.id.rv_active_list).setAdapter(listAdapter)
    }

    private fun onRefresh(refreshLayout1: RefreshLayout?) {
        presenter.refresh()
    }

    private fun onLoadMore(refreshLayout1: RefreshLayout?) {
        presenter.loadMore()
    }

    /**
     * Skipped while detached, because the lazy presenter calls requireContext and would throw
     * without a context.
     */
    fun handleBundle(bundle: Bundle) {
        if (context == null) return
        presenter.handleBundle(bundle)
    }

    /**
     * When reset is false, a non-empty page replaces the list (an empty page keeps the old items)
     * and the refresh is ended. When reset is true, the page is appended and load-more is ended.
     * Exposure runs before the data changes, so appended ranks start at the old size: 20 items
     * shown plus 10 new gives ranks 20 to 29.
     */
    override fun showMessages(readMessageList: MutableList<ActivityMsgInfo>, reset: Boolean) {
        if (!reset) {
            if (readMessageList.isNotEmpty()) {
                ExposeLogger.log("msgtracker", "init活动Msg")
                MessageTracker.exposeActivityNewsList(0, readMessageList)
                listAdapter.setNewData(readMessageList)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        } else {
            ExposeLogger.log("msgtracker", "add活动Msg")
            MessageTracker.exposeActivityNewsList(listAdapter.data.size, readMessageList)
            listAdapter.addData(readMessageList)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }

    /**
     * Does nothing when the view or the loading frame is absent. Otherwise it shows the frame with
     * a linear 2-second turn around the icon's center, or hides it and stops the turn.
     */
    override fun showLoadingView(isShow: Boolean) {
        if (view?.findViewById<View>(R.id.flLoading) != null) {
            if (isShow) {
                requireView().findViewById<View>(R.id.flLoading).visibility = View.VISIBLE
                val rotateAnimation = RotateAnimation(
                    0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                )
                rotateAnimation.duration = 2000
                // Repeats without end until clearAnimation runs in the hide branch.
                rotateAnimation.repeatCount = RotateAnimation.INFINITE
                rotateAnimation.interpolator = LinearInterpolator()
                requireView().findViewById<ImageView>(R.id.ivLoading).animation = rotateAnimation
            } else {
                requireView().findViewById<View>(R.id.flLoading).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivLoading).clearAnimation()
            }
        }
    }

    /**
     * Hides the whole refresh layout and shows error_layout in its place.
     */
    override fun showEmptyView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.error_layout).visibility = View.VISIBLE
    }

    override fun stopLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
    }

    /**
     * Matches by msgId rather than trusting the position: the id at position is looked up, then
     * the list is scanned and the last item with that id is removed. An empty or missing id stops
     * early. When the list becomes empty, the adapter's empty view is made visible.
     */
    override fun removeItem(position: Int) {
        val data = listAdapter.getItem(position)
        val msgId: String? = data?.msgId
        if (TextUtils.isEmpty(msgId)) {
            return
        }
        var index = -1
        for ((i, item) in listAdapter.data.withIndex()) {
            if (msgId == item.msgId) {
                index = i
            }
        }
        if (index >= 0) {
            listAdapter.remove(index)
            if (listAdapter.data.isEmpty()) {
                listAdapter.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A tap on the row body reads the message and a tap on the delete button deletes it; taps on
     * other child views are ignored.
     */
    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        when (view?.id) {
            R.id.sl_item_ll -> presenter.readMessage(listAdapter.data, position)
            R.id.delete_tv -> presenter.deleteMessage(listAdapter.data, position)
        }
    }

    fun onFragmentShow2() {
    }

    /**
     * Clears the stored activity unread count and the has-push flag, asks UnreadMessageManager to
     * recount, then calls flushPendingExpose on the adapter.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        SharedPrefsHelper.getInstance(context).putInt("unReadActivityNums", 0)
        SharedPrefsHelper.getInstance(context, "sp_user_msg_center").putBoolean(
            "key_sp_user_msg_center_has_user_push_msg",
            false
        )
        UnreadMessageManager.refreshUnreadCount(context)
        listAdapter.flushPendingExpose()
    }
}
