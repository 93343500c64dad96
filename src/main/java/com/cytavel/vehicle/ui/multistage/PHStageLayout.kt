/*
 * A CoordinatorLayout that turns its content into a multi-stage bottom sheet. Children added
 * through the overridden addView overloads are moved into one full-size FrameLayout, and that
 * FrameLayout is driven by PHBottomSheetBehavior. Stage heights come from a pixel list or a
 * percent list; the pixel list wins when it is not empty. The heights are clamped between 1% of
 * the layout height and the full height, sorted, and pushed to the behavior. This work is posted
 * because it reads the measured height. Slide and state events go on to an optional StageCallback.
 */
package com.cytavel.vehicle.ui.multistage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytavel.vehicle.ui.multistage.widget.PHBottomSheetBehavior
import com.caltalor.hzk.R

class PHStageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): CoordinatorLayout(context, attrs, defStyleAttr) {
    /**
     * Posted after attach, so it uses the measured height. It rebuilds the heights and then
     * applies them with the stored initial index.
     */
    private val applyStageHeights = Runnable {
        buildStageHeights()
        try {
            bottomSheetBehavior?.apply {
                setStageHeights(
                    this@PHStageLayout.stageHeights
                )
                setStageIndex(
                    this@PHStageLayout.initialStageIndex
                )
            }
        } catch (e: Throwable) {
            // failures while applying the stages are ignored
        }
    }

    private var bottomSheetBehavior: PHBottomSheetBehavior<View>? = null

    private var sheetContainer: FrameLayout? = null
    private var callback: StageCallback? = null
    /**
     * The clamped, sorted pixel heights actually given to the behavior. The two lists below are
     * the raw inputs they are rebuilt from.
     */
    private var stageHeights = ArrayList<Int>()
    private var stageHeightList = listOf<Int>()
    private var stageHeightPercentList = listOf<Float>()
    private var fillBgColor = 0
    private var initialStageIndex = 0

    companion object {
        /**
         * This is the floor for any stage, as a fraction of the layout height. For example, a
         * height of 2000 px gives a minimum of 20 px.
         */
        const val LIMIT_COLLAPSE_PERCENT = 0.01f
        /**
         * Changes only the current stage, and only if the new value is at least the previous
         * stage's height (or the 1% floor for stage 0) and below the next stage's height (or the
         * full height for the last stage). Example: stages [200, 800, 1600] with current stage 1
         * accept 200..799. A value of 900 is ignored, which keeps the list sorted. The change is
         * not written back to stageHeightList, so a later rebuild discards it.
         */
        private fun adjustStageHeight(pHStageLayout: PHStageLayout, totalHeight: Int) {
            pHStageLayout.run {
                val currStageIndex = bottomSheetBehavior?.stageIndex ?: 0
                val nextHeight =
                    if (currStageIndex == this.stageHeights.size - 1) this.height else this.stageHeights[currStageIndex + 1]
                val prevHeight =
                    if (currStageIndex == 0) (this.height * LIMIT_COLLAPSE_PERCENT).toInt() else this.stageHeights[currStageIndex - 1]
                if (prevHeight <= totalHeight && totalHeight < nextHeight) {
                    this.stageHeights[currStageIndex] = totalHeight
                    bottomSheetBehavior?.apply { setStageHeights(this@run.stageHeights) }
                }
            }
        }

        /**
         * Same range check as adjustStageHeight, after turning the percent into truncated pixels.
         * For example, 0.45 of 2000 gives 900.
         */
        private fun adjustStageHeightPercent(pHStageLayout: PHStageLayout, newHeightPercent: Float) {
            pHStageLayout.run {
                val currStageIndex = bottomSheetBehavior?.stageIndex ?: 0
                val nextHeight =
                    if (currStageIndex == this.stageHeights.size - 1) this.height else this.stageHeights[currStageIndex + 1]
                val prevHeight =
                    if (currStageIndex == 0) (this.height * LIMIT_COLLAPSE_PERCENT).toInt() else this.stageHeights[currStageIndex - 1]
                val newHeight = (this.height * newHeightPercent).toInt()
                if (prevHeight <= newHeight && newHeight < nextHeight) {
                    this.stageHeights[currStageIndex] = newHeight
                    bottomSheetBehavior?.apply { setStageHeights(this@run.stageHeights) }
                }
            }
        }
    }


