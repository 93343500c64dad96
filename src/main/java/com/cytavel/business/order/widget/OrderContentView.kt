/*
 * Renders a vertical list of order content rows and rebuilds every child on each bind call. Three
 * binders cover three data shapes: stand entries with an optional icon and left/right texts, plain
 * order items, and newer content items. The last two share one row layout. Each call starts with
 * removeAllViews, so calls replace rather than append, and a null or empty list leaves the view
 * empty.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.business.order.model.child.NewOrderContentItem
import com.cytavel.business.order.model.child.StandEntity
import com.cytavel.business.order.model.myorder.OrderItem
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.show

class OrderContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /**
     * Inflates one row per entry and attaches it before filling it. An icon loads only when its
     * string is non-empty and is hidden otherwise. A null left or right part hides the matching
     * TextView, and a non-null one binds itself through bindTextView.
     */
    fun bindStandList(itemList : ArrayList<StandEntity>?) {
        removeAllViews()
        if (itemList.isNullOrEmpty()) {
            return
        }
        for(item in itemList) {
            // attachToRoot is false, so the row is returned unattached and added explicitly on the
            // next line.
            val view = LayoutInflater.from(context).inflate(R.layout.order_item_order_content_stan_style,this,false)
            addView(view)

            val iconImg = view.findViewById<ImageView>(R.id.iv_order_content_icon)
            if (!item.icon.isNullOrEmpty()) {
                iconImg.show()
                ImageLoader.load(iconImg,item.icon!!)
            }else {
                iconImg.gone()
            }

            if (item.left!= null) {
                val leftTv = view.findViewById<TextView>(R.id.tv_order_content_left)
                item.left?.bindTextView(leftTv)
            }else {
                view.findViewById<TextView>(R.id.tv_order_content_left).gone()
            }

            if (item.right != null) {
                val rightTv = view.findViewById<TextView>(R.id.tv_order_content_right)
                item.right?.bindTextView(rightTv)
            }else {
                view.findViewById<TextView>(R.id.tv_order_content_right).gone()
            }
        }
    }

    /**
     * Entries whose isEmpty() is true produce no row at all. Null or empty content hides only the
     * description TextView, not the row, so an icon-only row can still appear.
     */
    fun setItems(items : List<OrderItem>?) {
        removeAllViews()
        items?.forEach {
            if (!it.isEmpty()) {
                val view = LayoutInflater.from(context).inflate(R.layout.order_item_order_content,this,false)
                addView(view)
                val iconImg = view.findViewById<ImageView>(R.id.iv_order_content_icon)
                val tv = view.findViewById<TextView>(R.id.tv_order_content_describe)

                if (!it.icon.isNullOrEmpty()) {
                    iconImg.show()
                    // let hands load a non-null value without the forced unwrap used in
                    // bindStandList.
                    it.icon?.let { icon -> ImageLoader.load(iconImg, icon) }
                }else {
                    iconImg.gone()
                }

                if (!it.content.isNullOrEmpty()) {
                    show()
                    tv.text = it.content
                } else {
                    tv.gone()
                }
            }

        }
    }

    /**
     * Same row handling as setItems, but it reads text instead of content from each
     * NewOrderContentItem.
     */
    fun setNewItems(items : List<NewOrderContentItem>?) {
        removeAllViews()
        if (items.isNullOrEmpty()) {
            return
        }
        items.forEach {
            if (!it.isEmpty()) {
                val view = LayoutInflater.from(context).inflate(R.layout.order_item_order_content,this,false)
                addView(view)
                val iconImg = view.findViewById<ImageView>(R.id.iv_order_content_icon)
                val tv = view.findViewById<TextView>(R.id.tv_order_content_describe)

                if (!it.icon.isNullOrEmpty()) {
                    iconImg.show()
                    it.icon?.let { icon -> ImageLoader.load(iconImg, icon) }
                }else {
                    iconImg.gone()
                }

                if (!it.text.isNullOrEmpty()) {
                    show()
                    tv.text = it.text
                } else {
                    tv.gone()
                }
            }

        }
    }
}
