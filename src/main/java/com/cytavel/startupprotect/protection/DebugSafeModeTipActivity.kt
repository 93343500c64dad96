/*
 * Debug screen with two buttons: one closes it, the other shows a crash-file explorer fragment
 * pointed at the crash directory. The fragment class is looked up by name at runtime, so this
 * module needs no compile-time reference to it.
 */
package com.cytavel.startupprotect.protection

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cytavel.startupprotect.R
import com.cytavel.startupprotect.utils.CrashDirUtils
import java.io.Serializable

class DebugSafeModeTipActivity : AppCompatActivity() {
    /**
     * 点击了文件浏览器按钮
     */
    private fun onExplorerClicked(view: View) {
        // The cast to a nullable Fragment lets a null instance end the click without doing
        // anything.
        val fragment = Class.forName("com.cytavel.doraemonkit.extension.kit.uihelper.crash.CrashFileExplorerFragment").newInstance() as Fragment? ?: return
        val bundle = Bundle()
        // The crash directory is passed to the fragment as a Serializable under the key "dir_key".
        bundle.putSerializable("dir_key", CrashDirUtils.getCrashDir(this) as Serializable?)
        fragment.arguments = bundle
        // replace removes whatever fragment R.id.container currently holds.
        this.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /**
     * 点击了关闭按钮
     */
    private fun onCloseClicked(view: View) {
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drm_activity_safe_mode_tip)
        findViewById<View>(R.id.txtExplorer).setOnClickListener { onExplorerClicked(it) }
        findViewById<View>(R.id.txtClose).setOnClickListener { onCloseClicked(it) }
    }

    fun onTipShown() {

    }
}
