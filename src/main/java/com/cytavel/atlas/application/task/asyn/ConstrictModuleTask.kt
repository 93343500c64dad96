/*
 * Initializes modules through ModuleInitializer, passing the environment tag and a fixed system
 * code in a new Bundle.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class ConstrictModuleTask(var envTag: String) : Task() {
    override fun run() {
        val bundle = Bundle()
        bundle.putString("envTag", envTag)
        bundle.putString("systemCode", "Zxh02")
        ModuleInitializer.initModules(mContext, bundle)
    }

    override fun needWait(): Boolean {
        return true
    }

    /**
     * UriRouterTask is always a dependency; NetTask is added only when the v2 task manager is
     * enabled.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        val list = mutableListOf<Class<out Task>>()
        list.add(UriRouterTask::class.java)
        if(TaskManager.getInstance().isV2Enable){
            list.add(NetTask::class.java)
        }
        return list
    }
}
