/*
 * Holds a permission row's root view and its text view, found once at construction;
 * setIsRecyclable(false) stops RecyclerView from reusing the holder.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.userbundle.R

/**
 * UserThirdAuthPermissionAdapter对应ViewHolder
 */
class UserThirdAuthViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var itemRoot: View = view

    var permissionText: TextView

    init {
        setIsRecyclable(false)
        permissionText = itemView.findViewById(R.id.permissionTv)
    }
}
