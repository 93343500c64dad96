/*
 * Inflates layouts ahead of time on one background thread and hands the finished views out by key.
 * Callers queue PreloadItem entries through addView, preloadLayout or preloadByModuleCache.
 * startInflate then submits them to the executor, but only after setEnable(true). Each finished
 * view is pushed onto a per-key deque in viewMap, and getLayout polls it, so each preloaded view
 * is handed out at most once.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.cytavel.library.lego.engine.cache.PreloadManager
import com.cytavel.library.lego.engine.support.cache.LegoPageCache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque

class PreloadViewManager : PreloadManager {

    /**
     * Items are only appended here and never removed, so each startInflate pass submits again
     * every item that is not inflating or cancelled.
     */
    var mViews: MutableList<PreloadItem> = CopyOnWriteArrayList()
    /**
     * Starts false, so nothing inflates until setEnable(true) is called and startInflate runs
     * after it.
     */
    private var enable = false

    /**
     * With a single worker, inflation tasks run one at a time in submission order, and setView is
     * only reached from this thread.
     */
    private val mThreadPool: ExecutorService = Executors.newSingleThreadExecutor()
    private val viewMap: ConcurrentHashMap<String, LinkedBlockingDeque<View>> = ConcurrentHashMap()




    private fun asyncInflate(context: Context, item: PreloadItem?) {
        if (item == null || item.layoutResId == 0) {
            return
        }
        if (item.inflating || !enable) {
            return
        }
        inflateWithThreadPool(context, item)
    }








    /**
     * Returns 0 when the name is not a layout in the app package or the lookup throws; callers
     * treat 0 as "skip".
     */
    private fun getLayoutId(mContext: Context, str: String): Int {
        var resId = 0
        try {
            resId = mContext.resources.getIdentifier(str, "layout", mContext.packageName)
        } catch (e: Exception) {
        }

        return resId
    }



    private fun inflateViews(context: Context?) {
        if (mViews.isNotEmpty() && enable && context != null) {
            for (item in mViews) {
                asyncInflate(context, item)
            }
        }
    }




    private fun inflateWithThreadPool(context: Context, item: PreloadItem) {
        this.mThreadPool.execute {
            // Checked again on the worker thread, because the item may have been cancelled or
            // started between submission and execution.
            if (!item.inflating && !item.cancelled) {
                try {
                    onAsyncInflateStart(item)
                    // attachToRoot is false, so parent only supplies layout params and the view
                    // stays detached until the caller adds it.
                    item.view = BasicInflater(context).inflate(
                        item.layoutResId, item.parent,
                        false
                    )
                    onAsyncInflateEnd(item, true)
                } catch (e: RuntimeException) {
                    // A failed inflation clears the flag but stores nothing, so that attempt adds
                    // no view under the key.
                    onAsyncInflateEnd(item, false)
                }

            }
        }
    }



    private fun onAsyncInflateEnd(item: PreloadItem, success: Boolean) {
        item.inflating = false
        if (success) {
            setView(item.inflateKey, item.view)
        }
    }



    private fun onAsyncInflateStart(item: PreloadItem) {
        item.inflating = true
    }



    private fun setView(key: String, view: View?) {
        if (view == null) {
            return
        }
        // The deque is created for a key on first use. Views are added at the tail and polled from
        // the head, so the oldest is handed out first.
        var stack: LinkedBlockingDeque<View>? = this.viewMap[key]
        if (stack == null) {
            stack = LinkedBlockingDeque()
            this.viewMap[key] = stack
        }
        stack.add(view)
    }

    override fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int) {
        for (i in 0 until count) {
            mViews.add(PreloadItem(
                layoutKey,
                layoutId,
                parent
            ))
        }
    }

    /**
     * Returns null when the key is unknown or its views are used up; context is not used.
     */
    override fun getLayout(key: String, context: Context?): View? {
        return viewMap[key]?.poll()
    }

    /**
     * Queues count items for each cached pre-layout entry whose name resolves to a layout id,
     * skipping empty or unknown names, then starts inflation. For example, an entry with count 3
     * adds three items under its layoutKey.
     */
    override fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup?) {
        context ?: return

        val preDataList = LegoPageCache(context, pageKey).loadPreLayouts()
        if (preDataList != null) {
            for (preLayout in preDataList) {
                if (preLayout.layoutResName.isEmpty()) {
                    continue
                }
                val layoutId = getLayoutId(context, preLayout.layoutResName)
                if (layoutId == 0) {
                    continue
                }
                for (i in 0 until preLayout.count) {
                    mViews.add(
                        PreloadItem(
                            preLayout.layoutKey,
                            layoutId,
                            parent
                        )
                    )
                }
            }
        }



        startInflate(context)
    }

    override fun preloadLayout(
        context: Context?,
        layoutKey: String,
        layoutId: Int,
        parent: ViewGroup?,
        count: Int
    ) {
        for (i in 0 until count) {
            mViews.add(
                PreloadItem(
                    layoutKey,
                    layoutId,
                    parent
                )
            )
        }

        startInflate(context)
    }

    override fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    override fun startInflate(context: Context?) {
        inflateViews(context)
    }


    /**
     * Inflater used on the worker thread. It resolves bare tag names against a few framework
     * packages before the base class tries.
     */
    private class BasicInflater(context: Context) : LayoutInflater(context) {

        companion object {
            private val classPrefixes: Array<String> = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }

        /**
         * Reuses an AppCompatActivity's delegate as Factory2, so AppCompat widgets replace
         * framework tags as they would when inflating on the activity.
         */
        init {
            if (context is AppCompatActivity) {
                (context.delegate as? LayoutInflater.Factory2)?.let {
                    LayoutInflaterCompat.setFactory2(this, it)
                }
            }
        }



        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        /**
         * Tries each prefix in turn, so "TextView" becomes android.widget.TextView. A
         * ClassNotFoundException moves on to the next prefix, and if none match, the base class
         * applies its own default prefix.
         */
        override fun onCreateView(s: String, attributeSet: AttributeSet): View {
            for (prefix in classPrefixes) {
                try {
                    val view = createView(s, prefix, attributeSet)
                    if (view != null) {
                        return view
                    }
                } catch (e: ClassNotFoundException) {
                }

            }
            return super.onCreateView(s, attributeSet)
        }
    }
}
