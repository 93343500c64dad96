/*
 * A self-inflating ConstraintLayout card that shows a title, a subtitle, a price, an optional
 * top-right flag and a row of tag labels taken from a state object. refresh() is the only path
 * from data to views: it does nothing when the new state equals the stored one, and otherwise
 * rewrites the texts and rebuilds the whole tag row. The styling methods each return the card
 * itself so they can be chained. The title, time, price, unit and flag setters restyle those views
 * directly. The tag setters also store their values in fields, so tags created by later refresh
 * calls pick them up.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.cytavel.vehicle.ui.R
import com.cytavel.vehicle.ui.util.dpToPx

class HMUIItinerarySimilarityCardView : ConstraintLayout {

    /**
     * Last state shown, compared with equals in refresh; null until the first refresh, so the
     * first call always renders.
     */
    private var state: HMUIItinerarySimilarityCardViewState? = null

    /**
     * Defaults for every tag TextView that refresh creates; the tag setters below overwrite them.
     * The size is in sp, the unit the TextView.textSize setter takes.
     */
    private var mTagTextSize = 12f
    private var mTagTextColor = Color.parseColor("#242729")
    /**
     * Null keeps each tag's default TextView typeface.
     */
    private var mTagTextTypeface: Typeface? = null
    /**
     * Null makes each new tag use the built-in tag shape drawable instead.
     */
    private var mTagTextDrawable: Drawable? = null

    /**
     * All three constructors run the same setup. They inflate the layout with attachToRoot true,
     * so its views become this card's children, then apply 12dp padding on every side.
     * clipToPadding is turned off so children can draw into that padding, and the card is made
     * focusable and clickable before its background is set.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.hm_ui_itinerary_similarity_card_view, this, true)
        val padding = 12.dpToPx()
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        isFocusable = true
        isClickable = true
        background = resources.getDrawable(R.drawable.hm_ui_bg_shape_itinerary_similarity_card_view,null)
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.hm_ui_itinerary_similarity_card_view, this, true)
        val padding = 12.dpToPx()
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        isFocusable = true
        isClickable = true
        background = resources.getDrawable(R.drawable.hm_ui_bg_shape_itinerary_similarity_card_view,null)
    }
    
    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.hm_ui_itinerary_similarity_card_view, this, true)
        val padding = 12.dpToPx()
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        isFocusable = true
        isClickable = true
        background = resources.getDrawable(R.drawable.hm_ui_bg_shape_itinerary_similarity_card_view,null)
    }

    /**
     * Data class equality compares every field, listener included, so a state with equal texts but
     * a new listener instance still counts as changed and triggers a full rebuild. A null or empty
     * topRightFlag both mean the flag stays hidden.
     */
    data class HMUIItinerarySimilarityCardViewState(
        val title: String,
        val subTitle: String,
        val price: String,
        val tags: List<String> = emptyList(),
        val itemClickListener: View.OnClickListener? = null,
        var topRightFlag: CharSequence? = ""
    )

    /**
     * Renders the state. Texts are overwritten, the tag row is emptied and refilled, and the flag
     * is hidden and then shown again only if it has text. Styles set through the fluent methods
     * are not reset here, except that new tags take the stored tag fields.
     */
    fun refresh(state: HMUIItinerarySimilarityCardViewState) {
        if (this.state != state) {
            this.state = state
            findViewById<TextView>(R.id.title)?.text = this.state?.title
            findViewById<TextView>(R.id.time)?.text = this.state?.subTitle
            findViewById<HMUIPriceTextView>(R.id.price)?.text = this.state?.price
            // A null or empty tag list hides the container, so an empty row takes no space.
            findViewById<LinearLayout>(R.id.tagContainer)?.visibility = if (this.state?.tags.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Clears the previous state's tags; without this, each refresh would append to the old
            // ones.
            findViewById<LinearLayout>(R.id.tagContainer)?.removeAllViews()
            // Hidden first, so a flag from the previous state does not linger when the new one has
            // none.
            findViewById<TextView>(R.id.topRightFlag)?.visibility = View.GONE

            this.state?.topRightFlag?.let {
                // Filters out empty text. For example, "" leaves the flag hidden, while "New"
                // shows it with that text.
                text -> text.takeIf { !TextUtils.isEmpty(it) }
            }?.let { text ->
                findViewById<TextView>(R.id.topRightFlag)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.topRightFlag)?.text = text
            }


            // One TextView per entry in list order; duplicate strings give duplicate labels.
            this.state?.tags?.forEach { tag ->


                val tagContainer = findViewById<LinearLayout>(R.id.tagContainer)
                tagContainer?.run {


                    TextView(context)
                        .apply {
                            text = tag
                            textSize = mTagTextSize
                            setTextColor(mTagTextColor)
                            mTagTextTypeface?.let {
                                typeface = it
                            }

                            // Copies the stored drawable through its constant state, so each tag
                            // gets its own instance. If there is no constant state, the one
                            // instance is shared; with nothing stored, the default tag shape is
                            // loaded.
                            background = mTagTextDrawable?.let { it.constantState?.newDrawable()?.mutate() ?: it } ?: context.getDrawable(
                                R.drawable.hm_ui_bg_tag_shape_itinerary_similarity_card_view
                            )
                            // 8dp left and right, 2dp top and bottom, each converted by dpToPx.
                            val padding = 8.dpToPx()
                            setPadding(padding, 2.dpToPx(), padding, 2.dpToPx())
                        }
                        .also { tagText ->
                            this.addView(tagText,LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT))
                        }

                }



            }
            // Replaced on every changed refresh; a null listener in the state removes the previous
            // one.
            this.setOnClickListener(this.state?.itemClickListener)
        }
    }

    /**
     * 设置主标题字体颜色
     */
    fun mainTittleFontColor(@ColorInt color: Int): HMUIItinerarySimilarityCardView {
        // Like every setter below, this is skipped silently if the view is not found, and it
        // returns this card for chaining.
        return this.apply {
            this.findViewById<TextView>(R.id.title)?.let {
                it.setTextColor(color)
            }
        }
    }


    /**
     * 设置主标题字体大小
     */
    fun mainTittleFontSize(sp: Float): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.title)?.let {
                it.textSize = sp
            }
        }
    }


    /**
     * 设置主标题字体样式
     */
    fun mainTittleFont(typeface: Typeface): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.title)?.let {
                it.typeface = typeface
            }
        }
    }


    /**
     * 设置时间字体大小
     */
    fun timeFontSize(sp: Float): HMUIItinerarySimilarityCardView {
        // Styles the view that refresh fills with subTitle.
        return this.apply {
            this.findViewById<TextView>(R.id.time)?.let {
                it.textSize = sp
            }
        }
    }


    /**
     * 设置时间字体颜色
     */
    fun timeFontColor(@ColorInt color: Int): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.time)?.let {
                it.setTextColor(color)
            }
        }
    }


    /**
     * 设置时间字体样式
     */
    fun timeFont(typeface: Typeface): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.time)?.let {
                it.typeface = typeface
            }
        }
    }



    //PriceTextView
    /**
     * 设置价格字体颜色
     */
    fun priceFontColor(@ColorInt color: Int): HMUIItinerarySimilarityCardView {
        return this.apply {
            // Applies to the price view, which refresh fills with the price string.
            this.findViewById<HMUIPriceTextView>(R.id.price)?.let {
                it.setTextColor(color)
            }
        }
    }

    /**
     * 设置价格字体大小
     */
    fun priceFontSize(sp: Float): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<HMUIPriceTextView>(R.id.price)?.let {
                it.textSize = sp
            }
        }
    }


    /**
     * 设置价格字体样式
     */
    fun priceFont(typeface: Typeface): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<HMUIPriceTextView>(R.id.price)?.let {
                it.typeface = typeface
            }
        }
    }


    //unit
    /**
     * 设置单位字体颜色
     */
    fun unitFontColor(@ColorInt color: Int): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.unit)?.let {
                it.setTextColor(color)
            }
        }
    }

    /**
     * 设置单位字体大小
     */
    fun unitFontSize(sp: Float): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.unit)?.let {
                it.textSize = sp
            }
        }
    }

    /**
     * refresh never writes the unit view, so text set here stays across refreshes.
     */
    fun unitText(text: CharSequence): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.unit)?.let {
                it.text = text
            }
        }
    }

    /**
     * Same as the CharSequence overload, but the text is taken from a string resource.
     */
    fun unitText(@StringRes resid: Int): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.unit)?.let {
                it.setText(resid)
            }
        }
    }


    /**
     * 设置单位字体样式
     */
    fun unitFont(typeface: Typeface): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.unit)?.let {
                it.typeface = typeface
            }
        }
    }



    //tag

    /**
     * 标签字体颜色
     */
    fun tagFontColor(@ColorInt color: Int): HMUIItinerarySimilarityCardView {
        // Stored first so tags built by later refresh calls use it, then applied to the tags
        // already shown.
        this.mTagTextColor = color
        return this.apply {
            this.findViewById<LinearLayout>(R.id.tagContainer)?.run {
                this.children.forEach {
                    (it as? TextView)?.setTextColor(color)
                }
            }
        }
    }

    /**
     * 标签字体尺寸
     */
    fun tagFontSize(sp: Float): HMUIItinerarySimilarityCardView {
        // Stored for future tags, then applied in sp to the current ones.
        this.mTagTextSize = sp
        return this.apply {
            this.findViewById<LinearLayout>(R.id.tagContainer)?.run {
                this.children.forEach {
                    (it as? TextView)?.textSize = sp
                }
            }
        }
    }

    /**
     * 背景
     */
    fun tagBackground(background: Drawable): HMUIItinerarySimilarityCardView {
        // Stored for future tags and set on current ones. Each tag gets its own copy, since one
        // Drawable holds the bounds of one view only.
        this.mTagTextDrawable = background
        return this.apply {
            this.findViewById<LinearLayout>(R.id.tagContainer)?.run {
                this.children.forEach {
                    (it as? TextView)?.background = background.constantState?.newDrawable()?.mutate() ?: background
                }
            }
        }
    }
    
    /**
     * 字体
     */
    fun tagFont(typeface: Typeface): HMUIItinerarySimilarityCardView {
        // Stored for future tags, then applied to the current ones.
        this.mTagTextTypeface = typeface
        return this.apply {
            this.findViewById<LinearLayout>(R.id.tagContainer)?.run {
                this.children.forEach {
                    (it as? TextView)?.typeface = typeface
                }
            }
        }
    }

    /**
     * Sets the container's divider drawable; LinearLayout draws it between tags only if
     * showDividers is enabled on that container. It is not stored in a field, but refresh keeps
     * the same container, so it still applies after a rebuild.
     */
    fun tagHorMargin(drawable: Drawable): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<LinearLayout>(R.id.tagContainer)?.run {
                dividerDrawable = drawable
            }
        }
    }

    //topRightFlag
    fun topRightFlagFontColor(@ColorInt color: Int): HMUIItinerarySimilarityCardView {
        // refresh changes only the flag's text and visibility, so styles set here survive later
        // refreshes.
        return this.apply {
            this.findViewById<TextView>(R.id.topRightFlag)?.let {
                it.setTextColor(color)
            }
        }
    }


    /**
     * 设置右上角标记字体大小
     */
    fun topRightFlagFontSize(sp: Float): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.topRightFlag)?.let {
                it.textSize = sp
            }
        }
    }


    /**
     * 设置右上角标记字体样式
     */
    fun topRightFlagFont(typeface: Typeface): HMUIItinerarySimilarityCardView {
        return this.apply {
            this.findViewById<TextView>(R.id.topRightFlag)?.let {
                it.typeface = typeface
            }
        }
    }

    /**
     * 设置右上角标记背景样式
     */
    fun topRightFlagBackground(background: Drawable): HMUIItinerarySimilarityCardView {
        // The drawable is set on the single flag view without copying, unlike the per-tag copies.
        return this.apply {
            this.findViewById<TextView>(R.id.topRightFlag)?.let {
                it.background = background
            }
        }
    }

}
