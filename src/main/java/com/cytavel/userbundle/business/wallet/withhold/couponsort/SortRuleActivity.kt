/*
 * Lets the user set how coupons are ordered, using a switch for expiring-first priority and a list
 * whose rows can be dragged into a new order. On setup, the view model loads the stored rule in a
 * coroutine. Its LiveData observer then copies the flag into the switch and the rule list into the
 * adapter. Leaving through the top bar's left button or back goes through saveSortRule, which
 * reads the switch and the adapter's order and sends them first if either changed.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.HolderListener
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.MyItemTouchHelperCallBack
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.SortRuleAdapter
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.SortRuleViewModel
import kotlinx.android.synthetic.main.userbundle_activity_coupon_sort_rule.*
import kotlinx.coroutines.launch

class SortRuleActivity : BaseBackActivity(), HolderListener {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SortRuleActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var sortRuleViewModel: SortRuleViewModel

    override fun useTransparentStatusBar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.userbundle_activity_coupon_sort_rule

    override fun getTopBarId(): Int = R.id.flNative

    override fun getExtendValue() {
        super.getExtendValue()
        topBar.setOnLeftClickListener {
            saveSortRule()
        }
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            updateSwitchState(isChecked)
            // A user toggle marks the screen as changed, so saveSortRule will send an update.
            hasChanged = true
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The activity is passed as the HolderListener so that a row can ask it to start a drag.
        adapter = SortRuleAdapter(this)
        recyclerView.adapter = adapter
        // The touch callback is given the adapter so that drag gestures act on its rows.
        itemTouchHelper = ItemTouchHelper(MyItemTouchHelperCallBack(adapter))
        itemTouchHelper.attachToRecyclerView(recyclerView)
        sortRuleViewModel = ViewModelProviders.of(this).get(SortRuleViewModel::class.java)
        helper.launch {
            sortRuleViewModel.getSortRuleBean()
        }
        sortRuleViewModel.sortRuleLiveData.observe(this) { sortRuleBean ->
            if (sortRuleBean != null) {
                updateSwitchState(sortRuleBean.useExpiringPriority)
                adapter.updateRules(sortRuleBean.orderingRuleList)
            }
        }
    }

    /**
     * Set by the switch listener; together with adapter.hasChanged it decides whether saveSortRule
     * sends anything.
     */
    private var hasChanged = false

    /**
     * Keeps the label colour and tip text in step with the switch, so it serves both the listener
     * and loaded data.
     */
    private fun updateSwitchState(isChecked: Boolean) {
        if (isChecked) {
            sortRuleSwitchTv.setTextColor(ContextCompat.getColor(this, R.color.hm_black_06))
            sortRuleSwitchTipsTv.text = getString(R.string.userbundle_common_used)
        } else {
            sortRuleSwitchTv.setTextColor(ContextCompat.getColor(this, R.color.hm_black_02))
            sortRuleSwitchTipsTv.text = getString(R.string.userbundle_common_close)
        }
        switchButton.isChecked = isChecked
    }

    override fun onBackPressed() {
        super.onBackPressed()
        saveSortRule()
    }

    // Only sends the rule to the server when the switch or the order was changed
    private fun saveSortRule() {
        helper.launch {
            if (!hasChanged && !adapter.hasChanged) {
                finish()
            } else {
                showLoading()
                // Sends the current switch state with the adapter's current type order, with
                // loading shown around the call.
                sortRuleViewModel.upDateSortRule(switchButton.isChecked, adapter.getTypes())
                hideLoading()
                finish()
            }
        }
    }

    private lateinit var adapter: SortRuleAdapter

    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun onHolderEvent(viewHolder: RecyclerView.ViewHolder) {
        // Called by a row through HolderListener to begin dragging that row.
        itemTouchHelper.startDrag(viewHolder)
    }

}
