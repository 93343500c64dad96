/*
 * Lays out share options as a vertical stack of horizontal rows, each item an icon above a label
 * in a fixed-width column, with horizontal spacing derived from the screen width. Styled
 * attributes read at construction set the spacing bounds, the row gap and the preferred item count
 * per row. setData chooses how many items fit in a row, computes the gap between items and the
 * edge margin, then builds the rows through addContentView and getItemView. Item taps reach the
 * listener with that item's ShareType. After the first layout pass the view forces its own width
 * to match its parent and its height to wrap content.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.ui.util.DensityUtils
import com.caltalor.hzk.R

class HMUIShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read lazily, so the width is taken the first time setData needs it, not at construction.
     */
    private val screenWidth by lazy {
        DensityUtils.getScreenWidth(context)
    }

    /**
     * Pixel width of every item column, used both for the item layout params and for working out
     * the width left over for spacing.
     */
    private val childViewSize by lazy {
        context.resources.getDimensionPixelSize(R.dimen.rs__134ssp)
    }

    private var listener: OnShareViewItemClickListener? = null
    private var maxHorizontalViewMargin: Int = 0 //水平间距最大值
    private var mixHorizontalViewMargin: Int = 0 //水平间距最小值
    private var verticalViewMargin: Int = 0  //垂直方向间距
    /**
     * Preferred items per row, 4 unless the row_max_view_num attribute overrides it; setData may
     * use fewer for a given list.
     */
    private var ROW_MAX_VIEW_NUM: Int = 4

    init {
        orientation = VERTICAL
        initAttributes(context, attrs)
        // One-shot listener: it removes itself on the first global layout, so the size overrides
        // below are applied once, when a parent has already assigned layoutParams.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                this@HMUIShareView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                this@HMUIShareView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        })
    }

    /**
     * 计算剩余的两边的间距
     */
    private fun getLeftOrRightMargin(remainingWidth: Int, viewMargin: Int, rowMaxViewNum: Int): Int {
        // Splits the width not used by the inner gaps equally between both ends, e.g. remaining
        // 500 px, gap 100 px, 4 per row gives (500 - 300) / 2 = 100 px per side.
        return (remainingWidth - viewMargin * (rowMaxViewNum - 1)) / 2
    }

    /**
     * 计算每一个item之间的间距
     */
    private fun calculateViewMargin(remainingWidth: Int, rowMaxViewNum: Int): Int {
        // Divides the spare width into rowMaxViewNum + 1 equal gaps, counting both ends, e.g. 500
        // px for 4 items gives 100 px.
        return remainingWidth / (rowMaxViewNum + 1)
    }

    /**
     * 添加子View的容器
     */
    private fun addContentView(
        leftOrRightMargin: Int,
        rowMaxViewNum: Int,
        size: Int,
        viewMargin: Int,
        data: List<ShareType>
    ) {
        // Ceiling division: 7 items at 4 per row gives 2 rows, 8 gives 2, 9 gives 3.
        val rows = if (size % rowMaxViewNum == 0) {
            size / rowMaxViewNum
        } else {
            size / rowMaxViewNum + 1
        }
        var viewIndex = 0
        if (rows > 0) {
            var row = 0
            do {
                val rowLinearLayout = LinearLayout(context)
                rowLinearLayout.orientation = HORIZONTAL
                rowLinearLayout.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Rows other than the last are separated by verticalViewMargin; the last
                        // row instead takes a separate fixed dimension as its bottom margin.
                        bottomMargin =
                            if (row != rows - 1) {
                                verticalViewMargin
                            } else {
                                rowLinearLayout.context.resources.getDimensionPixelSize(2131165647)
                            }
                    }
                // The last row may be short: with 7 items at 4 per row, the second row runs from
                // index 4 until 7 rather than 8.
                val innerMaxSize = viewIndex + rowMaxViewNum
                val innerIndexSize = if (innerMaxSize > size) size else innerMaxSize
                for (innerIndex in viewIndex until innerIndexSize) {
                    rowLinearLayout.addView(
                        getItemView(
                            innerIndex,
                            rowMaxViewNum,
                            leftOrRightMargin,
                            viewMargin, data[innerIndex]
                        )
                    )
                }
                addView(rowLinearLayout)
                // Moves to the first index of the next row; this can pass size after the final
                // row, but the loop ends there.
                viewIndex = innerMaxSize
                row++
            } while (row < rows)
        }

    }

    /**
     * 获取item内部的分享按钮
     */
    private fun getItemView(
        innerIndex: Int,
        rowMaxViewNum: Int,
        leftOrRightMargin: Int,
        viewMargin: Int,
        shareType: ShareType
    ): LinearLayout {
        val itemLinearLayout = LinearLayout(context)
        // The handler captures this item's ShareType and reads listener when tapped, so a listener
        // set after setData still receives clicks.
        itemLinearLayout.setOnClickListener {
            listener?.onClick(shareType)
        }
        itemLinearLayout.orientation = VERTICAL
        itemLinearLayout.layoutParams = LinearLayout.LayoutParams(
            childViewSize, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // innerIndex counts across the whole list and each row starts at a multiple of
            // rowMaxViewNum, so the modulo picks each row's first item for the edge margin; the
            // others get the gap.
            leftMargin =
                if (innerIndex % rowMaxViewNum == 0) {
                    leftOrRightMargin
                } else {
                    viewMargin
                }
            // Inside the horizontal row this centers the column vertically.
            gravity = Gravity.CENTER
        }
        val imageView = ImageView(itemLinearLayout.context).apply {
            setImageResource(shareType.iconRes)
            layoutParams = LinearLayout.LayoutParams(
                context.resources.getDimensionPixelSize(2131165692),
                context.resources.getDimensionPixelSize(2131165692)
            ).apply {
                bottomMargin = context.resources.getDimensionPixelSize(2131165704)
            }
        }
        // Centers the icon and the label horizontally within the fixed-width column.
        itemLinearLayout.gravity = Gravity.CENTER
        itemLinearLayout.addView(imageView)
        val textView = TextView(itemLinearLayout.context).apply {
            text = shareType.shareTypeName
            // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a
            // second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimensionPixelSize(R.dimen.rs__18ssp).toFloat()
            )
            setTextColor(ContextCompat.getColor(context, R.color.color_8F96A6))
            gravity = Gravity.CENTER
        }
        itemLinearLayout.addView(
            textView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return itemLinearLayout
    }

    /**
     * 获取剩余可以分给间距的宽度
     */
    private fun getRemainingWidth(rowMaxViewNum: Int): Int {
        // Screen width minus the total column width, e.g. a 1080 px screen with 4 columns of 145
        // px leaves 500 px.
        return screenWidth - childViewSize * rowMaxViewNum
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Absent attributes fall back to dimension resources read in pixels; the styled array is
        // recycled once every value is read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HMUIShareView)
        maxHorizontalViewMargin =
            ta.getDimensionPixelSize(
                R.styleable.HMUIShareView_max_horizontal_view_margin,
                context.resources.getDimensionPixelSize(2131165697)
            )
        mixHorizontalViewMargin =
            ta.getDimensionPixelSize(
                R.styleable.HMUIShareView_mix_horizontal_view_margin,
                context.resources.getDimensionPixelSize(2131165661)
            )
        verticalViewMargin =
            ta.getDimensionPixelSize(
                R.styleable.HMUIShareView_vertical_view_margin,
                context.resources.getDimensionPixelSize(2131165667),
            )
        // Falls back to the field's current value, 4, when the attribute is absent.
        ROW_MAX_VIEW_NUM =
            ta.getInt(R.styleable.HMUIShareView_row_max_view_num, ROW_MAX_VIEW_NUM)
        ta.recycle()
    }

    /**
     * 设置数据
     */
    fun setData(data: List<ShareType>) {
        val size = data.size
        // Empty data returns before removeAllViews, so rows built by an earlier call stay on
        // screen.
        if (size == 0) return
        // Clears earlier rows so a repeated call replaces the grid rather than appending to it.
        this@HMUIShareView.removeAllViews()
        var rowMaxViewNum = ROW_MAX_VIEW_NUM
        // With fewer items than the limit, one row is sized to the actual count so the spacing
        // spreads over the items present.
        if (size < rowMaxViewNum) {
            rowMaxViewNum = size
        }
        var remainingWidth = getRemainingWidth(rowMaxViewNum)
        var viewMargin = calculateViewMargin(remainingWidth, rowMaxViewNum)
        // Example: screen 1080 px, columns 145 px, 4 per row leave 500 px and a 100 px gap; with a
        // 120 px minimum the loop drops to 3 per row, leaving 645 px and a 161 px gap, and stops.
        if (viewMargin < mixHorizontalViewMargin) {
            // 当间距小于间距范围中的最小值时，逐次将行最大item数量减一，直到间距不小于最小值
            do {
                rowMaxViewNum -= 1
                remainingWidth = getRemainingWidth(rowMaxViewNum)
                viewMargin = calculateViewMargin(remainingWidth, rowMaxViewNum)
            } while (viewMargin < mixHorizontalViewMargin)
        } else if (viewMargin > maxHorizontalViewMargin) {
            // Caps the gap; the edge margin then absorbs the excess because it is computed from
            // the capped gap, e.g. 500 px with a cap of 80 gives (500 - 240) / 2 = 130 px per
            // side.
            viewMargin = maxHorizontalViewMargin
        }
        val leftOrRightMargin = getLeftOrRightMargin(remainingWidth, viewMargin, rowMaxViewNum)
        addContentView(
            leftOrRightMargin,
            rowMaxViewNum,
            size,
            viewMargin, data
        )
        // Requests a layout pass so the freshly added rows get measured.
        requestLayout()
    }

    /**
     * Passing null clears the listener, after which item taps do nothing.
     */
    fun setOnShareItemViewClickListener(listener: OnShareViewItemClickListener?) {
        this.listener = listener
    }

    /**
     * Receives the ShareType of the tapped item.
     */
    interface OnShareViewItemClickListener {
        fun onClick(shareType: ShareType)
    }

}
