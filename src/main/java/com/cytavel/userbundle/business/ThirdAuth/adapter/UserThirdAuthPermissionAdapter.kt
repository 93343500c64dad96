/*
 * Shows one row per string in the permissions list: onCreateViewHolder inflates the permission row
 * layout, onBindViewHolder writes the string at that position into the holder's text view, and
 * getItemCount reports the list size.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.userbundle.R

/**
 * UserThirdAuthPermissionAdapter配置显示的数据源
 */
class UserThirdAuthPermissionAdapter(var permissions: ArrayList<String>) :
    RecyclerView.Adapter<UserThirdAuthViewHolder>() {

    /**
     * 创建ViewHolder
     * @param parent parent
     * @param viewType viewType
     * @return UserThirdAuthViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserThirdAuthViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_item_third_auth_permission, parent, false)
        return UserThirdAuthViewHolder(itemView)
    }

    /**
     * 绑定数据到布局
     * @param holder  holder
     * @param position  position
     */
    override fun onBindViewHolder(holder: UserThirdAuthViewHolder, position: Int) {
        // Skips binding when the position is past the list end, so a shrunken list leaves the
        // row's inflated text in place rather than throwing.
        if (this.permissions.size > position) {
            holder.permissionText.text = this.permissions[position]
        }
    }

    /**
     * 返回数据集合的item数量
     * @return number of items
     */
    override fun getItemCount(): Int {
        return this.permissions.size
    }
}
