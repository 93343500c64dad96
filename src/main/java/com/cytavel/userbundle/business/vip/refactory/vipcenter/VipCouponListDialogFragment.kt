/*
 * Shows a list of surprise-reward coupons in a dialog with a transparent window that does not
 * close on an outside touch. newInstance stores the prize list, coupon count and link URL in the
 * fragment arguments. initView gives the coupon RecyclerView a vertical layout and card spacing.
 * onActivityCreated reads the arguments back, caps the list height when there are many coupons,
 * attaches the adapter with the prize list, and wires the link and close buttons.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipCouponAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import java.io.Serializable

class VipCouponListDialogFragment : BaseDialogFragment() {

    /**
     * Created empty with the fragment; it is attached and filled only in onActivityCreated.
     */
    private val adapter = VipCouponAdapter()

    companion object Factory {
        // Values go into arguments rather than fields so they survive fragment re-creation. The
        // keys must match those read in onActivityCreated and openCouponUrl.
        fun newInstance(surpriseRewardEntity: SurpriseRewardEntity): VipCouponListDialogFragment {
            return VipCouponListDialogFragment().apply {
                val bundle = Bundle().apply {
                    putSerializable("couponBean", surpriseRewardEntity.prizeList as Serializable?)
                    putInt("couponCount", surpriseRewardEntity.couponNum)
                    putString("url", surpriseRewardEntity.url)
                }
                arguments = bundle
            }
        }
    }

    private fun openCouponUrl(view: View) {
        // With no "url" argument nothing happens and the dialog stays open; otherwise it routes to
        // the URL and then dismisses.
        arguments?.getString("url")?.apply {
            UrlRouter.from(context).url(this).start()
            dismiss()
        }
    }

    private fun closeDialog(view: View) {
        dismiss()
    }

    override fun onShowComplete() {
    }

    override fun getLayoutId(): Int = R.layout.usr_layout_vip_coupon_list_lieferant

    override fun setupDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.recyclerview_coupon).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.recyclerview_coupon).addItemDecoration(CardSpaceItemDecoration(10))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            val couponCount = it.getInt("couponCount", 0)
            requireView().findViewById<TextView>(R.id.textview_description).text = getString(R.string.usr_vipcenter_coupon_desc)
            // The count comes from couponNum, not the list size. For example, a count of 5 shows
            // the "more" icon and fixes the list at 250dp so it scrolls inside. A count of 3 or
            // less keeps the layout's own height.
            if (couponCount > 3) {
                requireView().findViewById<AppCompatImageView>(R.id.imageview_more).visibility = View.VISIBLE
                val layoutParams = requireView().findViewById<RecyclerView>(R.id.recyclerview_coupon).layoutParams
                layoutParams.apply {
                    height = DensityUtils.dp2px(context, 250F)
                }
                // Reassigning the mutated params makes the view request a new layout with the new
                // height.
                requireView().findViewById<RecyclerView>(R.id.recyclerview_coupon).layoutParams = layoutParams
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview_coupon).adapter = adapter
        (arguments?.getSerializable("couponBean") as? ArrayList<SurpriseRewardEntity.PrizeItem>)?.apply {
            adapter.setNewData(this)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_coupon_url).setOnClickListener { openCouponUrl(it) }
        requireView().findViewById<ImageView>(R.id.imageview_delete).setOnClickListener { closeDialog(it) }
    }
}
