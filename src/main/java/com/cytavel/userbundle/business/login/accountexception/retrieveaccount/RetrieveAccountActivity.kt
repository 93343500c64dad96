/*
 * Shows a list of accounts passed in through the launch Intent and returns the tapped one to the
 * caller. launch starts the screen for a result with REQUEST_CODE. getExtendValue sets up the
 * close button and the list, fills the list or shows an empty warning, and registers the screen
 * with ActivityStack. A tap maps the row position back to accountList and finishes with RESULT_OK,
 * carrying that entry under EXTRA_SELECTED_ACCOUNT, and finish unregisters the screen.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountAdapter
import com.cytavel.userbundle.business.login.activitystack.ActivityStack
import com.cytavel.throttle.ViewUtils2

class RetrieveAccountActivity : BaseBackActivity() {

    companion object {
        /**
         * The caller matches this code in onActivityResult and reads the chosen account from
         * EXTRA_SELECTED_ACCOUNT.
         */
        const val REQUEST_CODE = 1111
        const val EXTRA_ACCOUNT_LIST = "key_user_account_list"
        const val EXTRA_SELECTED_ACCOUNT = "key_selected_account_info"

        @JvmStatic
        fun launch(context: Activity, accountList: ArrayList<AccountDesensitizationInfo>?) {
            val intent = Intent(context, RetrieveAccountActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_ACCOUNT_LIST, accountList)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private var accountList: ArrayList<AccountDesensitizationInfo>? = null

    private var adapter: RetrieveAccountAdapter? = null

    override fun getExtendValue() {
        super.getExtendValue()
        initCloseButton()
        // initRecyclerView must run before readAccountList, because the adapter is null until then
        // and adapter?.setNewData would silently skip the data.
        initRecyclerView()
        readAccountList()

        ActivityStack.getInstance().addActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_account_activity_retrieve_account
    }

    private fun readAccountList() {
        accountList = intent?.getParcelableArrayListExtra(EXTRA_ACCOUNT_LIST)
        if (accountList == null || accountList!!.isEmpty()) {
            showEmptyState()
        } else {
            findViewById<TextView>(R.id.tv_warn_msg)?.let {
                ViewUtils2.goneView(it)
            }

            adapter?.setNewData(accountList)
        }
    }

    private fun showEmptyState() {
        findViewById<TextView>(R.id.tv_warn_msg)?.let {
            ViewUtils2.showView(it)
        }

        // Clearing accountList makes getAccountAt return null for any position while the empty
        // state is shown.
        accountList = null
        adapter?.setNewData(null)
    }

    private fun initRecyclerView() {
        adapter = RetrieveAccountAdapter()
        findViewById<RecyclerView>(R.id.recyclerView)?.let { attachedView ->
            attachedView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            attachedView.adapter = adapter
        }

        // Binding comes before setEmptyView, which inflates the layout id against the adapter's
        // RecyclerView.
        adapter?.bindToRecyclerView(findViewById(R.id.recyclerView))
        adapter?.setEmptyView(R.layout.user_account_layout_empty_cover_network_error)
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val selectedAccount = getAccountAt(position)
            finishWithResult(selectedAccount)
        }
    }

    private fun getAccountAt(position: Int): AccountDesensitizationInfo? {
        // Checks the position against the list bounds: with 3 accounts, positions 0 to 2 pass,
        // while 3 (3 > 2) or -1 yields null.
        if (accountList == null || accountList!!.isEmpty() || position < 0 || position > accountList!!.size - 1) {
            return null
        }

        return accountList?.get(position)
    }

    private fun finishWithResult(selectedAccount: AccountDesensitizationInfo?) {
        val bundle = Bundle()
        // A null account is stored as a null extra, and the result is still RESULT_OK.
        bundle.putParcelable(EXTRA_SELECTED_ACCOUNT, selectedAccount)

        val resultIntent = Intent()
        resultIntent.putExtras(bundle)

        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun initCloseButton() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            finish()
        }
    }

    fun onNoAccount() {
    }

    override fun finish() {
        super.finish()
        // Pairs with the addActivity call in getExtendValue and identifies this screen by its
        // simple class name.
        ActivityStack.getInstance().removeActivity(RetrieveAccountActivity::class.java.simpleName)
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }
}
