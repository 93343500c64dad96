package com.cytavel.library.lego.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.EngineHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private val gson by lazy { Gson() }

/**
 * Module data (parsed JSON: maps and lists) as an object of [clazz]; null when it does not fit.
 */
fun <T> jsonObjToObj(moduleObj: Any?, clazz: Class<T>): T? {
    moduleObj ?: return null
    return try {
        gson.fromJson(if (moduleObj is String) moduleObj else gson.toJson(moduleObj), clazz)
    } catch (e: Exception) {
        null
    }
}

/**
 * Module data holding a list, as a list of [clazz]; empty when it does not fit.
 */
fun <T> jsonObjToList(moduleObj: Any?, clazz: Class<T>): ArrayList<T> {
    val result = ArrayList<T>()
    moduleObj ?: return result
    return try {
        val json = if (moduleObj is String) moduleObj else gson.toJson(moduleObj)
        val type = TypeToken.getParameterized(ArrayList::class.java, clazz).type
        gson.fromJson<ArrayList<T>>(json, type) ?: result
    } catch (e: Exception) {
        result
    }
}

fun logWithTag(tag: String, vararg args: Any?) = ExposeLogger.logWithTag(tag, *args)

/**
 * The first list position on screen, or -1 (for the first span of a staggered grid).
 */
fun RecyclerView.findExposureFirst(): Int {
    return when (val manager = layoutManager) {
        is LinearLayoutManager -> manager.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> manager.findFirstVisibleItemPositions(null).minOrNull() ?: -1
        else -> -1
    }
}

/**
 * The last list position on screen, or -1.
 */
fun RecyclerView.findExposureLast(): Int {
    return when (val manager = layoutManager) {
        is LinearLayoutManager -> manager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
        else -> -1
    }
}

/**
 * Exceptions of exposure tracking, sent to the host's error log.
 */
object ExceptionReporter {
    @JvmStatic
    fun report(e: Throwable) = LegoLogger.ErrorReporter.report(e)
}

/**
 * Page-level errors (e.g. a failed module request) sent as a tracking event with their fields.
 */
object ErrorReporter {
    @JvmStatic
    fun report(name: String, params: HashMap<String, String>) {
        EngineHolder.getEngine()?.trackCustomEvent(name, "lego", params)
    }
}

fun log(vararg args: Any?) = ExposeLogger.log(*args)

/**
 * A millisecond time as HH:mm:ss.SSS, "-" for a stage not reached.
 */
val Long.timeFormat: String get() = ExposeLogger.formatTime(this)
