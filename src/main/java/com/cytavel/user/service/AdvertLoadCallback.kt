/*
 * Two-method callback: one hands runnables to a queue, one signals completion.
 */
package com.cytavel.user.service

interface AdvertLoadCallback {

    /**
     * 加载引导广告需要加入引导页的任务队列
     */
    fun addQueue(runnable: Runnable)

    /**
     * 加载引导广告顺利执行完，需要加入登录或者首页
     */
    fun afterLoadAdvert()

}
