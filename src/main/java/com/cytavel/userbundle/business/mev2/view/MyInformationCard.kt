package com.cytavel.userbundle.business.mev2.view

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.login.requireLogin
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity

/**
 * The "me" page's profile card (module LEGO_MY_PAGE_MY_PROFILE): avatar, name and a line under
 * it; a tap opens the profile's page once the user is logged in.
 */
class MyInformationCard : AbstractLegoPage() {

    private var profile: MyProfileEntity? = null

    override fun getItemCount(): Int = if (profile == null) 0 else 1

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.user_card_my_information, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val data = profile ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.myInfoName).text = data.nickName ?: ""
        view.findViewById<TextView>(R.id.myInfoDesc).text = data.desc ?: ""
        data.avatar?.takeIf { it.isNotBlank() }?.let { ImageLoader2.load(it, view.findViewById<ImageView>(R.id.myInfoAvatar)) }
        view.setOnClickListener {
            val url = data.jumpUrl
            if (!url.isNullOrBlank()) {
                requireLogin(it.context) { UrlRouter.with(it.context).url(url).start() }
            }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        // The module data comes as a JSON map; it is read into the profile the same way the page
        // reads it for the top bar.
        profile = try {
            moduleData?.let { Gson().let { gson -> gson.fromJson(gson.toJson(it), MyProfileEntity::class.java) } }
        } catch (e: Exception) {
            null
        }
        super.onDataRefresh(moduleData, legoDataSource)
    }
}
