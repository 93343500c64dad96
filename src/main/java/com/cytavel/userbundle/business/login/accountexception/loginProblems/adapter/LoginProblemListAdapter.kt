/*
 * Lists login problem entries and routes a tap by each entry's url. One route opens account
 * cancellation, and the other opens identity verification with a type bundle. Both record the
 * click with two tracking calls. onCreateHolder inflates and binds a row, and onViewHolderUpdate
 * fills its text, picks the icon from the same url and installs a listener that calls the
 * companion's onItemClick.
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
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

class LoginProblemListAdapter(context: Context, dataSource: List<ProblemInfo>) :
        BaseListAdapter<ProblemInfo, LoginProblemListAdapter.ViewHolder>(dataSource) {

    /**
     * Nullable and mutable; onItemClick returns before navigating or tracking when it is null.
     */
    private var mContext: Context? = context

    companion object {
        //注销账号跳转路由
        private const val SCHEMA_CANCEL = "/delete_account"
        //找回账号跳转路由
        private const val SCHEMA_FIND = "/find_account"

        /**
         * Static, so the adapter is passed in to reach mContext. A schema that matches neither
         * route leaves the tap with no effect.
         */
        private fun onItemClick(schema: String, adapter: LoginProblemListAdapter, v: View) {
            when (schema) {
                SCHEMA_CANCEL -> {
                    // Returning here also skips both tracking calls, because they run only after
                    // navigation has started.
                    val context = adapter.mContext ?: return
                    AccountCancelActivity.start(context)
                    UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
                    HiUBT.getInstance().track(ClickButtonEvent(
                            "usr","user_login","usr_log_off_accounts"))
                }
                SCHEMA_FIND -> {
                    val context = adapter.mContext ?: return
                    // tmpIntent is a Bundle, not an Intent, and carries only the verification type
                    // value 2.
                    val tmpIntent = Bundle()
                    tmpIntent.putInt("key_identity_verification_type", 2)
                    UserIdentityVerificationActivity.start(context, tmpIntent)
                    UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
                    HiUBT.getInstance().track(ClickButtonEvent(
                            "usr","user_login","usr_retrieve_account"))
                }
            }
        }
    }

    override fun onCreateHolder(viewType: Int, parent: ViewGroup?): ViewHolder {
        // attachToRoot is false, so the list itself adds the inflated row.
        val layoutView = LayoutInflater.from(parent?.context).inflate(R.layout.item_login_problem, parent, false)
        return ViewHolder(layoutView).apply {
            // ButterKnife binds after the ViewHolder constructor has already found all four views
            // with findViewById.
            ButterKnife.bind(this, layoutView)
        }
    }

    override fun onViewHolderUpdate(holder: ViewHolder?, position: Int) {
        val item: ProblemInfo = getItem(position)
        val schema = item.url

        holder?.problemView?.text = item.problem
        holder?.descView?.text = item.desc

        // No icon is set for an url that matches neither route, so a reused row keeps its previous
        // image.
        if (schema == SCHEMA_CANCEL) {
            holder?.iconView?.setImageResource(R.drawable.ic_delete_account)
        } else if (schema == SCHEMA_FIND) {
            holder?.iconView?.setImageResource(R.drawable.ic_find_account)
        }

        // The listener captures this item's schema and is replaced on each rebind, so a reused row
        // routes by its current item.
        holder?.itemLayout?.setOnClickListener { onItemClick(schema, this@LoginProblemListAdapter, it) }
    }

    /**
     * Each of the four views is looked up by id once, when the holder is created.
     */
    class ViewHolder(view: View) : BaseListAdapter.ViewHolder(view) {

        var problemView: TextView = view.findViewById(R.id.tv_login_problem)

        var descView: TextView = view.findViewById(R.id.tv_problem_desc)

        var itemLayout: RelativeLayout = view.findViewById(R.id.rl_problem_item)

        var iconView: ImageView = view.findViewById(R.id.iv_problem_icon)
    }
}
