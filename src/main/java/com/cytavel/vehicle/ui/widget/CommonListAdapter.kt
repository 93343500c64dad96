/*
 * A RecyclerView adapter that shows each model's text in one TextView per row and forwards row
 * clicks with the clicked model. The font, padding and shape setters each store a lambda, and
 * every bind applies the stored lambdas in that order. Each setter calls notifyDataSetChanged, so
 * rows already on screen are rebound with the new style.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caltalor.hzk.R

class CommonListAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData fills this list from the caller's list.
     */
    private var mDataList: MutableList<HMUICommonAddressDataModel> = ArrayList()

    /**
     * Read at click time, so it can be assigned before or after binding.
     */
    var currentlistener: CommonItemClickListener? = null

    /**
     * Holds only the most recently created holder.
     */
    private lateinit var viewHolder: RecyclerView.ViewHolder

    /**
     * Each stays null until its setter is called, and a null style is skipped during binding.
     */
    private var fontStyle: ((TextView) -> Unit)? = null
    private var paddingStyle: ((TextView) -> Unit)? = null
    private var shapeStyle: ((TextView) -> Unit)? = null

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataList[position]
        holder.itemView.findViewById<TextView>(R.id.text_one).text = item.text
        holder.itemView.findViewById<TextView>(R.id.text_one).let { tv ->
            fontStyle?.invoke(tv)
            paddingStyle?.invoke(tv)
            shapeStyle?.invoke(tv)
        }
        // The click listener is set again on every bind so that it captures this position's item.
        holder.itemView.setOnClickListener {
            currentlistener?.onClickItem(item)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.vehicle_view_simple_list, parent, false)
        // Each new holder overwrites this field.
        viewHolder = ViewHolder(v)
        return viewHolder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 设置listView数据
     */
    fun setData(dataList: List<HMUICommonAddressDataModel>) {
        /**
         * The caller's elements are copied into the adapter's own list, so later changes to the
         * caller's list do not show until setData is called again.
         */
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * 设置Item字体大小及颜色
     */
    fun setTextViewFont(fontSize: Float, fontColor: Int) {
        // The one-argument setTextSize interprets fontSize in sp.
        fontStyle = { tv ->
            tv.setTextSize(fontSize)
            tv.setTextColor(fontColor)
        }
        notifyDataSetChanged()
    }

    /**
     * 设置内部见格局（上下左右）
     */
    fun setTextViewOfItemPadding(
        marginLeft: Int,
        marginTop: Int,
        marginRight: Int,
        marginBottom: Int
    ) {
        // The four values are applied as the TextView's padding.
        paddingStyle = { tv -> tv.setPadding(marginLeft, marginTop, marginRight, marginBottom) }
        notifyDataSetChanged()
    }

    /**
     * 设置每一个Item的边框圆角
     */
    fun setTextViewShapeDrawable(
        bgColor: Int,
        radius: Int,
        strokeWidth: Int,
        strokeColor: Int
    ) {
        // Each bind builds a new drawable, so rows do not share one background instance.
        shapeStyle = { tv ->
            val drawable = GradientDrawable()
            // 半径
            drawable.cornerRadius = radius.toFloat()
            // 填充色
            drawable.setColor(bgColor)
            // 边框
            drawable.setStroke(strokeWidth, strokeColor)
            tv.background = drawable
        }
        notifyDataSetChanged()
    }
}