    /**
     * Attributes are read first so fillBgColor is known when the container's background is set.
     */
    init {
        readAttributes(attrs)
        sheetContainer = FrameLayout(context)
        sheetContainer?.let { container ->
            container.setBackgroundColor(fillBgColor)
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            layoutParams.behavior = PHBottomSheetBehavior<View>(context, attrs)
            // This goes through the addView override below, which keeps the container as a direct
            // child because sheetContainer is already assigned.
            addView(container, layoutParams)
            bottomSheetBehavior =
                PHBottomSheetBehavior.from(container) as PHBottomSheetBehavior<View>
        }
        // With no callback set, these events are dropped.
        bottomSheetBehavior?.addBottomSheetCallback(object :
            PHBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float, newStageIndex: Int) {
                callback?.onSlide(bottomSheet, slideOffset, newStageIndex)
            }

            override fun onStateChanged(bottomSheet: View, newStageIndex: Int) {
                callback?.onStateChanged(bottomSheet, newStageIndex)
            }
        })

    }

    override fun addView(child: View?) {
        // The super call comes first, then any child other than the container is taken back out
        // and placed inside the sheet container.
        super.addView(child)
        if (child != sheetContainer) {
            removeView(child)
            sheetContainer?.addView(child)
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        if (child != sheetContainer) {
            removeView(child)
            sheetContainer?.addView(child, params)
        }
    }

    fun changeCurrentStageHeight(newHeightPercent: Float) {
        // Posted so the check runs after pending layout, against the current height and stage
        // index.
        post {
            adjustStageHeightPercent(this, newHeightPercent)
        }
    }

    /**
     * px
     */
    fun changeCurrentStageHeight(newHeight: Int) {
        post {
            adjustStageHeight(this, newHeight)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach re-applies the heights and initialStageIndex.
        postStageUpdate()
    }

    fun setCallback(newCallback: StageCallback) {
        this.callback = newCallback
    }

    fun setDefaultHeight(newDefaultHeight: Int) {
        bottomSheetBehavior?.setDefaultHeight(newDefaultHeight)
    }

    fun setFillBgColor(newFillBgColor: Int) {
        this.fillBgColor = newFillBgColor
        sheetContainer?.setBackgroundColor(newFillBgColor)
    }

    fun setStageHeightList(newList: List<Int>) {
        // An equal list is ignored, so no rebuild or relayout is posted.
        if (this.stageHeightList == newList) return
        this.stageHeightList = newList
        post {
            buildStageHeights()
            bottomSheetBehavior?.setStageHeights(this.stageHeights)
            requestLayout()
        }
    }

    /**
     * This has no effect while stageHeightList is non-empty, because buildStageHeights prefers the
     * pixel list.
     */
    fun setStageHeightPercentList(newList: List<Float>) {
        this.stageHeightPercentList = newList
        post {
            buildStageHeights()
            bottomSheetBehavior?.setStageHeights(this.stageHeights)
        }
    }

    fun setStageIndex(stageIndex: Int) {
        // The index is stored for the next attach. It is checked against stageHeights only when
        // the post runs; for example, with 3 stages, index 5 falls back to 0.
        this.initialStageIndex = stageIndex
        post {
            if (stageIndex < 0 || stageIndex >= this.stageHeights.size) {
                bottomSheetBehavior?.setStageIndex(0)
            } else {
                bottomSheetBehavior?.setStageIndex(stageIndex)
            }
        }
    }

    private fun postStageUpdate() {
        post(applyStageHeights)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // The stage lists come from resource arrays, not from attrs. Unparsable entries become 0,
        // which is later clamped to the 1% floor. Styleable index 0 gives the initial stage and
        // index 1 the fill color, both defaulting to 0.
        context.obtainStyledAttributes(attrs, R.styleable.PHStageLayout).apply {
            resources.getStringArray(R.array.stage_height).run {
                this@PHStageLayout.stageHeightList = map { str -> str.toIntOrNull() ?: 0 }
            }
            resources.getStringArray(R.array.stage_height_percent).run {
                this@PHStageLayout.stageHeightPercentList =
                    map { str -> str.toFloatOrNull() ?: 0f }
            }
            this@PHStageLayout.initialStageIndex =
                getInteger(0, 0)
            this@PHStageLayout.fillBgColor =
                getColor(1, 0)
        }.recycle()
    }

    private fun buildStageHeights() {
        // Example with height 2000: [3000, 10, 600] becomes [2000, 20, 600] and then [20, 600,
        // 2000]. If both lists are empty, the old contents stay.
        if (stageHeightList.isNotEmpty()) {
            stageHeights.clear()
            stageHeightList.forEach {
                when {
                    it < height * LIMIT_COLLAPSE_PERCENT -> stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                    it > height -> stageHeights.add(height)
                    else -> stageHeights.add(it)
                }
            }
        } else if (stageHeightPercentList.isNotEmpty()) {
            stageHeights.clear()
            stageHeightPercentList.forEach {
                when {
                    it < LIMIT_COLLAPSE_PERCENT -> stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                    it > 1.0f -> stageHeights.add(height)
                    else -> stageHeights.add((height * it).toInt())
                }
            }
        }
        // Ascending order lets the stage index order match height order, which the neighbour
        // checks in the adjust methods rely on.
        if (stageHeights.sorted() != stageHeights) {
            stageHeights.sort()
        }
    }

    /**
     * Receives the behavior's events unchanged, through the callback registered in init.
     */
    interface StageCallback {
        fun onSlide(bottomSheet: View, slideOffset: Float, newStageIndex: Int)
        fun onStateChanged(bottomSheet: View, newStageIndex: Int)
    }
}
