package com.cytavel.userbundle.business.ThirdAuth

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.ThirdAuth.adapter.UserThirdAuthPermissionAdapter
import com.cytavel.userbundle.business.ThirdAuth.presenter.ThirdAuthPresenter
import com.cytavel.userbundle.business.ThirdAuth.presenter.ThirdAuthPresenterImpl
import com.cytavel.userbundle.business.ThirdAuth.utils.UserFastClick

/**
 * 第三方授权页: the partner (thirdName, thirdIcon) asks for the scopes in authScope; agreeing
 * saves the authorisation for the platform and opens the partner's redirect page, the protocol
 * text opens protocolLink. UserThirdAuthManager opens it at "/user/thirdAuth".
 */
class UserThirdAuthActivity : BaseBackActivity(), ThirdAuthPresenter.ThirdAuthView, View.OnClickListener {

    private lateinit var presenter: ThirdAuthPresenter
    private var platform: Int = 0
    private var protocolLink: String? = null

    override fun getLayoutId(): Int = R.layout.user_activity_third_auth

    override fun getExtendValue() {
        super.getExtendValue()
        platform = intent.getIntExtra("platform", 0)
        protocolLink = intent.getStringExtra("protocolLink")
        @Suppress("UNCHECKED_CAST")
        val scopes = intent.getSerializableExtra("authScope") as? ArrayList<String> ?: ArrayList()
        findViewById<TextView>(R.id.user_third_auth_name).text = intent.getStringExtra("thirdName") ?: ""
        loadIcon(R.id.user_third_auth_third_icon, intent.getStringExtra("thirdIcon"))
        loadIcon(R.id.user_third_auth_hello_icon, intent.getStringExtra("helloIcon"))
        findViewById<RecyclerView>(R.id.user_third_auth_permissions).apply {
            layoutManager = LinearLayoutManager(this@UserThirdAuthActivity)
            adapter = UserThirdAuthPermissionAdapter(scopes)
        }
        findViewById<View>(R.id.user_third_auth_agree).setOnClickListener(this)
        findViewById<View>(R.id.user_third_auth_refuse).setOnClickListener(this)
        findViewById<View>(R.id.user_third_auth_protocol).setOnClickListener(this)
        presenter = ThirdAuthPresenterImpl(this, this)
        setPresenter(presenter as IBasePresenter)
    }

    private fun loadIcon(id: Int, url: String?) {
        if (!url.isNullOrEmpty()) {
            Glide.with(this).load(url).into(findViewById<ImageView>(id))
        }
    }

    override fun onClick(v: View) {
        if (UserFastClick.isFastClick) {
            return
        }
        when (v.id) {
            R.id.user_third_auth_agree -> presenter.authorize(platform, null)
            R.id.user_third_auth_protocol -> UrlRouter.from(this).url(protocolLink).start()
            R.id.user_third_auth_refuse -> finish()
        }
    }
}
