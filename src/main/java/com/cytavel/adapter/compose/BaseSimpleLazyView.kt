package com.cytavel.adapter.compose

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * A home page section of one view. The page attaches it to its activity: the section makes its
 * view (onViewCreate), reads what it kept (onCreate) and loads (refresh); its one-row adapter,
 * which the page lists, shows the view only while the section says it has something to show.
 */
abstract class BaseSimpleLazyView : BaseView {

    private var activity: AppCompatActivity? = null
    private var view: View? = null
    private val simpleAdapter = SimpleAdapter()

    /** The page's entry: binds the section to [activity] and starts it. */
    fun attach(activity: AppCompatActivity) {
        this.activity = activity
        view = onViewCreate()
        onCreate()
        refresh()
    }

    open fun onCreate() {}

    abstract fun onViewCreate(): View

    /** Loads the section's data again. */
    open fun refresh() {}

    fun getContext(): Context? = activity

    fun requireAppcompatActivity(): AppCompatActivity =
        activity ?: throw IllegalStateException("the section is not attached to a page")

    fun getSimpleAdapter(): SimpleAdapter = simpleAdapter

    inner class SimpleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var showView = false

        fun setShowView(show: Boolean) {
            if (showView != show) {
                showView = show
                notifyDataSetChanged()
            }
        }

        fun isShowView() = showView

        override fun getItemCount(): Int = if (showView && view != null) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val sectionView = view!!
            (sectionView.parent as? ViewGroup)?.removeView(sectionView)
            return object : RecyclerView.ViewHolder(sectionView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
}
