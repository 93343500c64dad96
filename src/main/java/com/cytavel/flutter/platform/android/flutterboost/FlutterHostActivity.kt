package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.idlefish.flutterboost.containers.BoostFlutterActivity

import java.util.HashMap

/**
 * A container fro Flutter View. As an entry for a Flutter application with a FlutterEngine.
 * This container can be used as an Activity in your App.
 */
open class FlutterHostActivity : BoostFlutterActivity(), LifecycleOwner {
    /**
     * Created on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int?, View?>? = null

    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int?, View?>()
        }
        var view: View? = viewCache!!.get(resId)
        // A cached null counts as a miss, so a view added to the tree later is still found.
        if (view == null) {
            view = findViewById<View?>(resId)
            viewCache!!.put(resId, view)
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page is FlutterHostFragment in R.id.container, with the Intent extras ("url", "url_param")
        // as its arguments, as the AppCompat and fragment hosts show it.
        setContentView(R.layout.activity_host)
        val hostFragment = FlutterHostFragment()
        hostFragment.setArguments(intent?.getExtras())
        getSupportFragmentManager().beginTransaction()
            .add(R.id.container, hostFragment, FlutterHostFragment::class.java.getSimpleName())
            .commitAllowingStateLoss()
    }

    open fun getUrlParams(): Map<String, Any?> {
        val intent = getIntent()
        // The Intent must carry a SerializableMap under "url_param", as FlutterNavigator puts it;
        // otherwise the cast fails. A null inner map becomes an empty map.
        val extra = intent.getSerializableExtra("url_param") as BoostFlutterActivity.SerializableMap
        return extra.map ?: kotlin.collections.HashMap<String, Any>()
    }

    protected open fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // super never sees the raw data. Its extras are rebuilt by the converter registered for
        // requestCode, or copied from all extras by default.
        super.onActivityResult(
            requestCode,
            resultCode,
            FlutterBoostManager.buildResultIntent(
                requestCode,
                resultCode,
                data
            )
        )
    }

    protected open fun restoreInstanceStateSafely(savedInstanceState: Bundle) {
        // Restore failures are swallowed, so the activity carries on without the restored state.
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
        }
    }

    /**
     * 安全恢复 Activity 状态（捕获异常）
     * @param savedInstanceState 系统保存的实例状态
     * @param persistentState 持久化状态（API 21+）
     */
    open fun restoreInstanceStateSafely(
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState)
        } catch (e: Exception) {
        }
    }

    open fun clearViewCache() {
        // No-op when no lookup has happened yet.
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
