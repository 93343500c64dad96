/*
 * Inflates the top-banner layout and shows it in one of two modes: a full image when an image URL
 * is given, or a text row with an optional left icon and a trailing button. The view does no
 * navigation itself. It forwards taps to topBannerViewClickListener, which the owner sets. The
 * entry animation plays only on the first image-mode display of a given instance.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.utils.image.AdImageLoader
import com.cytavel.advertbundle.view.AdvertImageView

/**
 * description: 顶部banner view
 */
class TopBannerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

  /**
   * The listener is read at tap time, so a replacement applies to later taps; when it is null,
   * taps do nothing.
   */
  var topBannerViewClickListener: TopBannerViewClickListener? = null
  /**
   * Set to false after the first animated display, so later image loads into the same view appear
   * without animation.
   */
  private var isShowAnim = true

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  init {
    LayoutInflater.from(getContext()).inflate(R.layout.adver_rc_top_bar_layout, this)
  }

  fun setTopBannerInfo(
      title: String?,
      imgUrl: String?,
      leftImgUrl: String?,
      canClose: Boolean,
      iconResId: Int = -1
  ) {

    // Nothing changes when the title is null or empty, even if an image URL is present; with a
    // title, a non-null imgUrl takes priority over the text layout.
    title?.takeIf { !TextUtils.isEmpty(it) }?.apply {
      if (imgUrl != null) {
        setImageLayout(imgUrl)
      } else {
        setTextAndImgLayout(title, leftImgUrl, canClose, iconResId)
      }
    }
  }

  private fun setImageLayout(url: String) {

    // The text row is hidden first so that only the image mode is visible.
    findViewById<LinearLayout>(R.id.llTopBannerText).visibility = View.GONE
    val img = findViewById<AdvertImageView>(R.id.imageView)

    AdImageLoader.loadImage(context, url, 16, img)
    findViewById<RelativeLayout>(R.id.llTopBanner).visibility = View.VISIBLE

    if (isShowAnim) {
      findViewById<RelativeLayout>(R.id.llTopBanner).visibility =
          View.VISIBLE
      findViewById<RelativeLayout>(R.id.llTopBanner).startAnimation(
          AnimationUtils.loadAnimation(
              context,
              R.anim.advert_operation_pos_top_banner_in
          )
      )
      // The branch runs only when the flag is true, so this always sets it to false.
      isShowAnim = !isShowAnim
    }

    // Each call replaces the previous tap handler on the image container.
    findViewById<RelativeLayout>(R.id.llTopBanner).setOnClickListener {
      topBannerViewClickListener?.onTopBannerClick()
    }
  }


  /**
   * The image container is hidden first. When leftImgUrl is null the icon is not reloaded, so
   * whatever the icon view already showed stays. iconResId defaults to -1 from setTopBannerInfo.
   */
  private fun setTextAndImgLayout(
      title: String,
      leftImgUrl: String?,
      canClose: Boolean,
      iconResId: Int
  ) {

    findViewById<RelativeLayout>(R.id.llTopBanner).visibility = View.GONE
    if (leftImgUrl != null) {
      AdImageLoader.loadIcon(context, leftImgUrl, findViewById(R.id.topLeftImg), iconResId)
    }
    findViewById<TextView>(R.id.tvText).text = title

    // canClose picks the close drawable; otherwise a white arrow is shown and the button behaves
    // as a banner tap.
    findViewById<ImageButton>(R.id.ivClose).setImageResource(
        if (canClose) R.drawable.advert_operation_pos_top_close else R
            .drawable.pop_prompt_btn_arrow_white
    )
    // Closable banners send onCancel from this button; non-closable ones send onTopBannerClick
    // instead.
    findViewById<ImageButton>(R.id.ivClose).setOnClickListener {
      if (canClose) {
        topBannerViewClickListener?.onCancel()
      } else {
        topBannerViewClickListener?.onTopBannerClick()
      }
    }

    findViewById<LinearLayout>(R.id.llTopBannerText).visibility = VISIBLE

    // A tap anywhere on the text row counts as a banner click, not only a tap on the button.
    findViewById<LinearLayout>(R.id.llTopBannerText).setOnClickListener {
      topBannerViewClickListener?.onTopBannerClick()
    }
  }

  /**
   * onTopBannerClick comes from the image container, the text row or the arrow button, and
   * onCancel comes only from the button when canClose is true.
   */
  interface TopBannerViewClickListener {
    fun onTopBannerClick()
    fun onCancel()
  }
}
