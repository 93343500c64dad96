/*
 * Renders each `UserAccountTypeBean` as one row holding the type name, an optional activity
 * message and an icon loaded with Glide, using the row layout passed to `BaseQuickAdapter`.
 */
package com.cytavel.userbundle.business.account.bindaccounttypelist.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountTypeBean

internal class UserBindAccountTypeListAdapter(data: List<UserAccountTypeBean>?)
    : BaseQuickAdapter<UserAccountTypeBean, BaseViewHolder>(R.layout.user_item_bind_accountl_type, data) {



    override fun convert(helper: BaseViewHolder, item: UserAccountTypeBean) {
        this.bindItem(helper, item)
    }

    private fun bindItem(helper: BaseViewHolder, item: UserAccountTypeBean) {


        helper.getView<TextView>(R.id.vAccountName).text = item.typeName


        // A null `activityMsg` is shown as empty text, so a reused row does not keep the previous
        // item's message.
        helper.getView<TextView>(R.id.vCheckTip).text = item.activityMsg ?: ""



        // The placeholder is shown while the icon loads and stays if loading fails.
        Glide.with(mContext)
                .load(item.typeIcon)
                .placeholder(R.drawable.user_icon_placeholder)
                .error(R.drawable.user_icon_placeholder)
                .into(helper.getView<ImageView>(R.id.ivAccountIcon))
    }
}
