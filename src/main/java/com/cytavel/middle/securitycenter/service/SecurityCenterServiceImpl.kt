package com.cytavel.middle.securitycenter.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.middle.securitycenter.activity.SCFaceAuthActivity
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService

/**
 * The security centre's face-auth intro screen for other modules: SCFaceAuthActivity shows the
 * face-auth items (type "1") or the risk-declaration items (type "2") before face auth starts.
 */
class SecurityCenterServiceImpl : SecurityCenterService {

    override fun getSCFaceAuthActivityName(): String? = SCFaceAuthActivity::class.java.name

    override fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String) {
        open(context, SCFaceAuthActivity.AUTH_TYPE_FACE, authItems, url)
    }

    override fun getSCFaceDeclareActivity(): String? = SCFaceAuthActivity::class.java.name

    override fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String) {
        open(context, SCFaceAuthActivity.AUTH_TYPE_OTHER, authItems, url)
    }

    private fun open(context: Context?, authType: String, authItems: Array<String>, url: String) {
        context ?: return
        val intent = Intent(context, SCFaceAuthActivity::class.java)
            .putExtra(SCFaceAuthActivity.EXTRA_AUTH_TYPE, authType)
            .putExtra(SCFaceAuthActivity.EXTRA_AUTH_ITEMS, authItems)
            .putExtra(SCFaceAuthActivity.EXTRA_DETAILS_URL, url)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
