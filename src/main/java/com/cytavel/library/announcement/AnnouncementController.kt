/*
 * Runs announcements for one page by pairing a DataQueue with an AnnouncementLooper. init must run
 * first, because it creates the lateinit queue and looper that setListener, getCurrentAnnouncement
 * and the page callbacks use. onPageIn loads data. A failed load or a non-empty list starts the
 * looper. An empty or null list stops the looper, releases the queue and tells the listener
 * onEmpty. onPageOut only stops the looper.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.presenter.AnnouncementPresenter

class AnnouncementController : AnnouncementPresenter {

    private var listener: AnnouncementListener? = null

    /**
     * A value of -1 marks that init has not run yet. onPageIn rejects any negative type, so
     * passing a negative noticeType to init also fails there.
     */
    private var noticeType = -1
    private lateinit var context: Context
    private lateinit var dataQueue: DataQueue
    private lateinit var looper: AnnouncementLooper

    fun getCurrentAnnouncement(): AnnouncementModel? = looper.currentAnnouncement()

    fun setListener(listener: AnnouncementListener) {
        this.listener = listener
        looper.setListener(listener)
    }

    /**
     * Tracks a click on the announcement currently shown; it does nothing when none is shown, and
     * tracking errors are swallowed.
     */
    fun reportClick() {
        try {
            val model = looper.currentAnnouncement()
            if (model != null) {
                UbtTracker.getInstance().track(ClickButtonEvent("platform", "library_announcement", "click_announcement").apply {
                    putAllBusinessInfo(hashMapOf("id" to model.id.toString(), "scene" to model.type.toString()))
                })
            }
        } catch (e: Exception) {
        }
    }


    override fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        this.noticeType = noticeType
        this.context = context
        this.dataQueue = DataQueue(noticeType, cacheFirst)
        this.looper = AnnouncementLooper(context, dataQueue)
    }


    override fun onPageIn() {
        if (noticeType < 0) {
            throw IllegalStateException("请在pageIn之前调用init方法进行初始化,并传入正确的notice类型!!")
        }
        dataQueue.setListener(object : DataQueue.Listener {
            // The looper is started even when loading fails.
            override fun onLoadFailed() {
                looper.start()
            }

            override fun onLoaded(list: MutableList<AnnouncementModel>?) {
                if (list.isNullOrEmpty()) {  //没有消息啊  释放内存
                    looper.stop()
                    dataQueue.release()
                    listener?.onEmpty()
                } else {
                    looper.start()
                }
            }
        })
        dataQueue.load(context)
    }

    override fun onPageOut() {
        looper.stop()

    }
}
