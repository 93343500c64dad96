/*
 * Reports a home event with a visibility int, scene and type.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页事件上报接口
 */
interface HomeEventReporter {
    fun report(context: Context,visible:Int, scene:String, type: String)
}
