/*
 * Shows VIP rights in two four-column grids, one for unlocked and one for locked rights, which
 * RightPresenter fills through showUnlockedRights and showLockedRights. The presenter is built
 * lazily from the fragment arguments and starts loading once the activity exists. Tapping any cell
 * logs a click and opens RightDetailActivity on the presenter's full right list, positioned at the
 * tapped item.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.RightContract
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.RightPresenter
import kotlinx.android.synthetic.main.user_layout_fragment_right.*
import kotlinx.android.synthetic.main.user_layout_fragment_right.view.*

class RightFragment : BaseFragment(), RightContract.RightView {

    // Created on first use, in onActivityCreated, so requireContext() runs only once the fragment
    // is attached.
    private val presenter by lazy { RightPresenter(requireContext(), this, arguments) }
    private val unlockedAdapter = VipRightAdapter()
    // The true flag is the only construction difference from unlockedAdapter; both later get the
    // level guid as extra.
    private val lockedAdapter = VipRightAdapter(true)

    override fun getContentViewId(): Int {
        return R.layout.user_layout_fragment_right
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.recyclerView.layoutManager = GridLayoutManager(activity, 4)
        rootView.recyclerView.adapter = unlockedAdapter

        rootView.recyclerView2.layoutManager = GridLayoutManager(activity, 4)
        rootView.recyclerView2.adapter = lockedAdapter

    }

    override fun onDataRefresh() {

    }

    override fun showLockedRights(list: List<PropertyEntity>) {
        // The locked-rights heading is hidden when the list is empty.
        lockTv.run {
            if (list.isEmpty()) hide() else show()
        }
        lockedAdapter.setNewData(list)
        // The listener is set again on every call; it logs the tap with the right's name, then
        // builds the detail screen's input.
        lockedAdapter.setOnItemClickListener { adapter, view, position ->
            val item = lockedAdapter.getItem(position)
            UbtTracker.getInstance().track(ClickButtonEvent("平台",
                "APP_我的_会员中心新_会员详情页",
                "APP_我的_会员中心新_会员详情页_未解锁权益").apply { putBusinessInfo("任务类型", item?.propName) })

            // Copies presenter.getRightList() into the ArrayList that putParcelableArrayList
            // needs; a null list gives an empty one, so the detail screen pages through all
            // rights, not only locked ones.
            val list = java.util.ArrayList<PropertyEntity>().apply {
                presenter.getRightList()?.forEach {
                    add(it)
                }
            }
            val bundle = Bundle().apply {
                putParcelableArrayList("list", list)
                putString("levelGuid", presenter.getLevelGuid())
                // The index is looked up in the copied list, not taken from the adapter position,
                // and is -1 when the tapped item is null or absent.
                putInt("index", list.indexOf(item))
            }
            val intent = Intent(
                view?.context
                , RightDetailActivity::class.java
            ).apply {
                putExtras(bundle)
            }
            // No activity starts when the clicked view is null.
            view?.context?.startActivity(intent)
        }
    }

    override fun showUnlockedRights(list: List<PropertyEntity>) {
        unlockedAdapter.setNewData(list)
        // Same flow as the locked grid; only the tracked button name differs.
        unlockedAdapter.setOnItemClickListener { adapter, view, position ->
            val item = unlockedAdapter.getItem(position)
            UbtTracker.getInstance().track(ClickButtonEvent("平台",
                "APP_我的_会员中心新_会员详情页",
                "APP_我的_会员中心新_会员详情页_已解锁权益").apply { putBusinessInfo("任务类型", item?.propName) })

            val list = java.util.ArrayList<PropertyEntity>().apply {
                presenter.getRightList()?.forEach {
                    add(it)
                }
            }
            val bundle = Bundle().apply {
                putParcelableArrayList("list", list)
                putString("levelGuid", presenter.getLevelGuid())
                putInt("index", list.indexOf(item))
            }
            val intent = Intent(
                view?.context
                , RightDetailActivity::class.java
            ).apply {
                putExtras(bundle)
            }
            view?.context?.startActivity(intent)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts before setPresenter, and the adapters' extra is read from the presenter
        // afterwards.
        presenter.loadData()
        setPresenter(presenter)
        lockedAdapter.extra = presenter.getLevelGuid()
        unlockedAdapter.extra = presenter.getLevelGuid()
    }
}
