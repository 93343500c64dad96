/*
 * Lists login-problem entries and turns a tap on one into navigation. Each ProblemInfo supplies
 * title, description and a url. The url picks the row icon at bind time and, on click, which
 * activity to open and which click events to track. The adapter keeps the Context it was built
 * with and uses it only to start those activities.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

class ProblemAdapter(context: Context, dataSource: List<ProblemInfo>) : BaseListAdapter<ProblemInfo, ProblemAdapter.ProblemViewHolder>(dataSource) {
    /**
     * Held as a nullable var; onItemClick checks it before every navigation.
     */
    private var context: Context? = context

    override fun onCreateHolder(viewType: Int, parent: ViewGroup?): ProblemViewHolder {
        return createItemView(viewType, parent)
    }

    override fun onViewHolderUpdate(viewHolder: ProblemViewHolder?, position: Int) {
        bindItem(viewHolder, position)
    }

    /**
     * Inflates the row without attaching it to the parent, then binds the new holder with
     * ButterKnife.
     */
    protected fun createItemView(i: Int, viewGroup: ViewGroup?): ProblemViewHolder {
        val view = LayoutInflater.from(viewGroup?.context).inflate(R.layout.usr_item_login_problem, viewGroup, false)
        return ProblemViewHolder(view).apply {
            ButterKnife.bind(this, view)
        }
    }

    /**
     * Runs for every bind, so a recycled holder gets the new item's texts, icon and click
     * listener.
     */
    protected fun bindItem(viewHolder: ProblemViewHolder?, i: Int) {
        val info = getItem(i)
        val url = info.url
        viewHolder?.problemText?.text = info.problem
        viewHolder?.descText?.text = info.desc

        // Only the two known urls set an icon; for any other url the icon is left unchanged.
        if (url == "/delete_account") {
            viewHolder?.iconView?.setImageResource(R.drawable.usr_arr_yellow)
        } else if (url == "/find_account") {
            viewHolder?.iconView?.setImageResource(R.drawable.usr_arr_red)
        }

        // The listener captures this item's url, so each rebind replaces the previous row's
        // target.
        viewHolder?.itemLayout?.setOnClickListener {
            onItemClick(url)
        }
    }

    /**
     * Urls other than the two handled ones do nothing; when context is null the method returns
     * before any tracking event is sent.
     */
    private fun onItemClick(url: String?) {
        when (url) {
            "/delete_account" -> {
                context?.let {
                    AccountCancelActivity.start(it)
                } ?: return
                UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
                UbtTracker.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_log_off_accounts"))
            }
            "/find_account" -> {
                context?.let {
                    UserIdentityVerificationActivity.launch(it, Bundle().apply {
                        // Opens identity verification with type value 2 under the key
                        // "key_identity_verification_type".
                        putInt("key_identity_verification_type", 2)
                    })
                } ?: return
                UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
                UbtTracker.getInstance().track(ClickButtonEvent("usr", "user_login", "usr_retrieve_account"))
            }
        }
    }

    /**
     * Views are looked up by id when the holder is built, so these fields are never null.
     */
    class ProblemViewHolder(view: View) : BaseListAdapter.ViewHolder(view) {
        var problemText: TextView = view.findViewById(R.id.tv_login_problem)

        var descText: TextView = view.findViewById(R.id.tv_problem_desc)

        var itemLayout: RelativeLayout = view.findViewById(R.id.rl_problem_item)

        var iconView: ImageView = view.findViewById(R.id.iv_problem_icon)
    }
}
