package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipSurpriseTasksAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity

/**
 * 会员中心“惊喜任务”页. A task's button, by its progress: 0 takes the task, 1 opens where it is
 * done, 2 receives its reward (both through the member centre).
 */
class VipSurpriseTasksFragment : BaseFragment() {

    private val adapter = VipSurpriseTasksAdapter()

    override fun getContentViewId(): Int = R.layout.userbundle_vip_fragment_tasks

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.recyclerview_tasks)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position -> onActionClick(adapter.getItem(position)) }
    }

    private fun onActionClick(task: SurpriseTasksEntity?) {
        val guid = task?.taskGuid ?: return
        val center = activity as? VipCenterActivity ?: return
        when (task.taskProgress) {
            0 -> center.receiveTask(guid)
            1 -> UrlRouter.from(center).url(task.androidActionUrl).start()
            2 -> center.completeTask(guid)
        }
    }

    fun setTasks(tasks: List<SurpriseTasksEntity>?) {
        adapter.setNewData(tasks?.toMutableList())
    }

    /**
     * Runs the list's layout animation again, as the head card opens.
     */
    fun playAnimation() {
        view?.findViewById<RecyclerView>(R.id.recyclerview_tasks)?.scheduleLayoutAnimation()
    }
}
