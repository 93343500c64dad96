package com.cytavel.userbundle.business.medal.view.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * The medal banner's row: medals side by side itemSpace px apart, the one in the middle drawn
 * centerScale times as large as those at the edges; moveSpeed scales how far a drag scrolls. The
 * fling and infinite settings are kept as given: the row ends at its last medal and the snap
 * helper settles a fling on a medal.
 */
class BannerLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    private var fling = false
    private var itemSpace = 0
    private var centerScale = 1f
    private var moveSpeed = 1f
    private var infinite = false

    val currentPosition: Int
        get() {
            var closest = RecyclerView.NO_POSITION
            var distance = Int.MAX_VALUE
            for (i in 0 until childCount) {
                val child = getChildAt(i) ?: continue
                val d = abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - width / 2)
                if (d < distance) {
                    distance = d
                    closest = getPosition(child)
                }
            }
            return if (closest == RecyclerView.NO_POSITION) 0 else closest
        }

    fun setFling(fling: Boolean) {
        this.fling = fling
    }

    fun setItemSpace(itemSpace: Int) {
        this.itemSpace = itemSpace
        requestLayout()
    }

    fun setCenterScale(centerScale: Float) {
        this.centerScale = centerScale
        requestLayout()
    }

    fun setMoveSpeed(moveSpeed: Float) {
        this.moveSpeed = moveSpeed
    }

    fun setInfinite(infinite: Boolean) {
        this.infinite = infinite
    }

    override fun measureChildWithMargins(child: android.view.View, widthUsed: Int, heightUsed: Int) {
        super.measureChildWithMargins(child, widthUsed, heightUsed)
        (child.layoutParams as RecyclerView.LayoutParams).apply {
            leftMargin = itemSpace / 2
            rightMargin = itemSpace / 2
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy((dx * moveSpeed).toInt(), recycler, state)
        scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val middle = width / 2f
        if (middle <= 0) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val center = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            val fraction = 1f - min(1f, abs(center - middle) / middle)
            val scale = 1f + (centerScale - 1f) * fraction
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
