/*
 * Provides a base ModuleItem that page modules extend, with empty lifecycle hooks for subclasses
 * to override. Attaching to a page stores the parent view group and its context, which the view
 * inflation and caching helpers depend on, so onAttachPage must run before they are useful. Three
 * flags track refresh and load-more progress. Outgoing events are posted to the eventData LiveData
 * when one is set. Cached values go through a SharedPrefsHelper named after the page and module
 * keys, with Gson turning objects into JSON strings.
 */
package com.cytavel.library.lego.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.engine.support.PerfMonitor
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LifeCycleListener
import com.cytavel.library.lego.protocol.ModuleItem
import com.cytavel.library.lego.support.PreLayoutHelper
import com.cytavel.library.lego.utils.jsonObjToList
import com.cytavel.library.lego.utils.jsonObjToObj
import com.cytavel.publicbundle.storage.SharedPrefsHelper

open class LegoModule : ModuleItem {

    override var key = ""

    override var trackParam: Any? = null

    override var extension: PreLayoutHelper? = null

    override var id: Int = 0

    override var extraAttribute: ExtraAttribute = ExtraAttribute()

    override var eventObserver: Observer<ActionEvent>? = null
    override var eventData: MutableLiveData<ActionEvent>? = null
    override var dslUrl: String = ""

    override var performance: PerfMonitor? = null

    override var pageKey: String = ""
    override var uiVersion: String = ""
    /**
     * Set only in onAttachPage; until then getValidContext returns null, so cache writes are
     * skipped and cache reads give null.
     */
    var context: Context? = null
        private set
    protected var parentFragment: Fragment? = null
    var parent: ViewGroup? = null
    var argument: Bundle? = Bundle()

    override var needCache = false
    /**
     * A single lazily created Gson instance is used for every cache and conversion call in this
     * class.
     */
    val gs: Gson by lazy { Gson() }

    override fun onCreate() {

    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        //the data pass to the module, override it
    }

    override fun afterDataRefresh() {

    }

    override fun onAttachPage(parent: ViewGroup) {
        this.parent = parent
        context = parent.context
    }

    override fun onAttachFragment(parent: Fragment?) {
        parentFragment = parent
    }

    override fun setArguments(bundle: Bundle?) {
        argument = bundle
    }

    override fun onDetachPage() {
        //this method be called by lego,override if you need
    }

    override fun onDestroy() {
        //this method be called by lego,override if you need
    }

    /**
     * readyToLoadMore is true only after loadEnd or refreshComplete, and becomes false again on
     * refresh or markLoadingData(true).
     */
    var isLoading = false
    var isLoadEnd = false
    var mRefreshComplete = false
    override var lifeCircleListener: LifeCycleListener? = null

    private fun markIsLoading() {
        isLoadEnd = false
        isLoading = true
    }

    override fun loadEnd() {
        isLoadEnd = true
        isLoading = false
    }

    override fun resetRefresh() {
        mRefreshComplete = false
    }

    override fun refresh() {
        markIsLoading()
    }

    fun loadNetError() {
        loadEnd()
    }

    fun markLoadingData(isLoadingData: Boolean) {
        if (isLoadingData)
            markIsLoading()
        else
            loadEnd()
    }

    /**
     * For example, refresh sets isLoadEnd=false and isLoading=true, giving false; a later loadEnd
     * flips both flags, giving true.
     */
    open fun readyToLoadMore(): Boolean {
        return (isLoadEnd && !isLoading)
    }

    override fun refreshComplete() {
        mRefreshComplete = true
        isLoadEnd = true
        isLoading = false
    }

    /**
     * Clears all three flags, so more loading stays blocked until loadEnd or refreshComplete runs
     * again.
     */
    open fun revertStatus() {
        resetRefresh()
        isLoadEnd = false
        isLoading = false
    }

    fun sendEvent(action: String) {
        sendEvent(action, null)
    }

