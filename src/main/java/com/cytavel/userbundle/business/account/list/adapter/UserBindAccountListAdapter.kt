/*
 * Binds each UserPayAccountInfoBean to an item_user_bind_account row, filling in a label, a logo
 * loaded with Glide, and the account text. The row container and the delete icon are registered as
 * child-click targets, and the host's onItemChildClick tells them apart by view id.
 */
package com.cytavel.userbundle.business.account.list.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean

internal class UserBindAccountListAdapter(data: List<UserPayAccountInfoBean>?) :
        BaseQuickAdapter<UserPayAccountInfoBean, BaseViewHolder>(R.layout.item_user_bind_account, data) {

    override fun convert(helper: BaseViewHolder, item: UserPayAccountInfoBean) {

        helper.addOnClickListener(R.id.clay_bind_account_item)
                .addOnClickListener(R.id.clay_bind_account_item)
                .addOnClickListener(R.id.iv_bind_account_delete)
                .addOnClickListener(R.id.iv_bind_account_delete)


        // An explicit name wins. If the name is null or blank, the label comes from the account
        // type matched by bindingCardType.
        val accountName = if (item.name.isNullOrBlank()) {
            findTypeByCardType(item.bindingCardType).accountName
        } else {
            item.name ?: ""
        }
        val tvBandAccountLabel = helper.getView<TextView>(R.id.tv_bind_account_label)
        tvBandAccountLabel.text = accountName

        // The logo is the matched type's resourceId, with bg_register_guide_image_failed_1dp
        // passed to both placeholder and error.
        Glide.with(mContext)
                .load(findTypeByCardType(item.bindingCardType).resourceId)
                .placeholder(R.drawable.bg_register_guide_image_failed_1dp)
                .error(R.drawable.bg_register_guide_image_failed_1dp)
                .into(helper.getView<ImageView>(R.id.iv_bind_account_logo))

        // The account text is shown exactly as stored on the bean.
        helper.getView<TextView>(R.id.tv_bind_account).text = item.account
    }

    /**
     * Searches the UserAccountType entries in declaration order for an equal bindingCardType. When
     * no entry matches, it returns ALI_ACCOUNT, so unknown types show that type's name and logo.
     */
    private fun findTypeByCardType(bindingCardType: String?): UserAccountType {
        return UserAccountType.values().find {
            if (bindingCardType == it.bindingCardType) {
                return@find true
            }
            return@find false
        } ?: UserAccountType.ALI_ACCOUNT
    }
}
