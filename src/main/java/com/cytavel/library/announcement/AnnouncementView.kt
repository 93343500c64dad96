/*
 * Banner view that shows rotating announcements and delegates loading and rotation to an
 * AnnouncementController. The constructor inflates the layout, applies XML styling, and installs a
 * click handler. That handler opens the current announcement's skipUrl through the configured
 * handler and tracks the click. init must be called before onPageIn, because it initializes the
 * controller and attaches the listener. The listener hides the view when the list is empty and
 * fills the text and jump icon on each shown item. Page-in and page-out also emit page-view
 * tracking events around the controller calls.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapGuard
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.presenter.AnnouncementPresenter
import com.caltalor.hzk.R

class AnnouncementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), AnnouncementPresenter {

    var announcementController: AnnouncementController = AnnouncementController()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_announcement_new, this)

        // Created once per view, so the double-tap check spans every click on this view.
        val guard = DoubleTapGuard()

        this.setOnClickListener {
            if (guard.isNotDoubleTap()) {
                val model = announcementController.getCurrentAnnouncement()
                if (model != null) {
                    // A null skipUrl is passed as an empty string. If skipUrlHandler() returns
                    // null, nothing is opened, but the click is still tracked.
                    AnnouncementConfig.configuration.skipUrlHandler()?.invoke(context, model.skipUrl
                            ?: "")
                    try {
                        UbtTracker.getInstance().track(ClickButtonEvent("platform", "library_announcement", "click_announcement").apply {
                            putAllBusinessInfo(hashMapOf("id" to model.id.toString(), "scene" to model.type.toString()))
                        })
                    } catch (e: Exception) {
                    }
                }
            }
        }


        // Each attribute falls back to a default when absent: white text, the two built-in icons,
        // and all visibility flags true.
        val typedList: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.AnnouncementView, 0, 0)
        try {
            findViewById<TextView>(R.id.tv_content).apply {
                setTextColor(typedList.getColor(R.styleable.AnnouncementView_text_color, Color.WHITE))
                // The size is set in pixels. An explicit dimension is already resolved to pixels,
                // and the 13f fallback is also used as raw pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, typedList.getDimension(R.styleable.AnnouncementView_text_size, 13f))
            }
            findViewById<ImageView>(R.id.iv_notify_icon).setImageResource(typedList.getResourceId(R.styleable.AnnouncementView_left_icon, R.drawable.ic_notice_left))
            findViewById<ImageView>(R.id.iv_jump_icon).setImageResource(typedList.getResourceId(R.styleable.AnnouncementView_right_icon, R.drawable.ic_notice_right))
            findViewById<ImageView>(R.id.iv_notify_icon).visibility = if (typedList.getBoolean(R.styleable.AnnouncementView_left_icon_visible, true)) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_jump_icon).visibility = if (typedList.getBoolean(R.styleable.AnnouncementView_right_icon_visible, true)) View.VISIBLE else View.GONE
            this.visibility = if (typedList.getBoolean(R.styleable.AnnouncementView_view_visible, true)) View.VISIBLE else View.GONE
        } catch (e: Exception) {

        } finally {
            // Runs even when styling throws, so the TypedArray is always returned.
            typedList.recycle()
        }
        // Applies the default background only when the XML did not set one.
        if (background == null) {
            background = ContextCompat.getDrawable(context, R.drawable.bg_announcement)
        }
    }

    override fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        announcementController.init(context, noticeType, cacheFirst)
        // The listener is attached only here, so the view stays hidden on empty data or is updated
        // on show only after init.
        announcementController.setListener(object : AnnouncementListener {

            override fun onEmpty() {
                visibility = View.GONE
            }

            override fun onShow(announcementModel: AnnouncementModel) {
                findViewById<TextView>(R.id.tv_content).apply {
                    text = announcementModel.content
                }
                visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_jump_icon).apply {
                    // The jump arrow is shown only when the announcement has a non-empty skipUrl.
                    visibility = if (announcementModel.skipUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

                try {
                    // Each shown announcement sends one exposure event keyed by its id; tracking
                    // failures are ignored.
                    UbtTracker.getInstance().track(ExposeEvent("platform", "library_announcement", "expose_announcement", announcementModel.id.toString(), 1).apply {
                        putAllBusinessInfo(hashMapOf("id" to announcementModel.id.toString(), "scene" to announcementModel.type.toString()))
                    })
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Loading starts before the page-view event, so a tracking failure cannot block it.
     */
    override fun onPageIn() {
        announcementController.onPageIn()

        try {
            UbtTracker.getInstance().track(PageViewEvent("platform", "library_announcement"))
        } catch (e: Exception) {
        }
    }

    /**
     * The page-out event is tracked before the looper stops.
     */
    override fun onPageOut() {
        try {
            UbtTracker.getInstance().track(PageViewOutEvent("platform", "library_announcement"))
        } catch (e: Exception) {
        }
        announcementController.onPageOut()
    }
}
