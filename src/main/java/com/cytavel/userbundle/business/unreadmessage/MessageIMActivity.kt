package com.cytavel.userbundle.business.unreadmessage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.message.MessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserver
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserverRegistry
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgPresenter2
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer.UserPushMsgNotifier

/**
 * The message centre (`/user/message`, `/message_center`, signed-in users only): the service
 * notices tab and the activity messages tab (made when first opened), one shown at a time. The activity tab carries a dot
 * while an activity push waits unread; a push that comes while the page is open has the activity
 * list asked again. Tab views are reported under the tracker's tab locations (0 service, 2
 * activity).
 */
class MessageIMActivity : BaseBackActivity(), MessageObserver, UserPushMsgNotifier.Observer {

    private val serviceTab by lazy { findViewById<TextView>(R.id.tv_msg_tab_service) }
    private val activityTab by lazy { findViewById<TextView>(R.id.tv_msg_tab_activity) }
    private var historyFragment: MessageHistoryFragment? = null
    private var pushFragment: UserPushMsgFragment? = null
    private var currentLocation = TAB_SERVICE

    override fun getLayoutId(): Int = R.layout.ub_activity_message_im

    override fun getExtendValue() {
        super.getExtendValue()
        setTopBarTitle("消息中心")
        val fm = supportFragmentManager
        historyFragment = fm.findFragmentByTag(TAG_SERVICE) as? MessageHistoryFragment
        pushFragment = fm.findFragmentByTag(TAG_ACTIVITY) as? UserPushMsgFragment
        if (historyFragment == null) {
            val history = MessageHistoryFragment.newInstance()
            fm.beginTransaction().add(R.id.fl_message_container, history, TAG_SERVICE).commitNow()
            historyFragment = history
        }
        serviceTab.setOnClickListener { onTabClick(TAB_SERVICE) }
        activityTab.setOnClickListener { onTabClick(TAB_ACTIVITY) }
        MessageObserverRegistry.addObserver(this)
        UserPushMsgNotifier.addObserver(this)
        showTab(TAB_SERVICE)
    }

    private fun onTabClick(location: Int) {
        if (location == currentLocation) return
        MessageTracker.clickTab(location)
        showTab(location)
        MessageTracker.reportPageView(location)
    }

    private fun showTab(location: Int) {
        currentLocation = location
        val transaction = supportFragmentManager.beginTransaction()
        // The activity list is made when its tab is first opened: leaving it marks its messages read.
        if (location == TAB_ACTIVITY && pushFragment == null) {
            pushFragment = UserPushMsgFragment().also { transaction.add(R.id.fl_message_container, it, TAG_ACTIVITY) }
        }
        val shown: Fragment? = if (location == TAB_SERVICE) historyFragment else pushFragment
        val hidden: Fragment? = if (location == TAB_SERVICE) pushFragment else historyFragment
        hidden?.let { transaction.hide(it) }
        shown?.let { transaction.show(it) }
        transaction.commitNow()
        serviceTab.isSelected = location == TAB_SERVICE
        activityTab.isSelected = location == TAB_ACTIVITY
        refreshActivityDot()
    }

    /** The dot shows while an activity push is unread and the activity tab is not the one shown. */
    private fun refreshActivityDot() {
        val waiting = SharedPrefsHelper.getInstance(this, "sp_user_msg_center")
            .getBoolean("key_sp_user_msg_center_has_user_push_msg", false)
        findViewById<View>(R.id.v_msg_tab_activity_dot).visibility =
            if (waiting && currentLocation != TAB_ACTIVITY) View.VISIBLE else View.GONE
    }

    override fun onMessagesChanged(hasMessage: Boolean) {
        refreshActivityDot()
    }

    override fun onNewPushMsg(count: Int) {
        pushFragment?.handleBundle(Bundle().apply { putBoolean(UserPushMsgPresenter2.KEY_HAS_NEW_MSG, true) })
        refreshActivityDot()
    }

    override fun onResume() {
        super.onResume()
        MessageTracker.reportPageView(currentLocation)
    }

    override fun onPause() {
        super.onPause()
        MessageTracker.reportPageViewOut()
    }

    override fun onDestroy() {
        MessageObserverRegistry.removeObserver(this)
        UserPushMsgNotifier.removeObserver(this)
        super.onDestroy()
    }

    companion object {
        private const val TAB_SERVICE = 0
        private const val TAB_ACTIVITY = 2
        private const val TAG_SERVICE = "message_service"
        private const val TAG_ACTIVITY = "message_activity"
    }
}
