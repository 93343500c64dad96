package com.cytavel.userbundle.business.wallet.homev2

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.ModuleRegistry
import com.cytavel.library.lego.protocol.LegoCard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoPageLauncher
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.view.UserEmptyView
import com.cytavel.userbundle.business.wallet.homev2.lego.WalletMagicBoxModule

/**
 * The wallet tab's page, shown inside WalletFragment: the Lego page "WALLET", whose modules the
 * platform gateway gives and whose DSL and protocol cards the engine draws.
 */
class WalletNewDslFragment : BaseFragment() {

    private var lego: Lego? = null
    private var recyclerView: LegoRecyclerView? = null
    private var emptyView: UserEmptyView? = null
    private var firstShow = true

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_wallet_dsl
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(R.id.recycler_view_wallet)
        emptyView = rootView?.findViewById(R.id.empty_view)
        val list = recyclerView ?: return
        lego = LegoPageLauncher.Builder(list, this)
            .setPageKey(PAGE_KEY)
            .setEngineConfig(object : ModuleRegistry {
                override fun onError(code: Int, msg: String?) {
                    onLoadError()
                }

                override fun onModulesApplied(moduleEntities: List<ModuleEntity>?, dataSource: LegoDataSource) {
                    if (!moduleEntities.isNullOrEmpty()) {
                        emptyView?.visibility = View.GONE
                    }
                }
            })
            .setLoadListener(object : ModuleProvider<LegoCard?> {
                // The page's own DSL cards: a plain module that no card is registered for and
                // that brings a DSL url is the wallet's magic box card.
                override fun resolve(module: ModuleEntity?): LegoCard? =
                    if (module?.moduleType == ModuleEntity.NORMAL_ONE_ITEM_LAYOUT && !module.dslUrl.isNullOrEmpty()) WalletMagicBoxModule() else null
            })
            .build().startLoading()
    }

    /** With nothing on the page the empty view shows, and its button loads the page again. */
    private fun onLoadError() {
        if ((recyclerView?.getAdapterCount() ?: 0) > 1) {
            return
        }
        emptyView?.apply {
            visibility = View.VISIBLE
            viewClickCallback = object : UserEmptyView.ViewClickCallback {
                override fun onClickRefreshBtn() {
                    lego?.loadFromNetwork()
                }
            }
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The first show is the start's own load; each later show asks the network again.
        if (firstShow) {
            firstShow = false
        } else {
            lego?.loadFromNetwork()
        }
        lego?.resume()
        UbtTracker.getInstance().track(PageViewEvent("platform", "app_wallet_new"))
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.pause()
        UbtTracker.getInstance().track(PageViewOutEvent("platform", "app_wallet_new"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lego?.destroy()
    }

    companion object {
        const val PAGE_KEY = "WALLET"
    }
}
