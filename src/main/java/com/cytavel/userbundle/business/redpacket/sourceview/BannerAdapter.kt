/*
 * Supplies the image pages for a horizontal banner list, taking its URLs from setBanners and
 * loading each page through ImageLoader. Once two or more URLs are set, the item count becomes
 * Int.MAX_VALUE so the list can be scrolled without end. Each bound position maps back to a real
 * URL by taking it modulo the list size. A click reports that same wrapped index to the listener
 * that the host view passes in.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.caltalor.hzk.R

class BannerAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val banners = ArrayList<String>()
    private var pageClickListener: RedPacketSourceView.OnPagerClickListener? = null

    fun setOnPageClickListener(listener: RedPacketSourceView.OnPagerClickListener?) {
        this.pageClickListener = listener
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * have no effect until this is called again.
     */
    fun setBanners(list: ArrayList<String>) {
        banners.clear()
        banners.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // two or more banners loop endlessly
        return when {
            banners.size < 2 -> banners.size
            else -> Int.MAX_VALUE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = (holder.itemView as ImageView).apply {
            setOnClickListener {
                // The listener field is read when the click happens, not at bind time. With 3
                // banners, position 3001 reports index 1.
                pageClickListener?.onPageClick(position % banners.size)
            }
        }
        // The same placeholder drawable is given for both image-option arguments, and the URL uses
        // the same wrapped index as the click handler.
        ImageLoader.load(
                itemView,
                ImageOptions.builder(R.drawable.userbundle_ic_event_banner_placeholder, R.drawable.userbundle_ic_event_banner_placeholder)
                        .cornersRadius(10)
                        .buildRequest(banners[position % banners.size])
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Pages are built in code at MATCH_PARENT in both directions, so each item fills the list
        // and the snap helper in the host view stops on one page at a time.
        return object : RecyclerView.ViewHolder(AdvertImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            )

        }) {}
    }
}
