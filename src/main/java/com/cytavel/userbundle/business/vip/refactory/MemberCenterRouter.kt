/*
 * Starts the home path with bottomTab set to "me", then opens the member center path, so both
 * requests go out in that order.
 */
package com.cytavel.userbundle.business.vip.refactory

import android.content.Context
import android.os.Bundle
import com.cytavel.router.Router

object MemberCenterRouter {

    /**
     * 打开会员中心
     */
    @JvmStatic
    fun openMemberCenter(context: Context) {
        val bundle = Bundle()
        bundle.putString("bottomTab", "me")
        Router.createPathRequest(context, "/app/home").putExtras(bundle).start()
        Router.openPath(context, "/member_center")
    }
}
