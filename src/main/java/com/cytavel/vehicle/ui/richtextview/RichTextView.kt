/*
 * Renders a RichTextEntity as one styled TextView. setRichText tags the view with the entity's
 * hash, computes a base font size, and applies view settings such as alignment, line limit,
 * auto-size, ellipsizing and whole-view click. It then builds a SpannableStringBuilder one segment
 * at a time. Each detail gets an optional leading gap, then a border badge, an image or text
 * styling, and a click span. Style values live in mutable fields that start at the entity defaults
 * and take each segment's non-empty overrides. Images arrive later through Glide and are applied
 * only while the view's tag still matches.
 */
package com.cytavel.vehicle.ui.richtextview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.vehicle.R
import com.cytavel.vehicle.ui.richtextview.b.AlignedImageSpan
import com.cytavel.vehicle.ui.richtextview.b.BoldStyleSpan
import com.cytavel.vehicle.ui.richtextview.b.CustomTypefaceSpan
import com.cytavel.vehicle.ui.richtextview.b.FontWeightBadgeSpan
import com.cytavel.vehicle.ui.richtextview.b.LetterSpacingSpan
import com.cytavel.vehicle.ui.richtextview.b.LinkClickSpan
import com.cytavel.vehicle.ui.richtextview.drawable.SpaceDrawable
import java.lang.reflect.Field

open class RichTextView : AppCompatTextView {

    /**
     * Set from entity.allClickFlag in setTextViewAttr. While true, setRichClickableSpan adds no
     * per-segment link spans, because onEntityClick handles clicks for the whole view.
     */
    private var allClickable = false
    /**
     * Current font size in sp. Like the colour, font name and weight fields below, it is reset to
     * the entity default before each segment and replaced by a segment's positive or non-empty
     * value before that segment's spans are built.
     */
    private var textFontSize = 0f
    /**
     * Auto-size bounds in sp, copied from the entity in setTextViewAttr. Auto-size is on only when
     * both are positive, max is greater than min, and maxWidth is below Integer.MAX_VALUE.
     */
    private var autoSizeMin = 0
    private var autoSizeMax = 0
    /**
     * Size of the first segment with non-empty text, or the entity default when that segment's
     * size is 0. Image placeholders use it until a text or border span has been applied.
     */
    private var baseFontSize = 0f
    /**
     * Cleared at the start of every setRichText. Set once applyTextStyle finishes or
     * applyBorderStyle succeeds. It tells applyImageSpan whether textFontSize already reflects a
     * styled segment.
     */
    private var spanApplied = false
    /**
     * With INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span, and text inserted
     * at its end does not.
     */
    private var spanFlags = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    /**
     * Colours are kept as strings and parsed with Color.parseColor when a span is built, so a bad
     * value only shows up while spans are being created.
     */
    private var textColor: String = ""
    private var textBgColor: String = ""
    private var fontName: String = ""
    private var fontWeight: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * The entity-taking constructors render immediately. The attribute-based ones show nothing
     * until setRichText is called.
     */
    constructor(context: Context, richTextEntity: RichTextEntity) : super(context) {
        setRichText(richTextEntity = richTextEntity)
    }

    constructor(context: Context, richTextEntity: RichTextEntity, clickParentId: Int) : super(context) {
        setRichText(richTextEntity = richTextEntity, clickParentId = clickParentId)
    }

    constructor(context: Context, richTextEntity: RichTextEntity, clickParentId: Int, clickAction: (clickId: String, clickItem: TextClickLink) -> Unit) : super(context) {
        setRichText(richTextEntity = richTextEntity, clickParentId = clickParentId, clickAction = clickAction)
    }

    /**
     * The caller passes end = start + 1. The appended space is covered by an AlignedImageSpan over
     * a SpaceDrawable, so the gap is the width of leadingSpace converted from dp to px, not the
     * width of a space glyph.
     */
    private fun applyLeadingSpace(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int
    ) {
        builder.append(" ")
        val leadingSpaceDp = detail.leadingSpace
        builder.setSpan(
            AlignedImageSpan(
                SpaceDrawable(DensityUtils.dp2px(context, leadingSpaceDp), 10),
                detail.imageAlign
            ),
            start, end, spanFlags
        )
    }

