/*
 * AppCompat host that shows one FlutterHostFragment in R.id.container and passes back presses and
 * activity results to it. onCreate hides the action bar and makes the window transparent when
 * background_mode asks for it. It then sets the layout, makes the status bar transparent on API
 * 21+, and reuses a fragment restored by tag or adds a new one built from the Intent extras.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

import io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode

import java.util.HashMap

open class FlutterHostAppCompatActivity : AppCompatActivity(), LifecycleOwner {
    /**
     * Created lazily on the first findCachedView call.
     */
    private var viewCache: HashMap<Int?, View?>? = null

    /**
     * Set in onCreate, either to the fragment restored by tag or to a new one.
     */
    private var hostFragment: FlutterHostFragment? = null

    /**
     * 获取背景模式配置（从 Intent 的 background_mode 获取，默认为 opaque）
     */
    open fun getBackgroundMode(): BackgroundMode {
        return if (intent.hasExtra("background_mode")) {
            val mode =
                intent.getStringExtra("background_mode")
            // The extra must exactly match a BackgroundMode constant name, such as "transparent";
            // any other value makes valueOf throw IllegalArgumentException.
            BackgroundMode.valueOf(mode ?: "")
        } else {
            BackgroundMode.opaque
        }
    }

    /**
     * 背景模式为透明时，将 Activity 窗口背景设为透明
     */
    private fun applyTransparentBackground() {
        val mode = getBackgroundMode()
        // Only transparent changes the window; opaque or a missing extra leaves the theme
        // background unchanged.
        if (mode == BackgroundMode.transparent) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 允许窗口内容延伸到屏幕边界之外
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
    }

    /**
     * 设置透明状态栏，内容延伸到状态栏区域
     */
    private fun setupTransparentStatusBar() {
        // Failures are swallowed so a window that rejects these calls does not stop onCreate.
        try {
            val window =
                window

            // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS —— 允许后续设置 statusBarColor
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // 状态栏设为全透明
            window.statusBarColor = Color.TRANSPARENT

            val decorView = window.decorView
            // 允许内容延伸到状态栏区域
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } catch (e: Exception) {
        }
    }

    /**
     * find cachedView in cache, and return. If no cached View, find in view tree, and cache.
     *
     * @param resId view id
     * @return cached view
     */
    open fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int?, View?>()
        }
        // On a miss, whatever findViewById returns is stored, including null. A stored null reads
        // back as a miss, so absent ids are looked up again on each call.
        var view: View? = viewCache!!.get(resId)
        if (view == null) {
            view = findViewById<View?>(resId)
            viewCache!!.put(resId, view)
        }
        return view
    }

    /**
     * clear the cache view if needed
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment also receives the result, and its handleActivityResult rewrites the data
        // through FlutterBoostManager.buildResultIntent.
        if (hostFragment != null) {
            hostFragment!!.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // super is not called, so back handling belongs entirely to the fragment; with no
        // fragment, back does nothing.
        if (hostFragment != null) {
            hostFragment!!.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 隐藏 ActionBar
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }

        // 透明背景模式下将窗口背景设为透明
        applyTransparentBackground()

        setContentView(R.layout.activity_host)

        // Android 5.0 及以上设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransparentStatusBar()
        }

        // After recreation the FragmentManager has already re-added the fragment under this tag,
        // so reusing it avoids stacking a second FlutterHostFragment.
        hostFragment = getSupportFragmentManager()
            .findFragmentByTag(FlutterHostFragment::class.java.getSimpleName()) as? FlutterHostFragment
        if (hostFragment == null) {
            hostFragment = FlutterHostFragment()
            val intent = getIntent()
            hostFragment!!.setArguments(intent?.getExtras())
            getSupportFragmentManager()
                .beginTransaction()
                .add(
                    R.id.container,
                    hostFragment!!,
                    FlutterHostFragment::class.java.getSimpleName()
                )
                .show(hostFragment!!)
                .commitAllowingStateLoss()
        }
    }
}
