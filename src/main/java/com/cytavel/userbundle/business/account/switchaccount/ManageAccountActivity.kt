/*
 * Shows the locally stored accounts in a vertical list, marking the logged-in account and letting
 * the user remove the others. getExtendValue loads the list from AccountStore into the accounts
 * field. The inner Adapter reads that field both for its item count and for each row. Deleting a
 * row asks the presenter to remove the stored login, then drops the entry from accounts and
 * redraws the list. A row counts as current when its guid matches the guid in the account JSON
 * held by AccountManager. Avatars load asynchronously, with a placeholder chosen by sex.
 */
package com.cytavel.userbundle.business.account.switchaccount

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRxLoader
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.LocalAccountPresenter
import com.cytavel.userbundle.business.account.switchaccount.presenter.LocalAccountContract.AccountListView
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore

import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONObject

/**
 * 切换账号
 */
class ManageAccountActivity : BaseBackActivity(), AccountListView {

    override fun getLayoutId(): Int = 2131493703

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ManageAccountActivity::class.java))
        }
    }

    /**
     * Filled by getExtendValue and read by the adapter. While it is still null, the list shows
     * zero rows.
     */
    private var accounts: ArrayList<UserDetailInfo>? = null

    /**
     * Built lazily on first use, with this activity passed as both the context and the
     * AccountListView.
     */
    private val presenter by lazy { LocalAccountPresenter(this, this) }

    /**
     * accounts is assigned before the adapter is attached, so the adapter's first count already
     * sees the stored list. The footer text view's click finishes the activity.
     */
    override fun getExtendValue() {
        super.getExtendValue()
        val accountList = AccountStore.getAccountList(this)
        accounts=accountList.loginInfoList
        (findViewById(2131300209) as RecyclerView).setAdapter(Adapter())
        (findViewById(2131300209) as RecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (findViewById(2131300162) as ConstraintLayout).visibility = View.GONE
        (findViewById(com.mpaas.mriver.jsapi.R.id.top_bar) as TopBar).setTitle(2131823817)
        (findViewById(2131300205) as TextView).text = getString(2131823818)
        (findViewById(2131300208) as TextView).text = getString(2131824160)
        (findViewById(2131300208) as TextView).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                finish()
            }
        })

    }

    /**
     * Empty because the delete handler has already removed the row from accounts and refreshed the
     * list.
     */
    override fun onDeleteSuccess() {
    }

    // Compares the given guid with the guid of the logged-in user, cached as JSON
    private fun isCurrentAccount(guid: String?): Boolean {
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        // The DAO returns JSON text, and only its "guid" field is compared.
        var cachedGuid = AccountManager.getInstance().getAccountDao().getAccountJson()
        // Text that does not parse, or that has no "guid" key, throws inside this block and lands
        // in the catch, which reports the account as not current.
        try {
            val jsonObject = JSONObject(cachedGuid)
            cachedGuid = jsonObject.getString("guid")
            if (TextUtils.isEmpty(cachedGuid)) {
                return false
            }
            return cachedGuid == guid
        }catch (e: Exception) {
            return false
        }

    }

    /**
     * Maps the sex code to a placeholder drawable. 0 and 1 each get their own drawable, and any
     * other value, including the -1 used for an unknown sex, gets the third.
     */
    private fun getSexIcon(sex: Int): Int {
        return when (sex) {
            0 -> {
                2131232613
            }
            1 -> {
                2131232615
            }
            else -> {
                2131232614
            }
        }
    }

     inner  class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            // Every new holder gets the same indicator image, loaded through Glide into the row's
            // marker view.
            val rootView = LayoutInflater.from(parent.context).inflate(2131493810, parent, false)
            val image = rootView.findViewById<ImageView>(2131300203)
            Glide.with(parent.context)
                    .load("https://resource.example/user_switch_account_point_green.png")
                    .into(image)

            return InnerViewHolder(rootView)
        }

        override fun getItemCount(): Int {
            return accounts?.size ?: 0
        }

        /**
         * The click handler captures the position at bind time. It deletes the stored login,
         * removes the entry from accounts, then refreshes the whole list so every row rebinds.
         */
        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.deleteText.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    presenter.deleteAccount(accounts?.get(position)?.loginInfo)
                    accounts?.removeAt(position)
                    notifyDataSetChanged()
                }
            })
            val userDetailInfo = accounts?.get(position)
            val guid = userDetailInfo?.loginInfo?.guid
            val mineInfo = userDetailInfo?.mineInfo
            val phoneNumber = mineInfo?.mobilePhone
            val name = mineInfo?.nickName
            val icon = mineInfo?.headPortrait
            var sex: Int? = mineInfo?.sex
            // The current account's row shows the current marker and hides delete, so the
            // logged-in account cannot be removed from this screen. Every other row shows delete
            // instead.
            if (isCurrentAccount(guid)) {
                holder.currentLayout.visibility = View.VISIBLE
                holder.deleteText.visibility = View.GONE
            } else {
                holder.currentLayout.visibility = View.GONE
                holder.deleteText.visibility = View.VISIBLE
            }

            // A missing sex becomes -1. For example, null leads to -1, which takes getSexIcon's
            // else branch.
            if (sex == null) {
                sex = -1
            }

            // A null or empty value clears the field rather than leaving earlier text in place.
            if (TextUtils.isEmpty(phoneNumber)) {
                holder.phoneText.text = ""
            } else {
                holder.phoneText.text = phoneNumber
            }

            if (TextUtils.isEmpty(name)) {
                holder.nameText.text = ""
            } else {
                holder.nameText.text = name
            }

            // With no avatar URL, the placeholder is set right away and nothing is loaded.
            if (TextUtils.isEmpty(icon)) {
                holder.headImage.setImageResource(getSexIcon(sex))
            } else {
                // The placeholder goes in as the builder's first argument. The result is observed
                // on the main thread and passed through bindLifecycle() before the ImageView is
                // touched.
                ImageRxLoader.loadDrawable(ImageOptions
                        .builder(getSexIcon(sex), 0)
                        .scale(Config.SCALE.CIRCLE_CORP)
                        .buildRequest(icon), this@ManageAccountActivity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(bindLifecycle())
                        .subscribe({ drawable ->
                            holder.headImage.setImageDrawable(drawable)
                        }, {
                            // If the avatar load fails, the row falls back to the same
                            // placeholder.
                            holder.headImage.setImageResource(getSexIcon(sex))
                        })
            }
        }
    }

    /**
     * Looks up the row's five views by id once, when the holder is created.
     */
    inner class InnerViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView) {

        init {
            // With recycling turned off, RecyclerView does not reuse this holder for another
            // position.
            setIsRecyclable(false)
        }
        var headImage: ImageView = rootView.findViewById(2131300207)

        var phoneText: TextView = rootView.findViewById(2131300204)

        var nameText: TextView = rootView.findViewById(2131300202)

        var currentLayout: LinearLayout = rootView.findViewById(2131300199)

        var deleteText: TextView = rootView.findViewById(2131300200)
    }


}
