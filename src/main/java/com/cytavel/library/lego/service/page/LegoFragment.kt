/*
 * Shows a module page in a LegoRecyclerView inside a SmartRefreshLayout. initView reads the Uri
 * passed as "uriData", builds a Lego engine from its query parameters and starts loading. Engine
 * callbacks stop the refresh animation and call open hooks that subclasses override.
 * Pull-to-refresh reloads from the network, while visibility changes and view destruction pause,
 * resume and destroy the engine.
 */
package com.cytavel.library.lego.service.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.utils.UriParams
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.throttle.ViewUtils2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class LegoFragment : BaseFragment(), OnRefreshListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: LegoRecyclerView? = null
    private var dataUri: Uri? = null
    private var lego: Lego? = null

    override fun getContentViewId(): Int {
        return R.layout.ap_fragment_lego_page
    }

    /**
     * initLego needs recyclerView and dataUri, so both are set first.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        recyclerView = view?.findViewById(R.id.recorder)
        refreshLayout = view?.findViewById(R.id.smartrefresh)
        dataUri = arguments?.getParcelable("uriData")

        initLego()
        setupRefreshLayout()
        initExtra()
    }

    /**
     * Empty hooks for subclasses, called from the engine callbacks built in createLegoCallback.
     */
    protected open fun onLoadFailed(code: Int, msg: String?) {}
    protected open fun onLoadComplete() {}
    protected open fun onDataLoaded(moduleEntities: List<ModuleEntity>?, dataSource: LegoDataSource) {}


    open fun onPageReady() {}

    private fun initLego() {
        // Without the list view no engine is built, lego stays null, and every later lego?. call
        // does nothing.
        recyclerView ?: return

        val paramsMap: Map<String, String?> = UriParams.parseParams(dataUri)

        // The page key comes from the Uri's "pageKey" parameter. The same parsed map is passed as
        // platform data and also as extras, but setExtras gets null when the map is not a HashMap.
        val builder = LegoPageLauncher.Builder(recyclerView!!, this)
            .setPageKey(UriParams.getParam(dataUri, "pageKey"))
            .setEngineConfig(createLegoCallback())
            .setPlatformData(paramsMap)
            .setExtras(paramsMap as? HashMap<String, Any?>)

        lego = builder.build().startLoading()
    }

    /**
     * Both the error path and the ready path mark the refresh layout and call finishRefresh, so a
     * pull-to-refresh spinner stops however the load ends.
     */
    private fun createLegoCallback() = object : ModuleRegistry {
        override fun onError(code: Int, msg: String?) {
            refreshLayout?.apply {
                ViewUtils2.markError(this)
                finishRefresh()
            }
            this@LegoFragment.onLoadFailed(code, msg)
        }

        // Only forwards the modules and their source; stopping the refresh is left to onDataReady.
        override fun onModulesApplied(
            moduleEntities: List<ModuleEntity>?,
            dataSource: LegoDataSource
        ) {
            this@LegoFragment.onDataLoaded(moduleEntities, dataSource)
        }

        override fun onDataReady() {
            refreshLayout?.apply {
                ViewUtils2.markSuccess(this)
                finishRefresh()
            }
            this@LegoFragment.onLoadComplete()
        }
    }


    private fun initExtra() {

    }



    private fun setupRefreshLayout() {
        refreshLayout?.apply {
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2f)
            context?.let {
                setRefreshHeader(LegoRefreshHeader(it))
            }
            setOnRefreshListener(this@LegoFragment)


            // A fully transparent background, so whatever is behind the fragment shows through.
            setBackgroundColor(Color.parseColor("#00000000"))
        }
    }


    private fun addScrollListener() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val activeTop = recyclerView.getChildAt(0)?.top ?: 0

                refreshLayout?.setNestedScrollingEnabled(activeTop >= 0)

            }
        })
    }


    /**
     * Releases the engine together with the view it draws into.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        lego?.destroy()
    }


    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.pause()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        lego?.resume()
    }

    /**
     * Forces a network load; the spinner stops when onDataReady or onError calls finishRefresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        lego?.loadFromNetwork(true)
    }
}
