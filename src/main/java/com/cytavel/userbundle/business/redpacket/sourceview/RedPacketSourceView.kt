/*
 * Hosts an endlessly looping, auto-advancing image banner with a dot indicator. The init block
 * inflates the layout hidden, then wires the RecyclerView with a PagerSnapHelper,
 * CoolBannerLayoutManager and a BannerAdapter. initBanner then loads the URLs, shows the view and
 * jumps far into the looping range. Auto-play is switched only through setPlaying, which posts or
 * cancels AutoScrollTask. Touches, attach and detach, and window visibility all call it. The task
 * then re-posts itself every autoScrollInterval milliseconds. The scroll listener and the task
 * both keep the indicator on the page at first visible position modulo pageCount.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.caltalor.hzk.R

class RedPacketSourceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The touch-down point is stored so that ACTION_MOVE can measure how far the finger has
     * travelled horizontally and vertically.
     */
    private var touchDownX = 0
    private var touchDownY = 0
    var currentPosition = 0
    /**
     * This flag prevents the scroll task from being posted twice and tells setPlaying whether
     * there is anything to cancel.
     */
    private var playing = false
    private var multiplePages = false
    var onPagerClickListener: OnPagerClickListener? = null

    var autoScrollInterval = 5000
    private var pageCount = 1
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the
     * scroll task runs there.
     */
    val autoScrollHandler = Handler()
    private var adapter: BannerAdapter
    private val autoScrollTask = AutoScrollTask()
    lateinit var layoutManager: CoolBannerLayoutManager

    fun updateIndicator() {
        if (!multiplePages) return
        if (pageCount <= 1) return
        // Example: with 3 pages and first visible item 3001, dot 1 is lit.
        findViewById<BannerIndicator>(R.id.pagesDot).position = layoutManager.findFirstVisibleItemPosition() % pageCount
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.user_layout_red_source, this)
        val snapHelper = PagerSnapHelper()
        // inflate with a root returns the root, so this hides the whole banner until initBanner
        // makes it visible.
        view.visibility = View.GONE
        snapHelper.attachToRecyclerView(findViewById(R.id.recyclerView))
        layoutManager = CoolBannerLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        adapter = BannerAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateIndicator()
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x.toInt()
                touchDownY = ev.y.toInt()
                // The parent is blocked from intercepting at touch-down, and each move then
                // decides again who keeps the gesture.
                parent.requestDisallowInterceptTouchEvent(true)
                setPlaying(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                val dx = moveX - touchDownX
                val dy = moveY - touchDownY
                // The banner keeps the gesture while it is mostly horizontal. Example: dx 30 and
                // dy 50 gives 60 > 50, so it keeps it. dx 20 and dy 50 gives 40 < 50, so the
                // parent may take it and scroll vertically.
                parent.requestDisallowInterceptTouchEvent(Math.abs(dx) * 2 > Math.abs(dy))
                setPlaying(false)
            }
            MotionEvent.ACTION_UP -> {
                setPlaying(true)
            }
            MotionEvent.ACTION_CANCEL -> {
                setPlaying(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun initBanner(data: ArrayList<String>) {
        // Auto-play is stopped before the data is swapped, so no pending task scrolls with the old
        // page count.
        setPlaying(false)
        pageCount = data.size
        adapter.setBanners(data)
        adapter.setOnPageClickListener(onPagerClickListener)
        visibility = View.VISIBLE
        //设置初始item
        if (pageCount > 1) {
            // Starting at pageCount × 1000 leaves about a thousand loops of room to swipe
            // backwards. Because this value is a multiple of pageCount, it maps to the first
            // banner: with 3 pages, 3000 % 3 = 0.
            currentPosition = pageCount * 1000
            findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(currentPosition)
            setPlaying(true)
            multiplePages = true
        } else {
            currentPosition = 0
            multiplePages = false
        }

        if (multiplePages) {
            findViewById<BannerIndicator>(R.id.pagesDot).visibility = View.VISIBLE
            findViewById<BannerIndicator>(R.id.pagesDot).number = pageCount
        } else {
            findViewById<BannerIndicator>(R.id.pagesDot).visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPlaying(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        when (visibility) {
            // Only VISIBLE and GONE change playback; INVISIBLE leaves the current state as it is.
            View.VISIBLE -> setPlaying(true)
            View.GONE -> setPlaying(false)
        }
        super.onWindowVisibilityChanged(visibility)
    }

    @Synchronized
    fun setPlaying(shouldPlay: Boolean) {
        val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter ?: return
        // The adapter reports 0 or 1 items as they are and Int.MAX_VALUE otherwise, so the count
        // exceeds 2 only in looping mode. A single banner therefore never auto-scrolls.
        if (!playing && shouldPlay && adapter.itemCount > 2) {
            autoScrollHandler.postDelayed(autoScrollTask, autoScrollInterval.toLong())
            playing = true
        } else if (playing && !shouldPlay) {
            // Passing null clears everything queued on this handler, including anything else
            // posted to the public autoScrollHandler.
            autoScrollHandler.removeCallbacksAndMessages(null)
            playing = false
        }
    }

    inner class AutoScrollTask : Runnable {
        override fun run() {
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            // currentPosition is taken from the visible page here, so manual swipes are followed.
            val visiblePosition = layoutManager.findFirstVisibleItemPosition()
            if (visiblePosition != RecyclerView.NO_POSITION) currentPosition = visiblePosition
            // The list scrolls one item forward from the visible page, and the modulo mapping
            // turns the ever-growing position back into a banner index.
            recyclerView.smoothScrollToPosition(currentPosition + 1)
            currentPosition++
            updateIndicator()
            // The task re-posts itself, so it repeats until setPlaying(false) removes it from the
            // handler.
            autoScrollHandler.postDelayed(this, autoScrollInterval.toLong())
        }
    }

    interface OnPagerClickListener{
        /**
         * The index passed is already wrapped into the range 0 to banner count − 1 by
         * BannerAdapter.
         */
        fun onPageClick(index: Int)
    }
}
