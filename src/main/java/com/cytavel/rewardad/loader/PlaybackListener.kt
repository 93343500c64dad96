/*
 * Declares the playback events a shown ad reports back, with an empty implementation for callers
 * that ignore them.
 */
package com.cytavel.rewardad.loader

/**
 * 视频播放监听器接口
 *
 * 定义广告视频播放过程中的关键事件回调
 */
interface PlaybackListener {
    fun onMuteChanged(muted: Boolean)

    fun onPlay()

    fun onPause()

    /**
     * 视频播放完成
     */
    fun onComplete()

    /**
     * 空实现，用于不需要处理回调时使用
     */
    class EmptyPlaybackListener : PlaybackListener {
        // This empty implementation is final, unlike EmptyAdLoadCallback, so it cannot be
        // subclassed.
        @Override
        override fun onMuteChanged(muted: Boolean) {
        }

        @Override
        override fun onPlay() {
        }

        @Override
        override fun onPause() {
        }

        @Override
        override fun onComplete() {
        }
    }
}
