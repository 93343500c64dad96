/*
 * Declares the callbacks a caller receives while a reward video loads and plays, plus a no-op base
 * class for callers that need only some of them.
 */
package com.cytavel.rewardad.loader

/**
 * 视频播放回调接口
 *
 * 定义激励视频广告加载和播放的生命周期回调方法
 */
interface AdLoadCallback {
    /**
     * 广告加载成功
     */
    fun onAdLoaded()

    /**
     * 广告加载失败
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    fun onAdError(errorCode: Int, message: String?)

    /**
     * 广告准备就绪，可以展示
     */
    fun onAdReady()

    /**
     * 视频播放开始
     */
    fun onVideoStarted()

    /**
     * 视频播放完成
     */
    fun onVideoCompleted()

    /**
     * 广告点击了关闭按钮
     */
    fun onAdClosed()

    /**
     * 声音关闭或打开回调
     *
     * @param isMute true: 声音关闭, false: 声音打开
     */
    fun onMuteChanged(isMute: Boolean)

    /**
     * 空实现，用于不需要处理回调时使用
     */
    open class EmptyAdLoadCallback : AdLoadCallback {

        // Every method is empty, so a subclass overrides just the events it handles; these
        // overrides stay open because the class is open.
        @Override
        override fun onAdLoaded() {
        }

        @Override
        override fun onAdError(errorCode: Int, message: String?) {
        }

        @Override
        override fun onAdReady() {
        }

        @Override
        override fun onVideoStarted() {
        }

        @Override
        override fun onVideoCompleted() {
        }

        @Override
        override fun onAdClosed() {
        }

        @Override
        override fun onMuteChanged(isMute: Boolean) {
        }
    }
}
