package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * One RightDetailChildFragment a right, each given its right ("entity") and the level
 * ("levelGuid").
 */
class RightDetailFragmentAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var properties: List<PropertyEntity> = emptyList()
    private var levelGuid = ""

    fun setData(properties: List<PropertyEntity>, levelGuid: String) {
        this.properties = properties
        this.levelGuid = levelGuid
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = RightDetailChildFragment().apply {
        arguments = Bundle().apply {
            putParcelable("entity", properties[position])
            putString("levelGuid", levelGuid)
        }
    }

    override fun getCount(): Int = properties.size
}
