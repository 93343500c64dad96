/*
 * Evaluates JavaScript expressions on one lazily created shared JSEngine and runs whole scripts
 * through a fresh engine per call. The scalar evaluators share a 100-entry LruCache keyed by
 * expression text that stores results as strings, so each cache hit is parsed back to the
 * requested type. The object and array evaluators skip the cache and return null on failure, while
 * execute posts work to MainJSEngine and reports through callbacks.
 */
package com.cytavel.magiccube.parser

import android.content.Context
import android.util.LruCache
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.JSEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.MainJSEngine
import com.quickjs.JSArray
import org.json.JSONArray
import org.json.JSONObject

object JSExcutor {
    /**
     * Neither the engine nor the cache is built until the first evaluate call touches them.
     */
    private val contextLazy: Lazy<JSEngine> = lazy { createEngine() }
    private val lruCacheLazy: Lazy<LruCache<String, String>> = lazy { createLruCache() }

    private val engine: JSEngine by contextLazy
    private val lruCache: LruCache<String, String> by lruCacheLazy

    private fun createEngine(): JSEngine = JSEngine()

    private fun createLruCache(): LruCache<String, String> = LruCache(100)

    private fun runScript(
        context: Context,
        logic: String,
        data: HashMap<String, Any>,
        success: (HashMap<String, Any>) -> Unit,
        error: (Throwable) -> Unit
    ) {
        try {
            val initializer = JSEngineInitializer(context)
            initializer.setLogic(logic)
            initializer.setData(Data(data))
            // Each script gets its own engine, released in finally once success returns, even if
            // the callback throws.
            val engine = initializer.build(true)
            try {
                success(engine.getResult())
            } finally {
                engine.release()
            }
        } catch (e: Throwable) {
            // Exceptions from building, running or the success callback itself all reach error, so
            // a failing success callback can be followed by an error call.
            e.printStackTrace()
            error(e)
        }
    }

    /**
     * A repeated expression is not re-evaluated; its cached text is returned, even text stored by
     * evaluateInt or evaluateBoolean.
     */
    fun evaluateString(jsExpression: String): String = if (lruCache.get(jsExpression) != null) {
        lruCache[jsExpression]
    } else {
        engine.evalString(jsExpression).apply {
            lruCache.put(jsExpression, this)
        }
    }

    @Throws(Throwable::class)
    fun execute(
        context: Context,
        logic: String,
        data: HashMap<String, Any>,
        success: (HashMap<String, Any>) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // The script runs on the JS engine's own thread
        MainJSEngine.post {
            runScript(context, logic, data, success, error)
        }
    }

    /**
     * Results are cached as text, so a hit is parsed back. For example, an expression first
     * evaluated by evaluateFloat is cached as its Float text, which is read as a number and then
     * converted to Int.
     */
    fun evaluateInt(jsExpression: String): Int = if (lruCache.get(jsExpression) != null) {
        // toInt truncates, so cached "2.7" gives 2.
        lruCache[jsExpression].toDouble().toInt()
    } else {
        engine.evalInt(jsExpression).apply {
            lruCache.put(jsExpression, toString())
        }
    }

    fun evaluateFloat(jsExpression: String): Float = if (lruCache.get(jsExpression) != null) {
        lruCache[jsExpression].toFloat()
    } else {
        engine.evalDouble(jsExpression).toFloat().apply {
            lruCache.put(jsExpression, toString())
        }
    }

    /**
     * A hit is parsed with toBoolean, so cached text counts as true only when it equals "true"
     * ignoring case; for example "1" gives false.
     */
    fun evaluateBoolean(jsExpression: String): Boolean = if (lruCache.get(jsExpression) != null) {
        lruCache[jsExpression].toBoolean()
    } else {
        engine.evalBoolean(jsExpression).apply {
            lruCache.put(jsExpression, toString())
        }
    }

    fun evaluateJsonObject(jsExpression: String): JSONObject? {
        try {
            val jsObject = engine.evalObject(jsExpression)
            jsObject?.let {
                return it.toJSONObject()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun evaluateJsonArray(jsExpression: String): JSONArray? {
        try {
            val jsObject = engine.evalObject(jsExpression)
            (jsObject as? JSArray)?.let {
                return it.toJSONArray()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun evaluateHashMap(jsExpression: String): HashMap<*, *>? {
        try {
            val jsObject = engine.evalObject(jsExpression)
            jsObject?.let {
                // The org.json result is written out as text and reparsed by fastjson into a
                // HashMap.
                return com.alibaba.fastjson.JSONObject.parseObject(it.toJSONObject().toString(0), HashMap::class.java)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun evaluateList(jsExpression: String): List<*>? {
        try {
            val jsObject = engine.evalObject(jsExpression)
            (jsObject as? JSArray)?.let {
                return com.alibaba.fastjson.JSONArray.parseArray(it.toJSONArray().toString(0), Any::class.java)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
}