    protected fun <T> jsonToModuleObj(moduleObj: Any?, clazz: Class<T>): T? {
        return jsonObjToObj(moduleObj, clazz)
    }

    protected fun <T> jsonToModuleList(moduleObj: Any?, clazz: Class<T>): ArrayList<T> {
        return jsonObjToList(moduleObj, clazz)
    }

    /**
     * With no eventData set, the event is dropped; LiveData's value setter must be called on the
     * main thread.
     */
    fun sendEvent(action: String, bundle: Bundle?) {
        eventData?.run {
            value = ActionEvent(action, bundle)
        }
    }

    fun inflateView(layoutId: Int): View {
        return LayoutInflater.from(context).inflate(layoutId, null)
    }

    /**
     * The prefs name joins pageKey and key, so modules with the same key on different pages keep
     * separate stores; null when no valid context exists.
     */
    fun getModuleSp(): SharedPrefsHelper? {
        return getValidContext()?.run {
            return SharedPrefsHelper.getInstance(this, pageKey + "" + key)
        }
    }

    fun getValidContext(): Context? {
        return context?.run {
            // A finishing Activity yields null; any context that is not an Activity is returned
            // unchanged.
            return when ((this as? Activity)?.isFinishing) {
                true -> null
                else -> this
            }
        }
    }

    fun cacheJson(cacheKey: String, any: Any?) {
        if (any == null) return
        getModuleSp()?.apply {
            putString(cacheKey, gs.toJson(any))
        }
    }

    /**
     * The reified type is captured through TypeToken so generic types such as lists deserialize
     * correctly; malformed JSON or any other exception gives null.
     */
    inline fun <reified T> getCachedJson(cacheKey: String): T? {
        return try {
            gs.fromJson(getModuleSp()?.getString(cacheKey), object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    fun cacheString(cacheKey: String, str: String?) {
        if (str == null) return
        getModuleSp()?.apply {
            putString(cacheKey, str)
        }
    }

    fun getCachedString(cacheKey: String): String? {
        return getModuleSp()?.run {
            getString(cacheKey)
        }
    }

    /**
     * Converts a loosely typed value, such as a parsed map, into T by writing it to JSON and
     * reading it back; failures print the stack trace and return null.
     */
    inline fun <reified T> Any?.toDataClass(): T? {
        return if (this == null) null else try {
            gs.fromJson(gs.toJson(this), object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only stored when needCache is true, under moduleDataCacheKey, which getCachedModuleData
     * reads back; serialization errors are silently ignored.
     */
    fun cacheModuleData(data: Any?) {
        if (data == null) return
        if (needCache) {
            try {
                cacheString(moduleDataCacheKey, gs.toJson(data))
            } catch (e: Exception) {
            }
        }
    }

    inline fun <reified T> getCachedModuleData(): T? {
        return try {
            gs.fromJson(getModuleSp()?.getString(moduleDataCacheKey), object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    //sends a legoCallNative event carrying the module key, url and data
    fun callNative(url: String?, data: Any?) {
        // A null or blank url sends nothing.
        if (url.isNullOrBlank()) {
            return
        }
        HashMap<String, Any?>().apply {
            this["moduleKey"] = key
            this["url"] = url
            this["data"] = data
            sendDataEvent("legoCallNative", this)
        }
    }

    //call native method by path,just prefix the legoCallNative scheme and host
    fun callNativeByPath(path: String?, data: Any?) {
        if (path.isNullOrBlank()) {
            return
        }
        val startPrefix = "/"
        val startEvent = "legoCallNative://lego.example"
        callNative("${if (path.startsWith(startPrefix)) startEvent else "$startEvent/"}$path", data)
    }

    fun sendDataEvent(action: String, mapData: HashMap<String, Any?>?) {
        eventData?.run {
            // The map travels in the event's data property, and the bundle stays null.
            value = ActionEvent(action, null).apply { data = mapData }
        }
    }

    companion object {
        const val moduleDataCacheKey = "module_data"
    }
}
