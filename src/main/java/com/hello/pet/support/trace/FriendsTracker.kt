/*
 * Builds the friends-page red-dot exposure event and hands it, with the user id, to UbtReporter.
 */
package com.hello.pet.support.trace

import com.hello.pet.support.tracking.event.ExposeEvent2

/**
 * 好友页的埋点事件
 */
object FriendsTracker {
    // 好友红点曝光
    fun trackFriendsReddot(userId: String) {
        // contentId falls back to the module id.
        val event = ExposeEvent2("miaowa_app_friends","miaowa_app_friends_reddot")
        val params = HashMap<String, String>()
        params["userId"] = userId
        UbtReporter.trackExpose(event, params)
    }
}
