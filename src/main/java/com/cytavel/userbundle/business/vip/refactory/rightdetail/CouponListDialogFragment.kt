/*
 * Shows a dialog that lists coupons passed in through fragment arguments. newInstance packs the
 * coupon list, count and url into a Bundle, and initView sets the list's layout manager and
 * spacing. onActivityCreated later reads the arguments back to fill the title, size the list,
 * attach the adapter and wire both buttons. The argument keys written in newInstance must match
 * the keys read in onActivityCreated.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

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
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

class CouponListDialogFragment : BaseDialogFragment() {

    /**
     * Created with the fragment and attached to the list in onActivityCreated, once the view
     * exists.
     */
    private val couponAdapter = CouponAdapter()

    companion object Factory {
        // The keys written here ("couponBean", "couponCount", "url") are the ones
        // onActivityCreated reads, so renaming only one side leaves that value missing.
        fun newInstance(couponListEntity: CouponListEntity): CouponListDialogFragment {
            val fragment = CouponListDialogFragment()
            val extra = Bundle()
            extra.putParcelableArrayList("couponBean", couponListEntity.couponPackages)
            extra.putInt("couponCount", couponListEntity.couponCount)
            extra.putString("url", couponListEntity.url)
            fragment.arguments = extra
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.user_dialog_coupon_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.rv_dialog_coupon_list_coupon).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.rv_dialog_coupon_list_coupon).addItemDecoration(CardSpaceItemDecoration(10))
    }

    override fun onShowComplete() {

    }

    /**
     * The transparent window background lets the layout's own shape show, and outside touches do
     * not close the dialog.
     */
    override fun setupDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // A missing count reads as 0, which keeps the default list height.
            val count = it.getInt("couponCount", 0)
            requireView().findViewById<TextView>(R.id.tv_dialog_coupon_list_title).text = getString(R.string.user_coupon_list, count)
            // With more than three coupons, for example 5, the small coupon image appears and the
            // list is fixed at 250dp so it scrolls. With 3 or fewer, the layout's own height
            // stays.
            if (count > 3) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_coupon_list_little_coupon).visibility = View.VISIBLE
                val lp = requireView().findViewById<RecyclerView>(R.id.rv_dialog_coupon_list_coupon).layoutParams
                lp.height = DensityUtils.dp2px(context, 250f)
                requireView().findViewById<RecyclerView>(R.id.rv_dialog_coupon_list_coupon).layoutParams = lp
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_dialog_coupon_list_coupon).adapter = couponAdapter
        arguments?.getParcelableArrayList<CouponEntity>("couponBean")?.let {
            couponAdapter.setNewData(it)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_coupon_list_look_coupon).setOnClickListener {
            arguments?.let {
                val url = it.getString("url")
                // A null url does nothing and leaves the dialog open. Otherwise the page opens and
                // the dialog closes.
                url?.let { h5 ->
                    UrlRouter.with(context).url(h5).open()
                    dismiss()
                }

            }
        }
        requireView().findViewById<ImageView>(R.id.iv_dialog_coupon_list_close).setOnClickListener {
            dismiss()
        }
    }
}
