/*
 * Decides which list items count as exposed and reports each card exposure through the engine
 * tracker and the card's own callback. Scroll events drive it. When scrolling goes idle,
 * exposeDiff exposes only the positions that newly entered the exposed range. A zero-dy scroll
 * runs a full pass (refreshExpose, exposeVisibleItems, exposeRange), either at once or, when
 * isExposeEnabled is true, from a layout listener that onDataLoaded arms. Every pass ends in
 * exposeOnce, which uses scrolledCount as a pass counter so that a key is reported at most once
 * per pass.
 */
package com.cytavel.library.lego.support.expose

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.core.AdapterNotifier
import com.cytavel.library.lego.core.BaseCardAdapter
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.AbTestHelper
import com.cytavel.library.lego.utils.ExceptionReporter
import com.cytavel.library.lego.utils.findExposureFirst
import com.cytavel.library.lego.utils.findExposureLast
import com.cytavel.library.lego.utils.logWithTag

class ExposeScrollListener(
    legoRecyclerView: LegoRecyclerView,
    delegate: CardManager
) :
    RecyclerView.OnScrollListener() {

    /**
     * Holds the last nonzero vertical scroll delta; canExposeNow requires it to be 0.
     */
    private var scrollDy = 0

    private val recyclerView = legoRecyclerView

    /**
     * Counts network loads from onDataLoaded. refreshExpose compares this count and the fill count
     * with the snapshots to detect new data.
     */
    private var netDataCount = 0

    private var fillDataCount = 0

    private val cardManager = delegate

    /**
     * Set by onPause. It blocks the dedupe path in exposeRange and lets onResume re-expose.
     */
    private var paused = false

    private var snapshotNetCount = 0

    private var snapshotFillCount = 0

    /**
     * Null when the adapter is not an AdapterNotifier. Positions then get offset -1 and are never
     * exposed.
     */
    private val legoAdapter = legoRecyclerView.adapter as? AdapterNotifier

    /**
     * Keys already exposed through the dedupe path in exposeRange; resetExposeState does not clear
     * them.
     */
    private val exposedKeys = HashSet<String>()

    private var pendingFirst = -1

    private var pendingLast = -1

    /**
     * Incremented on each idle scroll state and each zero-dy scroll. It starts at -1, so the first
     * increment gives pass 0.
     */
    private var scrolledCount = -1

    private var pendingExpose = false

    /**
     * Maps each expose key to the scrolledCount at which it was last reported.
     */
    private val exposedScrollCounts = HashMap<String, Int>()

    /**
     * Pass at which the layout listener last ran, so the listener acts at most once per
     * scrolledCount value.
     */
    private var lastScrolledCount = -1

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Exposed range from the previous pass, or -1 after a reset; exposeDiff compares the new range
     * with it.
     */
    private var firstExposedPos = -1

    private var lastExposedPos = -1


    /**
     * Scans forward from 'from' to 'to' and returns the first position that isViewExposed accepts.
     * If none qualifies it returns 'from', so callers check that position again. Example: from 4
     * to 7 with only 6 exposed returns 6.
     */
    private fun findFirstExposable(from: Int, to: Int, view: RecyclerView): Int {
        var result = from
        var position = from

        while (from <= to) {
            val visible = isViewExposed(view, position)
            if (visible) {
                result = position
                return result
            } else if (position == to) {
                return result
            } else {
                ++position
            }
        }

        return result
    }


    /**
     * Asks the card itself through isValidExpose. Null means no card, a negative offset, no
     * recorded list location or a thrown exception, and the caller then falls back to the layout
     * config's checker.
     */
    private fun tryCustomExpose(
        position: Int,
        view: View,
        loc: IntArray,
        rv: RecyclerView
    ): Boolean? {
        val viewHolder = recyclerView.findAdapterPosition(position)

        val offsetPosition = legoAdapter?.findOffsetPosition(position) ?: -1

        val rvLoc = cardManager.getLayoutConfig().exposeChecker.rvLocInWindow ?: return null

        if (offsetPosition < 0 || viewHolder == null) {
            return null
        }

        return try {
            viewHolder.isValidExpose(
                view,
                loc,
                rv,
                rvLoc,
                cardManager.getLayoutConfig().exposeChecker.offsetTop,
                cardManager.getLayoutConfig().exposeChecker.offsetBottom
            )
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * The key combines the card's global id and the offset position, e.g. id 12 and offset 3 give
     * "12_3".
     */
    private fun buildExposeKey(card: BaseCardAdapter, offsetPosition: Int): String {
        return "${card.cardGlobalId}_$offsetPosition"
    }

    /**
     * Used by exposeDiff; skips positions that have no card holder or a negative offset.
     */
    private fun exposePosition(position: Int) {
        val viewHolder = recyclerView.findAdapterPosition(position) ?: return

        val offsetPosition = legoAdapter?.findOffsetPosition(position) ?: -1

        if (offsetPosition >= 0) {
            exposeOnce(viewHolder, offsetPosition)
        }
    }

    private fun updateVisibleRange(first: Int, second: Int) {
        this.pendingFirst = first
        this.pendingLast = second

        refreshExpose()
    }

    /**
     * Full pass: trims the laid-out range from both ends to exposed items, stores it as the
     * exposed range and exposes every position inside it.
     */
    private fun exposeVisibleItems(view: RecyclerView) {
        val from = findFirst(view)

        if (from < 0) {
            return
        }

        val to = findLast(view)

        if (to < 0) return

        val first = findFirstExposable(from, to, view)

        // findFirstExposable falls back to 'from', so this check stops the pass when nothing in
        // the range is exposed.
        if (!isViewExposed(view, first)) return

        val last = findLastExposable(to, first, view)

        if (last < first) return

        this.firstExposedPos = first

        this.lastExposedPos = last

        this.exposeRange(first, last)
    }

    /**
     * Stops at the first position without a card holder. When canExposeNow holds, keys already in
     * exposedKeys are skipped, and a key is added only after a successful expose. Otherwise every
     * position goes to exposeOnce, which still dedupes per pass.
     */
    private fun exposeRange(first: Int, last: Int) {
        var viewHolder: BaseCardAdapter?

        var position = first

        while (position <= last) {
            viewHolder = recyclerView.findAdapterPosition(position)

            if (viewHolder == null) {
                return
            }

            val offsetPosition = legoAdapter?.findOffsetPosition(position) ?: -1

            if (offsetPosition >= 0) {
                if (canExposeNow()) {
                    val key = buildExposeKey(viewHolder, offsetPosition)
                    if (!exposedKeys.contains(key)) {
                        if (exposeOnce(viewHolder, offsetPosition)) {
                            exposedKeys.add(key)
                        }
                    }
                } else {
                    exposeOnce(viewHolder, offsetPosition)
                }
            }

            if (position == last) {
                break
            } else {
                ++position
            }
        }
    }

    /**
     * Returns true when the card is reported, was already reported in this pass, or is the footer.
     * It returns false only when reporting throws. Example: key "12_3" recorded at pass 2 is
     * skipped while scrolledCount is 2 and is reported again at pass 3.
     */
    private fun exposeOnce(card: BaseCardAdapter, position: Int): Boolean {
        try {
            if (!"_footer".equals(card.cardKey)) {
                val key = buildExposeKey(card, position)

                val exposedCount = exposedScrollCounts[key]

                if (exposedCount != null) {
                    if (exposedCount == this.scrolledCount) {
                        return true
                    }
                }
                exposedScrollCounts[key] = scrolledCount
                logWithTag(
                    "legoexpose",
                    "exposetest, 实际曝光位置",
                    card.cardKey,
                    position,
                    "scrolledCount",
                    scrolledCount
                )
                //曝光
                reportExpose(card)

                //曝光回调
                card.onValidExpose(position)
            }
            return true
        } catch (ignored: Exception) {
            ExceptionReporter.report(ignored)
        }
        return false
    }

    /**
     * Engine tracking fires only for cards whose isFirstCard is true, while onValidExpose in
     * exposeOnce runs regardless.
     */
    private fun reportExpose(card: BaseCardAdapter) {
        if (card.isFirstCard()) {
            EngineHolder.getEngine()?.trackExpose(
                "platform",
                card.debugLabel, card.cardKey, null
            )
        }
    }


    /**
     * A view that is not laid out counts as not exposed. The card's own check decides when the
     * checker is enabled and the card gives an answer; otherwise the layout config's checker
     * decides.
     */
    private fun isViewExposed(view: RecyclerView, position: Int): Boolean {
        val target = findViewAt(view, position) ?: return false

        val loc = IntArray(2)

        target.getLocationInWindow(loc)

        if (cardManager.getLayoutConfig().exposeChecker.enabled) {
            tryCustomExpose(position, target, loc, view)?.let {
                return it
            }
        }

        return cardManager.getLayoutConfig().exposeChecker.isExposed(target, loc, view)
    }

    private fun isExposeEnabled(): Boolean {
        return AbTestHelper.isEnabled("lego_opt_valid_expose")
    }


    private fun findFirst(view: RecyclerView): Int {
        return view.findExposureFirst()
    }

    /**
     * Mirror of findFirstExposable: scans backward from 'from' down to 'to' and returns 'from' if
     * nothing qualifies.
     */
    private fun findLastExposable(from: Int, to: Int, view: RecyclerView): Int {
        var result = from
        var position = from

        while (to <= from) {
            val visible = isViewExposed(view, position)
            if (visible) {
                result = position
                return result
            } else if (position == to) {
                return result
            } else {
                --position
            }
        }

        return result
    }

    private fun findLast(view: RecyclerView): Int {
        return view.findExposureLast()
    }

    private fun findViewAt(view: RecyclerView, position: Int): View? {
        return view.layoutManager?.findViewByPosition(position)
    }

    /**
     * Incremental pass after scrolling stops: exposes only positions outside the previous range.
     * Example: with an old range of 5..9 and a new range of 3..8, it exposes 3 and 4 (up to the
     * first exposed position at or below 5). Nothing is added at the tail because 8 is not past 9,
     * and 3..8 is stored.
     */
    private fun exposeDiff(view: RecyclerView) {
        val from = findFirst(view)

        if (from < 0) {
            return
        }

        val to = findLast(view)

        if (to < 0) return

        val first = findFirstExposable(from, to, view)

        if (!isViewExposed(view, first)) return

        val last = findLastExposable(to, first, view)

        if (last < first) return

        if (first == this.firstExposedPos && last == this.lastExposedPos) {
            return
        } else {
            if (first < firstExposedPos) {
                val oldMax = minOf(this.firstExposedPos, findLast(view))

                val onScreenLast = findLastExposable(oldMax, first, view)

                if (first < onScreenLast) {
                    var num = first
                    do {
                        exposePosition(num)
                        ++num
                    } while (num < onScreenLast)
                }
            }

            if (last > this.lastExposedPos) {
                // The tail starts after the old last position but never before the first laid-out
                // one. It then moves forward to the first exposed position up to 'last'.
                val oldMin = maxOf(findFirst(view), this.lastExposedPos + 1)

                val onScreenEnd = findFirstExposable(oldMin, last, view)

                if (onScreenEnd <= last) {
                    var num = onScreenEnd
                    do {
                        exposePosition(num)
                        ++num
                    } while (num <= last)
                }
            }

            this.firstExposedPos = first

            this.lastExposedPos = last
        }
    }

    /**
     * Stores the list's window position on the shared checker, where both checkers read the list's
     * top.
     */
    private fun updateWindowLocation() {
        val loc = IntArray(2)
        recyclerView.getLocationInWindow(loc)
        cardManager.getLayoutConfig().exposeChecker.rvLocInWindow = loc
    }

    private fun canExposeNow(): Boolean {
        return scrollDy == 0 && isDataStable() && !paused
    }

    private fun isDataStable(): Boolean {
        // 当数据只加载一次时，认为数据稳定了
        return netDataCount <= 1 && fillDataCount <= 1
    }

    private fun removeLayoutListener() {
        try {
            layoutListener?.let {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(it)
                layoutListener = null
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    private fun resetExposeState() {
        firstExposedPos = -1
        lastExposedPos = -1
        scrolledCount = -1
        exposedScrollCounts.clear()
        lastScrolledCount = -1
    }

    /**
     * The location is refreshed first because every check in the pass reads it. A change in either
     * load count clears the per-pass state, so the items of new data are reported again.
     */
    private fun refreshExpose() {
        updateWindowLocation()

        if (snapshotNetCount != netDataCount || snapshotFillCount != fillDataCount) {
            resetExposeState()
            snapshotNetCount = netDataCount
            snapshotFillCount = fillDataCount
        }
        exposeVisibleItems(recyclerView)
    }

    /**
     * The counters are cleared and visible items exposed again only after a pause, so returning to
     * the page reports what is on screen.
     */
    fun onResume() {
        logWithTag("exposetest", "-onResume, paused", paused)
        if (paused) {
            resetExposeState()
            exposeVisibleItems(recyclerView)
        }
        paused = false
    }

    /**
     * Counts loads per source and arms the layout listener; loads from other sources only arm the
     * listener.
     */
    fun onDataLoaded(legoDataSource: LegoDataSource) {
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            netDataCount++
        }
        if (LegoDataSource.FILL_DATA_SOURCE == legoDataSource) {
            fillDataCount++
        }
        addLayoutListener()
    }

    fun onPause() {
        paused = true
    }

    fun release() {
        removeLayoutListener()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Each stop of scrolling starts a new pass before the incremental exposure runs.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolledCount++
            exposeDiff(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // A zero dy starts a new pass. When isExposeEnabled is true the full pass waits for the
        // layout listener; otherwise it runs now. A nonzero dy is only remembered.
        if (dy == 0) {
            this.scrolledCount++
            logWithTag("exposetest", "-onScrolled dy=0")
            if (isExposeEnabled()) {
                pendingExpose = true
            } else {
                refreshExpose()
            }
        } else {
            scrollDy = dy
        }
    }

    /**
     * Adds at most one listener at a time. It acts only while scrolledCount is 0 and pendingExpose
     * is set, runs a full pass for the laid-out range and then removes itself. A later
     * onDataLoaded can add it again.
     */
    private fun addLayoutListener() {
        if (!isExposeEnabled()) {
            return
        }

        if (layoutListener == null) {
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // Once a pass has gone past 0, scroll callbacks take over and the listener does
                // nothing.
                if (scrolledCount > 0) {
                    return@OnGlobalLayoutListener
                }
                if (lastScrolledCount == scrolledCount) {
                    return@OnGlobalLayoutListener
                }
                val firstVisiblePosition = findFirst(recyclerView)

                val lastVisiblePosition = findLast(recyclerView)
                if (pendingExpose && firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                    if (scrolledCount == 0) {
                        this.pendingExpose = false
                        this.lastScrolledCount = scrolledCount
                        updateVisibleRange(firstVisiblePosition, lastVisiblePosition)

                        removeLayoutListener()
                    }
                }
            }

            layoutListener?.let {
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(it)
            }
        }
    }
}
