/*
 * Builds click and expose events under the fixed category "platform", copies any supplied
 * business-info map into them and hands them to UbtTracker.getInstance(). Both functions are
 * internal, so only their own module can call them.
 */
package com.cytavel.userbundle.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import java.util.HashMap

//"platform" 类别埋点
internal fun trackPlatformClick(pageID:String,
                                buttonName:String,
                                businessInfo: HashMap<String, String>? = null){

    val clickButton= ClickButtonEvent("platform", pageID, buttonName)

    // A null map adds no business fields, and no systemcode field is added here, unlike the login
    // events.
    businessInfo?.let { clickButton.putAllBusinessInfo(it) }

    UbtTracker.getInstance().track(clickButton)
}

internal fun trackPlatformExposeEvent(pageId: String,
                                      moduleId: String,
                                      contentId:String,
                                      businessInfo: HashMap<String, String>? = null) {

    val exposeEvent = ExposeEvent(
        "platform", pageId, moduleId,
        contentId, 1
    )

    businessInfo?.let { exposeEvent.putAllBusinessInfo(it) }

    UbtTracker.getInstance().track(exposeEvent)
}
