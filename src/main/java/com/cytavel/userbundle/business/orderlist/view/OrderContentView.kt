/*
 * Vertical list that rebuilds one inflated row for each non-empty content item, each row holding
 * an optional Glide-loaded icon and a line of text.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible
import com.cytavel.userbundle.R
import com.cytavel.business.order.model.OrderContentItem

class OrderContentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  init {
    orientation = VERTICAL
  }

  /**
   * Loads url into the image with Glide; an empty url is only logged and leaves the image as it
   * is, and a placeholder of -1 skips both placeholder and error images.
   */
  private fun ImageView.setUrl(url: String, placeHolderResId: Int = -1) {
    if (url.isEmpty()) {
      Logger2.log("ImageViewExtensions", "The image url is null.")
      return
    }
    val request = Glide.with(this.context).load(url)
    // -1 means no placeholder image
    if (placeHolderResId != -1) {
      request.placeholder(placeHolderResId).error(placeHolderResId)
    }
    request.into(this)
  }

  fun setItems(list: List<OrderContentItem>?) {
    // Existing rows are cleared first, so repeated calls replace the list rather than append to
    // it.
    removeAllViews()
    if (list.isNullOrEmpty()) return

    for (item in list) {
      if (item.isEmpty()) continue
      // Inflated without attaching so the row gets this layout's parameters, then added
      // explicitly.
      val itemView = LayoutInflater.from(context)
          .inflate(R.layout.item_order_content, this, false)
      addView(itemView)
      val iv = itemView.findViewById<ImageView>(R.id.content_iv)
      val tvTitle = itemView.findViewById<TextView>(R.id.content_tv)
      if (item.icon.isNotEmpty()) {
        iv.visible()
        iv.setUrl(item.icon)
      } else {
        // An item with no icon hides its image entirely instead of leaving a blank slot.
        iv.gone()
      }
      if (item.text.isNotEmpty()) {
        this.visible()
        tvTitle.text = item.text
      } else {
        tvTitle.gone()
      }
    }
  }
}
