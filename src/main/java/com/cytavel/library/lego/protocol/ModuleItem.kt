package com.cytavel.library.lego.protocol

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.library.lego.core.ExtraAttribute
import com.cytavel.library.lego.engine.support.PerfMonitor
import com.cytavel.library.lego.support.PreLayoutHelper

/**
 * A module of a Lego page (card or sub card): its identity, the page's event channel, and the
 * calls the page makes through its life (attach, data, refresh, destroy).
 */
interface ModuleItem {
    var key: String
    var id: Int
    var pageKey: String
    var uiVersion: String
    var dslUrl: String
    var needCache: Boolean
    var trackParam: Any?
    var extension: PreLayoutHelper?
    var extraAttribute: ExtraAttribute
    var eventObserver: Observer<ActionEvent>?
    var eventData: MutableLiveData<ActionEvent>?
    var performance: PerfMonitor?
    var lifeCircleListener: LifeCycleListener?

    fun onCreate()

    fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource)

    fun afterDataRefresh()

    fun onAttachPage(parent: ViewGroup)

    fun onAttachFragment(parent: Fragment?)

    fun setArguments(bundle: Bundle?)

    fun onDetachPage()

    fun onDestroy()

    fun loadEnd()

    fun resetRefresh()

    fun refresh()

    fun refreshComplete()
}
