package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipDailyTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity

/**
 * 会员中心“每日任务”页：成长任务列表
 */
class VipDailyTasksFragment : BaseFragment() {

    private val adapter = VipDailyTasksAdapter()

    override fun getContentViewId(): Int = R.layout.userbundle_vip_fragment_tasks

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.recyclerview_tasks)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    fun setTasks(tasks: List<DailyTasksEntity>?) {
        adapter.setNewData(tasks?.toMutableList())
    }

    /**
     * Runs the list's layout animation again, as the head card opens.
     */
    fun playAnimation() {
        view?.findViewById<RecyclerView>(R.id.recyclerview_tasks)?.scheduleLayoutAnimation()
    }
}
