package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.utils.DensityUtil

/**
 * The items of one grid list: an icon over a title each; a click hands the item on.
 */
class GridAdapter(
    private val items: List<GridItemEntity>,
    private val onItemClick: (View, GridItemEntity) -> Unit
) : RecyclerView.Adapter<GridAdapter.ItemHolder>() {

    class ItemHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.getChildAt(0) as ImageView
        val title: TextView = view.getChildAt(1) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val context = parent.context
        val item = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(8))
            val size = DensityUtil.dpToPx(36)
            addView(ImageView(context), LinearLayout.LayoutParams(size, size))
            addView(TextView(context).apply { textSize = 12f; gravity = Gravity.CENTER })
        }
        return ItemHolder(item)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val entity = items[position]
        holder.title.text = entity.title ?: ""
        ImageLoader.load(holder.icon, entity.icon)
        holder.itemView.setOnClickListener { onItemClick(it, entity) }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        fun createList(
            context: Context,
            items: List<GridItemEntity>,
            columnCount: Int,
            onItemClick: (View, GridItemEntity) -> Unit
        ): RecyclerView = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, columnCount.coerceAtLeast(1))
            adapter = GridAdapter(items, onItemClick)
            isNestedScrollingEnabled = false
        }
    }
}
