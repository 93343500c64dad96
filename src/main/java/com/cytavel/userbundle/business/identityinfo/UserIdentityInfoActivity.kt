/*
 * Screen that shows the user's real name and ID number, with a button that opens the real-name
 * authentication flow. The presenter is created lazily, with this activity as both context and
 * view, and it calls back into showIdentityInfo. Clicks pass through a double-tap guard before
 * they are routed.
 */
package com.cytavel.userbundle.business.identityinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.identityinfo.presenter.IdentityInfoContract
import com.cytavel.userbundle.business.identityinfo.presenter.UserIdentityInfoPresenter

class UserIdentityInfoActivity : BaseBackActivity(), View.OnClickListener, IdentityInfoContract.View2 {

    private val presenter by lazy { UserIdentityInfoPresenter(this, this) }
    private val clickThrottle = com.cytavel.atlas.utils.DoubleTapGuard()

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_go_to_auth).setOnClickListener(this)
    }

    /**
     * Registers the presenter with the base activity first, then wires up the auth button.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        bindClickListeners()
    }

    override fun onDataEmpty() {
    }

    override fun useTransparentStatusBar() = true
    override fun getLayoutId() = R.layout.user_identity_info_layout

    override fun onClick(v: View?) {
        // Drops the click when the guard reports a rapid repeat tap.
        if(!clickThrottle.isNotDoubleTap()) return

        when(v){
            // Compares v by equality with the view looked up by id, so only the auth button starts
            // navigation.
            findViewById<TextView>(R.id.tv_go_to_auth)->{
                val bundle = Bundle()
                // Passes openTypeSecond under the key openType to the authentication screen.
                bundle.putInt("openType",AutonymFastActivity.openTypeSecond)
                AutonymActivity.start(this,bundle)
            }
        }
    }

    override fun showIdentityInfo(realName: String, idCardNum: String) {
        findViewById<TextView>(R.id.tv_info_name_value).text = realName
        findViewById<TextView>(R.id.tv_info_id_value).text = idCardNum
    }

    companion object {

        @JvmStatic
        fun start(context: Context, data: Bundle? = null) {
            val intent = Intent(context, UserIdentityInfoActivity::class.java)
            // Extras are copied only when a bundle is given.
            data?.apply { intent.putExtras(this) }
            context.startActivity(intent)
        }
    }
}
