/*
 * Binds each account entry into an item_account_choice row: it loads the head portrait
 * circle-cropped, with the default user icon as both placeholder and error image, shows the
 * nickname and fills the phone line from one of two string templates chosen by userStatus.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo

class RetrieveAccountAdapter : BaseQuickAdapter<AccountDesensitizationInfo, BaseViewHolder>(R.layout.item_account_choice) {

    override fun convert(helper: BaseViewHolder?, item: AccountDesensitizationInfo?) {
        // The image is loaded only when a holder exists, and a null item passes a null portrait,
        // so the loader falls back to the default icon options.
        if (helper != null) {
            helper.getView<ImageView>(R.id.userIcon)?.let {
                ImageLoader.load(it, item?.headPortrait,
                        ImageOptions.builder(R.drawable.component_default_user_icon, R.drawable.component_default_user_icon)
                                .scale(Config.SCALE.CIRCLE_CORP)
                                .build()
                )
            }
        }
        // A null item or nickname writes an empty string, so a reused row never keeps the previous
        // account's name.
        helper?.getView<TextView>(R.id.tv_user_nick)?.text = item?.nickName ?: ""
        helper?.getView<TextView>(R.id.cytavel_phone_number)?.text = buildPhoneText(item)
    }

    private fun buildPhoneText(item: AccountDesensitizationInfo?): String {
        // userStatus 0 or 1 picks the other-account template; any other value, including null from
        // a null item, picks the plain bind template, and both get the mobile number, or an empty
        // string when it is missing.
        return when (item?.userStatus) {
            0, 1 -> {
                // With no adapter context the phone line becomes an empty string rather than null.
                mContext?.getString(R.string.user_bind_phone_number_other_account, item?.mobilePhone ?: "") ?: ""
            }
            else -> {
                mContext?.getString(R.string.user_bind_phone_number, item?.mobilePhone
                        ?: "") ?: ""
            }
        }
    }
}
