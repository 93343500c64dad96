/*
 * Builds a wallet page that gathers cards into one linear list. On each data refresh, the modules
 * from ModuleTransfer get a header, an ads row and a footer added around them. The result goes to
 * a SubCardManager, which creates, binds and counts every row. Cards report their own counts
 * through TOTAL_CARDS_ACTION events. The page keeps these counts per module key and pushes their
 * sum into the header. subCardManager is assigned only in onCreate, so the other overrides rely on
 * onCreate having run first.
 */
package com.cytavel.userbundle.business.wallet.home.b.card

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.library.lego.AbstractLegoPage
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleProvider
import com.cytavel.library.lego.core.SubCardManager
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ExposeItem
import com.cytavel.library.lego.protocol.ExposeListener
import com.cytavel.library.lego.protocol.HeaderItem
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.ModuleKProvider
import com.cytavel.library.lego.provider.PrimaryFallbackKProvider
import com.cytavel.library.lego.service.transfer.ModuleTransfer
import kotlinx.coroutines.launch

/**
 * @desc    卡片聚合页面
 */
class WalletCards : AbstractLegoPage(), Observer<Any>, com.cytavel.library.lego.protocol.ExposeListener {

    companion object {
        private const val SHOW_FOLD_BUS_CARD_EVENT = "show_fold_bus_card"
        private const val CARDS_HEADER_KEY = "cardsHeader"
        private const val CARDS_ADS_KEY = "cardsAdsItem"
        private const val CARDS_FOOTER_KEY = "cardsFooter"

        /**
         * Action name of events whose bundle carries a moduleKey and its totalCards count;
         * onActionEvent handles them.
         */
        private const val TOTAL_CARDS_ACTION = "wallet_total_cards"
    }

    // Card count reported by each module, keyed by module key
    private val cardsNum by lazy { HashMap<String, Int>() }

    private lateinit var subCardManager: SubCardManager
    /**
     * Stays false until the first refresh has applied modules, so the list reports no rows before
     * then.
     */
    private var cardsReady = false

    private fun createCardFactory(): ModuleProvider<ExposeItem?> {
        return WalletCardFactory()
    }

    private val coroutine by lazy { CoroutineScopeHolder() }

    override fun showSubCard(subCard: ExposeItem) {
        subCardManager.showSubCard(subCard, this)
    }

    override fun notifySubCardChange(subCard: ExposeItem) {
        subCardManager.notifySubCardChange(subCard, this)
    }

    override fun getItemCount(): Int {
        // Returns 0 unless the page is ready and the manager's total exceeds 2. For example, a
        // total of 2 gives 0 and a total of 5 gives 5.
        return if (cardsReady) subCardManager.getTotalItemCount().takeIf { it > 2 } ?: 0 else 0
    }

    override fun getMultiViewType(position: Int): Int {
        return subCardManager.getSubCardIdAt(position)
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.LINEAR)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Routes page events through onChanged, which casts each one to ActionEvent for
        // onActionEvent.
        eventObserver = Observer<ActionEvent> { onChanged(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        subCardManager.bindViewHolder(holder, position, viewType)
    }

    override fun onChanged(t: Any?) {
        onActionEvent(t as ActionEvent?)
    }

    override fun onCreate() {
        super.onCreate()
        val legoRecyclerView = parent as? LegoRecyclerView ?: return
        // WalletCardFactory is paired with ModuleKProvider so that the three page-owned keys
        // (header, ads, footer) also resolve to cards.
        val provider = PrimaryFallbackKProvider(ModuleKProvider(), createCardFactory())
        subCardManager = SubCardManager(legoRecyclerView, provider, this, this)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return subCardManager.onCreateViewHolder(viewType)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        coroutine.launch {
            val objModules = ModuleTransfer.transfer(moduleData, needCache)
            // The header goes first and carries the current sum of reported counts as its data.
            // With counts {a=2, b=3} it starts at 5. The ads row goes second and the footer last.
            objModules.add(0, ModuleEntity(CARDS_HEADER_KEY, null, false, cardsNum.values.sum()))
            objModules.add(1, ModuleEntity(CARDS_ADS_KEY, null, false, Any()))
            objModules.add(ModuleEntity(CARDS_FOOTER_KEY))

            // onRefresh runs as the completion callback of applyModules.
            subCardManager.applyModules(objModules, legoDataSource) { subCardManager.onRefresh() }
            // Runs after applyModules so that forEachModule walks the newly applied modules.
            msgToBusCard()

            // Set before show() so that getItemCount returns real rows on the first draw.
            cardsReady = true
            show()
        }
    }

    private fun refreshCardsHeader() {
        // The header key resolves to WalletCardsHeaderCard through the factory, which is what
        // makes the HeaderItem cast hold.
        subCardManager.findModuleById(CARDS_HEADER_KEY)?.let {
            (it as HeaderItem).updateCount(cardsNum.values.sum())
        }
    }

    private fun msgToBusCard() {
        var count = 0
        subCardManager.forEachModule {
            val legoItem = it.value
            when (legoItem.key) {
                CARDS_HEADER_KEY, CARDS_ADS_KEY, CARDS_FOOTER_KEY -> Unit
                else -> count += legoItem.getItemCount()
            }
        }
        // Only non-wrapper modules are counted. Modules exposing 1 and 2 items give 3, so fold is
        // true; 2 items in total gives false.
        val fold = count > 2
        sendEvent(SHOW_FOLD_BUS_CARD_EVENT, Bundle().apply { putBoolean("fold", fold) })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a refresh that is still running so it cannot touch the page after destruction.
        coroutine.cancel()
    }

    fun onActionEvent(event: ActionEvent?) {
        when (event?.action) {
            TOTAL_CARDS_ACTION -> {
                event?.bundle?.let { bundle ->
                    val key = bundle.getString("moduleKey")
                    // Events without a moduleKey are ignored.
                    key?.run {
                        // A repeated key overwrites its earlier count instead of adding to it. A
                        // missing totalCards is stored as 0.
                        cardsNum[key] = bundle.getInt("totalCards", 0)
                        refreshCardsHeader()
                    }
                }
            }
        }
    }

    class WalletCardFactory : ModuleProvider<ExposeItem?> {

        override fun resolve(entity: ModuleEntity?): ExposeItem? {
            // Keys other than the three page-owned ones return null.
            return when (entity?.moduleKey) {
                CARDS_HEADER_KEY -> WalletCardsHeaderCard()
                CARDS_ADS_KEY -> WalletBannerCard()
                CARDS_FOOTER_KEY -> WalletCardsFooterCard()
                else -> null
            }
        }
    }
}