    /**
     * Adds spans over [start, end) in this order: colour, background, size, typeface, weight,
     * letter spacing, strikethrough, underline. Each try/catch guards one span, so a bad colour or
     * missing font asset skips only that span and the rest still apply.
     */
    private fun applyTextStyle(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int,
        text: String
    ) {
        // 文字颜色
        if (detail.textColor.isNotEmpty()) {
            textColor = detail.textColor
        }
        // Unlike the background colour, the foreground span is attempted without an emptiness
        // check. A parse failure is caught, logged, and shown as a toast only in debuggable
        // builds.
        try {
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor(textColor)),
                start, end, spanFlags
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.e(TAG, "textColor色值解析异常：${e.printStackTrace()}")
            // FLAG_DEBUGGABLE limits the toast to debuggable builds. Release builds only log.
            if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                val toast =
                    Toast.makeText(context, "textColor色值解析失败！", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        // 文字背景色
        if (detail.textBgColor.isNotEmpty()) {
            textBgColor = detail.textBgColor
        }
        if (textBgColor.isNotEmpty()) {
            try {
                builder.setSpan(
                    BackgroundColorSpan(Color.parseColor(textBgColor)),
                    start, end, spanFlags
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.e(TAG, "textBgColor色值解析异常：${e.printStackTrace()}")
                if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                    val toast =
                        Toast.makeText(context, "textBgColor色值解析失败！", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }

        // 字体大小
        if (detail.textFontSize > 0) {
            textFontSize = detail.textFontSize
        }
        // This is the exact negation of the auto-size test in setTextViewAttr. Example: min 10,
        // max 20 and a finite maxWidth leave auto-size on, so no AbsoluteSizeSpan is set and the
        // auto-sized view text size shows. With min 20 and max 10, every segment gets a fixed size
        // span.
        if (autoSizeMin <= 0 || autoSizeMax <= 0 || autoSizeMax <= autoSizeMin || maxWidth >= Integer.MAX_VALUE) {
            builder.setSpan(
                AbsoluteSizeSpan(DensityUtils.sp2px(context, textFontSize)),
                start, end, spanFlags
            )
        }

        // 字体名称
        if (detail.textFontName.isNotEmpty()) {
            fontName = detail.textFontName
        }
        if (fontName.isNotEmpty()) {
            try {
                // fontName is used directly as an asset path, and only the two DIN names load a
                // typeface. Any other non-empty name is kept in the field but produces no span.
                if (fontName == FontNameType.DINAlternate.type || fontName == FontNameType.DINAlternateBold.type) {
                    builder.setSpan(
                        CustomTypefaceSpan(
                            Typeface.createFromAsset(
                                context.assets,
                                fontName
                            )
                        ),
                        start, end, spanFlags
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.e(TAG, "字体名解析异常：${e.printStackTrace()}")
            }
        }

        // 字体字重
        if (detail.textFontWeight.isNotEmpty()) {
            fontWeight = detail.textFontWeight
        }
        if (fontWeight.isNotEmpty()) {
            // Weight mapping: MEDIUM or SEMIBOLD becomes BoldStyleSpan, BOLD becomes a bold
            // StyleSpan, DINA loads the DINAlternate asset, and DINABLOD or DINABOLD load
            // DINAlternateBold. Any other non-empty value becomes a NORMAL StyleSpan. This can add
            // a second typeface span on top of one set from fontName.
            if (fontWeight == FontWeightType.MEDIUM.type || fontWeight == FontWeightType.SEMIBOLD.type) {
                // 粗体
                builder.setSpan(BoldStyleSpan(), start, end, spanFlags)
            } else if (fontWeight == FontWeightType.BOLD.type) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, end, spanFlags)
            } else if (fontWeight == FontWeightType.DINA.type) {
                try {
                    builder.setSpan(
                        CustomTypefaceSpan(
                            Typeface.createFromAsset(
                                context.assets,
                                FontNameType.DINAlternate.type
                            )
                        ),
                        start, end, spanFlags
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.e(TAG, "字体名解析异常：${e.printStackTrace()}")
                }
            } else if (fontWeight == FontWeightType.DINABLOD.type || fontWeight == FontWeightType.DINABOLD.type) {
                try {
                    builder.setSpan(
                        CustomTypefaceSpan(
                            Typeface.createFromAsset(
                                context.assets,
                                FontNameType.DINAlternateBold.type
                            )
                        ),
                        start, end, spanFlags
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.e(TAG, "字体名解析异常：${e.printStackTrace()}")
                }
            } else {
                // 常规
                builder.setSpan(StyleSpan(Typeface.NORMAL), start, end, spanFlags)
            }
        }

        // 字间距
        if (detail.letterSpacing > 0) {
            // letterSpacing is in dp and is converted to px. The first character's width is
            // measured with a fresh default Paint, not the view's paint. The non-empty check keeps
            // measureText(text, 0, 1) in range.
            val textSize = detail.letterSpacing
            if (text.isNotEmpty()) {
                val paint = Paint()
                val textWidth = paint.measureText(text, 0, 1)
                builder.setSpan(
                    LetterSpacingSpan(
                        DensityUtils.dp2px(context, textSize).toFloat(),
                        textWidth
                    ), start, end, spanFlags
                )
            }
        }

        // 删除线
        if (detail.isHasDeleteline) {
            builder.setSpan(StrikethroughSpan(), start, end, spanFlags)
        }

        // 下划线
        if (detail.isHasUnderline) {
            builder.setSpan(UnderlineSpan(), start, end, spanFlags)
        }

        // Marks that textFontSize now comes from a styled segment, so later image placeholders
        // size themselves from it instead of baseFontSize.
        spanApplied = true
    }

    /**
     * Adds a LinkClickSpan over the same range the style, image or border branch used. It passes
     * the textColor field as it stands after that segment's styling. Segments without a
     * textClickLink get no span.
     */
    private fun setRichClickableSpan(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int,
        clickAction: ((clickId: String, clickItem: TextClickLink) -> Unit)? = null
    ) {
        // 存在全局点击事件不需要再添加多点击
        if (!allClickable && detail.textClickLink != null) {
            builder.setSpan(
                LinkClickSpan(
                    text = detail.text,
                    textColor = textColor,
                    textClickLink = detail.textClickLink!!,
                    clickAction = clickAction
                ),
                start, end, spanFlags
            )
        }
    }

    /**
     * Updates the shared style fields except fontName, then wraps the whole segment in one
     * FontWeightBadgeSpan. Everything is in a single try, so a bad text, border or background
     * colour drops the whole badge and leaves spanApplied unchanged.
     */
    private fun applyBorderStyle(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        borderColor: String,
        start: Int,
        end: Int
    ) {
        try {
            if (detail.textColor.isNotEmpty()) {
                textColor = detail.textColor
            }

            if (detail.textFontSize > 0) {
                textFontSize = detail.textFontSize
            }

            if (detail.textFontWeight.isNotEmpty()) {
                fontWeight = detail.textFontWeight
            }

            if (detail.textBgColor.isNotEmpty()) {
                textBgColor = detail.textBgColor
            }

            builder.setSpan(
                FontWeightBadgeSpan(
                    context = context,
                    textColor = Color.parseColor(textColor),
                    textSize = DensityUtils.sp2px(context, textFontSize).toFloat(),
                    textFontWeight = fontWeight,
                    borderWidth = detail.borderWidth,
                    borderColor = Color.parseColor(borderColor),
                    borderRadius = DensityUtils.dp2px(context, detail.borderCornerRadius).toFloat(),
                    paddingLeft = DensityUtils.dp2px(context, detail.borderInset).run {
                        if (this > 0) {
                            this
                        } else {
                            DensityUtils.dp2px(context, detail.borderInsetLeft)
                        }
                    },
                    paddingTop = DensityUtils.dp2px(context, detail.borderInset).run {
                        if (this > 0) {
                            this
                        } else {
                            DensityUtils.dp2px(context, detail.borderInsetTop)
                        }
                    },
                    paddingRight = DensityUtils.dp2px(context, detail.borderInset).run {
                        if (this > 0) {
                            this
                        } else {
                            DensityUtils.dp2px(context, detail.borderInsetRight)
                        }
                    },
                    paddingBottom = DensityUtils.dp2px(context, detail.borderInset).run {
                        if (this > 0) {
                            this
                        } else {
                            DensityUtils.dp2px(context, detail.borderInsetBottom)
                        }
                    },
                    bgColor = if (textBgColor.isNotEmpty()) Color.parseColor(
                        textBgColor
                    ) else null
                ),
                start, end, spanFlags
            )
            spanApplied = true
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.e(TAG, "边框色值解析异常：${e.printStackTrace()}")
            if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                val toast =
                    Toast.makeText(context, "border色值解析失败！", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Example: a list of an image detail with empty text followed by "abc" with size 0, and a
     * default of 14, gives baseFontSize 14. A list with no non-empty text gives 0.
     */
    private fun computeBaseFontSize(entity: RichTextEntity) {
        spanApplied = false
        baseFontSize = entity.richTextDetailList
            .firstOrNull { it.text.isNotEmpty() }
            ?.let { if (it.textFontSize == 0f) entity.defaultTextFontSize else it.textFontSize }
            ?: 0f
    }

    private fun setTextViewAttr(
        entity: RichTextEntity,
        clickAction: ((clickId: String, clickItem: TextClickLink) -> Unit)? = null
    ) {
        // 文字对齐方式
        textAlignment = when (entity.textAlign) {
            TextAlignType.LEFT.type -> {
                TEXT_ALIGNMENT_TEXT_START
            }
            TextAlignType.MIDDLE.type -> {
                TEXT_ALIGNMENT_CENTER
            }
            else -> {
                TEXT_ALIGNMENT_TEXT_END
            }
        }

        // 行间距
        if (entity.lineSpacing > 0) {
            // lineSpacing is in dp and becomes extra px between lines, with the multiplier held at
            // 1.
            setLineSpacing(DensityUtils.dp2px(context, entity.lineSpacing).toFloat(), 1F)
        }

        // A null or non-positive maxLines leaves the view's current maxLines in place, including
        // one set by an earlier entity.
        entity.maxLines?.let { maxLines ->
            if (maxLines > 0) {
                setMaxLines(maxLines)
            }
        }

        autoSizeMin = entity.autoTextSizeMin
        autoSizeMax = entity.autoTextSizeMax
        // Auto-size uses sp bounds with a granularity of 1 sp and centres the text vertically. The
        // same condition suppresses AbsoluteSizeSpan in applyTextStyle. That only works because
        // setRichText calls this method before setTextViewSpan.
        if (autoSizeMin > 0 && autoSizeMax > 0 && autoSizeMax > autoSizeMin && maxWidth < Integer.MAX_VALUE) {
            gravity = Gravity.CENTER_VERTICAL
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, autoSizeMin, autoSizeMax, 1, TypedValue.COMPLEX_UNIT_SP
            )
        }

        // 超出文字展示格式
        ellipsize = when (entity.ellipsize) {
            EllipsizeMode.START.type -> {
                TextUtils.TruncateAt.START
            }
            EllipsizeMode.MIDDLE.type -> {
                TextUtils.TruncateAt.MIDDLE
            }
            EllipsizeMode.MARQUEE.type -> {
                TextUtils.TruncateAt.MARQUEE
            }
            else -> {
                TextUtils.TruncateAt.END
            }
        }

        //可点击整点
        if (entity.allClickFlag) {
            allClickable = true
            setOnClickListener { v -> onEntityClick(entity, clickAction, this, v) }
        } else if (allClickable) {
            allClickable = false
            setOnClickListener(null)
        }

        // ConstraintLayout 中宽度为 WRAP_CONTENT 时启用 constrainedWidth
        if (parent is ConstraintLayout && layoutParams.width == ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.constrainedWidth = true
            layoutParams = lp
        }
    }


    /**
     * Appends one space as the image anchor and sizes it right away, so the line height matches
     * the text before the bitmap arrives. A positive imageWidth also reserves that width with a
     * SpaceDrawable span. The bitmap span itself is added later by ImageSpanTarget.
     */
    @SuppressLint("CheckResult")
    private fun applyImageSpan(
        builder: SpannableStringBuilder,
        detail: RichTextDetail,
        start: Int,
        end: Int
    ) {
        builder.append(" ")
        builder.setSpan(
            AbsoluteSizeSpan(
                DensityUtils.sp2px(
                    context,
                    if (spanApplied) textFontSize else baseFontSize
                )
            ),
            start,
            end,
            spanFlags
        )

        // The SpaceDrawable holds the image width in place until the bitmap is ready.
        if (detail.imageWidth > 0) {
            builder.setSpan(
                AlignedImageSpan(
                    SpaceDrawable(
                        DensityUtils.dp2px(context, detail.imageWidth),
                        10
                    ),
                    detail.imageAlign
                ),
                start, end, spanFlags
            )
        }

        val hashCode = detail.imageUrlString
        try {
            // Strings starting with "http" load remotely. Anything else is treated as a drawable
            // resource name in this app's package.
            val requestBuilder = if (hashCode.startsWith("http")) {
                Glide.with(context).load(hashCode)
            } else {
                val resId = resources.getIdentifier(hashCode, "drawable", context.packageName)
                Glide.with(context).load(resId)
            }

            // This tag holds the entity hash set in setRichText. ImageSpanTarget compares it with
            // the view's current tag when the bitmap arrives.
            val tag = getTag(R.id.vhRichTextViewId)
            requestBuilder.asBitmap().run {
                // A positive dp size is converted to px. A missing size passes SIZE_ORIGINAL for
                // that axis to override.
                val viewWid = if (detail.imageWidth > 0) {
                    DensityUtils.dp2px(context, detail.imageWidth)
                } else {
                    SIZE_ORIGINAL
                }
                val viewHeight = if (detail.imageHeight > 0) {
                    DensityUtils.dp2px(context, detail.imageHeight)
                } else {
                    SIZE_ORIGINAL
                }
                override(viewWid, viewHeight)
            }.dontAnimate().into(ImageSpanTarget(tag, this, builder, detail, start, end))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.e(TAG, "图片资源解析异常：${e.printStackTrace()}")
        }
    }

    /**
     * Keeps the builder and range of one image segment. When the bitmap is ready, it adds the span
     * only if the view's tag still equals the tag captured at request time and the bitmap is
     * non-null. It then assigns the shared builder as the text again, so each arriving image
     * re-renders all spans added so far.
     */
    private class ImageSpanTarget(
        private val id: Any?,
        private val view: RichTextView,
        private val builder: SpannableStringBuilder,
        private val detail: RichTextDetail,
        private val start: Int,
        private val end: Int
    ) : SimpleTarget<Bitmap>() {

        @SuppressLint("CheckResult")
        override fun onResourceReady(drawable: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            if (id == view.getTag(R.id.vhRichTextViewId) && drawable != null) {
                builder.setSpan(
                    AlignedImageSpan(view.context, drawable, detail.imageAlign),
                    start,
                    end,
                    view.spanFlags
                )
                view.text = builder
            }
        }
    }

    /**
     * Example: a detail "Hi" with a leading space, then an image. The space fills [0,1), so start
     * becomes 1. "Hi" takes [1,3). The image's start is then 3, and applyImageSpan appends its
     * anchor at [3,4).
     */
    private fun setTextViewSpan(
        entity: RichTextEntity,
        clickAction: ((clickId: String, clickItem: TextClickLink) -> Unit)? = null
    ) {
        textColor = entity.defaultTextColor
        textBgColor = entity.defaultTextBgColor
        textFontSize = entity.defaultTextFontSize
        fontName = entity.defaultTextFontName
        fontWeight = entity.defaultTextFontWeight

        val builder = SpannableStringBuilder()
        entity.richTextDetailList.forEach { detail ->
            var start = builder.length
            var end: Int
            if (detail.leadingSpace > 0) {
                end = start + 1
                applyLeadingSpace(builder, detail, start, end)
                start = end
            }

            // The style fields are reset to defaults only after non-empty text, so one segment's
            // overrides do not carry into the next. An empty-text segment, such as a pure image,
            // keeps whatever the previous segment left, including textFontSize.
            if (detail.text.isNotEmpty()) {
                builder.append(detail.text)

                textColor = entity.defaultTextColor
                textBgColor = entity.defaultTextBgColor
                textFontSize = entity.defaultTextFontSize
                fontName = entity.defaultTextFontName
                fontWeight = entity.defaultTextFontWeight
            }

            // Exactly one branch runs per segment: border badge, then image, then plain styling. A
            // bordered segment with an image URL therefore gets no image.
            if (detail.borderWidth > 0 || detail.needBorder) {
                // borderColor falls back to the segment's own textColor, not to the entity
                // default.
                val borderColor = detail.borderColor.ifEmpty { detail.textColor }
                end = start + detail.text.length
                applyBorderStyle(
                    builder = builder,
                    detail = detail,
                    borderColor = borderColor,
                    start = start,
                    end = end
                )
            } else if (detail.imageUrlString.isNotEmpty()) {
                end = start + 1
                applyImageSpan(
                    builder = builder,
                    detail = detail,
                    start = start,
                    end = end
                )
            } else {
                end = start + detail.text.length
                applyTextStyle(
                    builder = builder,
                    detail = detail,
                    start = start,
                    end = end,
                    text = detail.text
                )
            }

            setRichClickableSpan(
                builder = builder,
                detail = detail,
                start = start,
                end = end,
                clickAction = clickAction
            )
        }
        // The text is assigned once here after all segments are built. Image targets assign the
        // same builder again as bitmaps arrive.
        text = builder
    }

    /**
     * The sStaticLayout field is read from the DynamicLayout class, so it is a static instance
     * shared by all DynamicLayouts. Its private mMaximumVisibleLineCount is set to this view's
     * maxLines only around super.onMeasure and then reset to Integer.MAX_VALUE. If either field is
     * missing or inaccessible, the exception is printed and measuring proceeds without the cap.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 通过反射限制 DynamicLayout 内部共用 StaticLayout 的最大可见行数
        var mMaximumVisibleLineCount: Field? = null

        val sStaticLayout = try {
            val sStaticLayout =
                DynamicLayout::class.java.getDeclaredField("sStaticLayout")
            sStaticLayout.isAccessible = true
            sStaticLayout.get(DynamicLayout::class.java) as StaticLayout?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        }

        try {
            if (sStaticLayout != null) {
                mMaximumVisibleLineCount =
                    StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
                mMaximumVisibleLineCount.isAccessible = true
                mMaximumVisibleLineCount.setInt(sStaticLayout, maxLines)
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        try {
            if (sStaticLayout != null && mMaximumVisibleLineCount != null) {
                mMaximumVisibleLineCount.setInt(sStaticLayout, Integer.MAX_VALUE)
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }


    /**
     * Order matters here. The new tag makes pending images from the previous entity stop matching.
     * computeBaseFontSize resets spanApplied. setTextViewAttr sets the auto-size bounds and
     * allClickable before setTextViewSpan reads them. A null entity only clears the text and
     * leaves earlier attributes and listeners as they were.
     */
    fun setRichText(
        richTextEntity: RichTextEntity?,
        clickParentId: Int? = null,
        clickAction: ((clickId: String, clickItem: TextClickLink) -> Unit)? = null
    ) {
        richTextEntity?.let {
            setTag(R.id.vhRichTextViewId, it.hashCode())
            computeBaseFontSize(it)
            setTextViewAttr(it, clickAction)
            setTextViewSpan(it, clickAction)
            // LinkMovementMethod-style handling and a transparent highlight are installed only
            // when some segment has a link. The holder instance is chosen by clickParentId, which
            // defaults to 0.
            if (it.richTextDetailList.any { item -> item.textClickLink != null }) {
                movementMethod = LinkMovementHolder.getInstance(clickParentId ?: 0)
                highlightColor = Color.TRANSPARENT
            }
        } ?: run {
            text = null
        }
    }

    companion object {

        /**
         * Uses only the first segment whose link has a non-empty URL, so links with an empty URL
         * are ignored even if they ask for a callback. If isNeedCallback is set, clickAction gets
         * an empty id. Otherwise the trimmed URL is opened through UrlRouter.
         */
        private fun onEntityClick(
            entity: RichTextEntity,
            clickAction: ((clickId: String, clickItem: TextClickLink) -> Unit)?,
            richTextView: RichTextView,
            view: View?
        ) {
            entity.richTextDetailList
                .find { it.textClickLink?.textLinkUrl.isNullOrEmpty().not() }
                ?.textClickLink?.also { item ->
                    if (item.isNeedCallback) {
                        clickAction?.invoke("", item)
                    } else if (item.textLinkUrl.isNullOrEmpty().not()) {
                        UrlRouter.from(richTextView.context).setUrl(item.textLinkUrl.trim()).start()
                    }
                }
        }

        private const val TAG: String = "RichTextView"

        /**
         * Passed to override for an image axis that has no positive size.
         */
        private const val SIZE_ORIGINAL = Int.MIN_VALUE
    }
}
