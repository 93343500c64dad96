/*
 * Shows the account types a user can add for withdrawals and hands loading and click handling to a
 * presenter. The adapter starts with a single Alipay row. `getExtendValue` attaches the list first
 * and then calls `presenter.handleIntent`, which reads the launch extras and later replaces the
 * rows through `showAccountTypes`. A tapped row's bean goes back to the presenter, which decides
 * whether to open an add-account screen.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.bindaccounttypelist.adapter.UserBindAccountTypeListAdapter
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypeContract
import com.cytavel.userbundle.business.account.bindaccounttypelist.presenter.BindAccountTypeListPresenter
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

class UseBindAccountTypeListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener, HMUITopBar.OnLeftActionClickListener, BindAccountTypeContract.View2 {

    /**
     * Created on first use, with this activity as both the context and the view the presenter
     * reports to.
     */
    private val presenter: BindAccountTypeContract by lazy {
        BindAccountTypeListPresenter(this, this)
    }

    /**
     * Seeded with one Alipay entry that has an empty message, so a row is visible before the
     * server list arrives or if it never does.
     */
    private val mAdapter: UserBindAccountTypeListAdapter by lazy {
        val data = arrayListOf<UserAccountTypeBean>()
        data.add(
                UserAccountTypeBean(
                        UserAccountType.ALI_ACCOUNT.bindingCardType,
                        "",
                        UserAccountType.ALI_ACCOUNT.accountName,
                        UserAccountType.ALI_ACCOUNT.resourceId))
        UserBindAccountTypeListAdapter(data).apply {
            setOnItemClickListener(this@UseBindAccountTypeListActivity)
        }
    }


    override fun getLayoutId() = R.layout.user_activity_bind_account_type

    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        findViewById<HMUITopBar>(R.id.vTopBar).setOnLeftClickListener(this)

        // The list is attached before `handleIntent` starts loading, so the later
        // `showAccountTypes` call updates a list that is already on screen.
        initRecyclerView()
        presenter.handleIntent(intent)
    }


    private fun initRecyclerView() {
        val accountTypeList = findViewById<RecyclerView>(R.id.vAccountTypeList)
        accountTypeList.layoutManager = LinearLayoutManager(this)
        accountTypeList.adapter = mAdapter

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast holds because this listener is only registered on a
        // `UserBindAccountTypeListAdapter`. The position indexes the adapter's current data, so it
        // refers to the server list once that has replaced the seed row.
        presenter.onAccountTypeClick((adapter as UserBindAccountTypeListAdapter).data[position])
    }


    override fun useTransparentStatusBar() = true

    override fun hideLoading() {
    }

    /**
     * The top bar's left action closes the screen.
     */
    override fun onClick() {
        finish()
    }

    override fun showAccountTypes(data: List<UserAccountTypeBean>) {
        // Replaces all rows, including the seeded Alipay row; an empty list leaves the screen with
        // no rows.
        mAdapter.setNewData(data)
    }


    /**
     * The presenter reads these keys in `handleIntent`.
     */
    companion object Launcher {

        const val BANK_ACCOUNT_NUM_KEY = "bind_withdraw_bank_account_num"
        const val ALI_ACCOUNT_NUM_KEY = "bind_withdraw_ali_account_num"
        const val ALI_AUTH_SWITCH_KEY = "bind_ali_pay_need_auth_switch"

        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UseBindAccountTypeListActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }
}
