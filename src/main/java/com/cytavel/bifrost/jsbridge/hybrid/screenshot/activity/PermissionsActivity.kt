package com.cytavel.bifrost.jsbridge.hybrid.screenshot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * A screen without a view that asks the system for the given permissions and broadcasts the
 * answer (action_permissions_response, the names and their results) to PermissionsUtils.
 */
class PermissionsActivity : Activity() {

    private var permissions: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: arrayOf()
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_RESPONSE).apply {
            putExtra(EXTRA_PERMISSIONS, permissions)
            putExtra(EXTRA_RESULTS, grantResults)
        })
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 4101
        private const val EXTRA_PERMISSIONS = "extra_permissions"
        private const val EXTRA_RESULTS = "extra_permissions_result"
        private const val ACTION_RESPONSE = "action_permissions_response"

        fun startForResult(context: Context, permissions: Array<String>) {
            val intent = Intent(context, PermissionsActivity::class.java)
                .putExtra(EXTRA_PERMISSIONS, permissions)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
