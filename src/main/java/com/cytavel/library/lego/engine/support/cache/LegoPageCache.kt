/*
 * Stores a page's module list and pre-layout list as UTF-8 JSON files in the cache directory, with
 * one file of each kind per pageKey. Saves run on Dispatchers.IO in the lazily created engine
 * scope. They filter or annotate the entries, then either write the JSON or delete the file when
 * nothing is left. Loads read the whole file and parse it with Gson, returning null when the file
 * is missing or an exception is thrown. Saves are launched asynchronously while loadModules and
 * loadPreLayouts run synchronously, and nothing orders them, so a load right after a save may
 * still read the previous file.
 */
package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import android.util.TypedValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.engine.support.EngineSupport
import com.cytavel.library.lego.utils.ExposeLogger
import com.cytavel.library.lego.utils.FileHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lego page cache support
 */
class LegoPageCache(private val appContext: Context, private val pageKey: String) {

    /**
     * Created on first use by a save or by loadModulesAsync; clearCache releases it.
     */
    private val engine: EngineSupport by lazy {
        EngineSupport()
    }

    private fun cacheFile(context: Context): File {
        val dir = FileHelper.getCacheDir(context)
        // For pageKey "home" this gives the file name "hb_lego_cache_home".
        return File(dir, CACHE_DIR_NAME + "_" + pageKey)
    }

    /**
     * 获取资源名称
     */
 private fun resourceName(id: Int): String {
        return try {

            val typedValue = TypedValue()
            // With resolveRefs set to true, the value's string holds the resource's file path.
            appContext.resources.getValue(id, typedValue, true)

            val path = typedValue.string.toString()

            // 取路径最后一段，并去掉4个字符的扩展名
            val lastIndexOfRes = path.lastIndexOf("/")
            // For "res/layout/item_card.xml", the last "/" is at index 10, so substring(11, 20)
            // gives "item_card". A path too short for the cut throws, and the catch returns "".
            val resStr = path.substring(lastIndexOfRes + 1  , path.length - 4)
             resStr
        } catch (exp: Exception) {
             ""
        }
    }


    fun loadModules():List<ModuleEntity>?{
        var input: BufferedInputStream? = null
        return try {
            val cF = cacheFile(appContext)
            if (cF.exists()) {
                ExposeLogger.log("legolego", pageKey, "加载缓存文件 ", cF.absolutePath)
                input = BufferedInputStream(FileInputStream(cF))
                val text = String(input.readBytes(), Charsets.UTF_8)
                // Returning here still runs the finally block, which closes the stream. Malformed
                // JSON throws and ends in the null return.
                return Gson().fromJson(text, object : TypeToken<List<ModuleEntity>>() {}.type)
            }
            return null
        } catch (e: Exception) {
            return null
        } finally {
            try {
                input?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun saveModules(list:List<ModuleEntity>?) {
        engine.launch(Dispatchers.IO) {
            // 过滤非缓存的实体
            val cacheList = list?.filter { it.needCache == true }
            ExposeLogger.logLazy { "缓存模块：${cacheList?.toString() ?: ""}" }
            val outputFile = cacheFile(appContext)
            if (cacheList.isNullOrEmpty()) {
                //这里当取不到需要被缓存的模块时，也要清空缓存
                removeFile(outputFile)
                return@launch
            }

            writeJson(outputFile, cacheList)
        }
    }

    /**
     * 获取预布局文件
     */

    private fun preLayoutFile(context: Context): File {
        val dir = FileHelper.getCacheDir(context)
        return File(dir, PRE_LAYOUT_FILE_NAME + "_" + pageKey)
    }

    /**
     * onSuccess is never called when the load returns null, so the caller gets no signal for a
     * missing or unreadable cache.
     */
    fun loadModulesAsync(onSuccess:(List<ModuleEntity>)->Unit) {
        engine.launch(Dispatchers.IO) {
            val modules = loadModules()
            withContext(Dispatchers.Main) {
                modules?.let {
                    onSuccess(it)
                }
            }
        }

    }

    /**
     * 保存预布局实体数据
     */
    fun savePreLayouts(list:CopyOnWriteArrayList<PreLayoutEntity>){
        engine.launch(Dispatchers.IO)
        {
            // Each entity is changed in place before it is serialized, so the caller's objects
            // gain layoutResName. The list is iterated over a snapshot, so concurrent edits do not
            // affect this pass.
            list.forEach{

                it.layoutResName = resourceName(it.layoutId)

                ExposeLogger.log("legolego", "preload, 存布局缓存: key:${it.layoutKey}")
            }
            val outputFile = preLayoutFile(appContext)
            // This check comes after the loop, so an empty list skips resolution and just deletes
            // the file.
            if (list.isEmpty()) {
                removeFile(outputFile)
                return@launch
            }

            writeJson(outputFile, list)
        }
    }


    /**
     * Checks only the module file, not the pre-layout file.
     */
    fun hasCache(): Boolean  {
        return try {
            cacheFile(appContext).exists()
        } catch (e: Exception) {
            false
        }
    }


    fun clearCache(){

            // Only releases the scope; both cache files stay on disk.
            engine.release()
    }

    /**
     * 加载预布局实体数据
     */
    fun loadPreLayouts():List<PreLayoutEntity>?{

            var input: BufferedInputStream? = null
            try {

                val file = preLayoutFile(appContext)
                if (file.exists()) {
                    input = BufferedInputStream(FileInputStream(file))
                    val text = String(input.readBytes(), Charsets.UTF_8)
                    // Any exception is swallowed here, and the method falls through to the null
                    // return after closing the stream.
                    return Gson().fromJson(text, object : TypeToken<List<PreLayoutEntity>>() {}.type)
                }

            } catch (e: Exception) {
            } finally {
                try {
                    input?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
    }

    private fun writeJson(file: File, entity: Any?) {
        try {
            // Nothing is written if the file cannot be created.
            if (!FileHelper.createOrExistsFile(file)) {
                return
            }

            val json = Gson().toJson(entity)
            // FileOutputStream replaces any earlier content, and use closes the stream even when
            // write throws.
            BufferedOutputStream(FileOutputStream(file)).use {
                it.write(json.toByteArray(Charsets.UTF_8))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeFile(file: File) {
        try {
            // Delete failures are ignored, so the old file may remain.
            FileHelper.delete(file)
        } catch (e: Exception)
        {

        }

    }


    companion object {
        private const val PRE_LAYOUT_FILE_NAME = "hb_lego_pre_layout_file"
        private const val CACHE_DIR_NAME = "hb_lego_cache"
    }

}
