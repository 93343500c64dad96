/*
 * Screen that lists the reasons an account deletion was blocked. The launcher starts it only when
 * given a bundle. getExtendValue reads the serializable interceptList from that bundle and closes
 * the screen if the list is missing or empty; otherwise it attaches the adapter. The adapter draws
 * one row per entry: its message, a cached account note for code 3008, and a row click that opens
 * the entry's redirect URL when one exists.
 */
package com.cytavel.userbundle.business.deleteaccount.failure

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

import kotlin.jvm.JvmStatic

class DeleteAccountFailureActivity : BaseBackActivity() {

    var checkDataList: List<DeleteAccountCheckData>? = null

    override fun getLayoutId(): Int = R.layout.user_activity_delete_account_failure

    fun reset() {}

    override fun getExtendValue() {
        super.getExtendValue()
        // If the bundle, the extra or the cast yields null, the run block finishes the activity
        // and returns before setupRecyclerView is reached.
        checkDataList = intent?.getBundleExtra("bundle")?.getSerializable("interceptList") as? ArrayList<DeleteAccountCheckData> ?: run {
            finish()
            return
        }

        // An empty list also closes the screen, so the adapter is attached only when there is at
        // least one entry.
        if (checkDataList == null || checkDataList!!.isEmpty()) {
            finish()
            return
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = Adapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, getItemCount reports 0 because it falls back to 0 on a null list.
        checkDataList = null
    }

    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun getItemCount(): Int = checkDataList?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = InnerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.user_item_delete_account_failure, parent, false
            )
        )

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            val title = checkDataList?.get(position)?.msg
            val link = checkDataList?.get(position)?.redirectUrl

            // An entry without a message hides the whole row and returns before the separator,
            // description and link are handled.
            if (TextUtils.isEmpty(title)) {
                holder.titleView.visibility = View.GONE
                holder.itemView.visibility = View.GONE
                return
            }

            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = title

            holder.separatorView.apply {
                // The separator is hidden only for position 0 and shown for every later row.
                if (position == 0) visibility = View.GONE
                else visibility = View.VISIBLE
            }

            // 错误码 3008 时展示本地缓存的注销信息
            if (checkDataList?.get(position)?.code == 3008) {
                // For code 3008 the description text comes from the preferences file
                // sp_user_delete_account_info under the key user_delete_account_info, and it is
                // made visible only when that text is non-empty.
                val accountNum = SharedPrefsHelper.getInstance(
                    this@DeleteAccountFailureActivity,
                    "sp_user_delete_account_info"
                ).getString("user_delete_account_info")

                if (!TextUtils.isEmpty(accountNum)) {
                    holder.descView.text = accountNum
                    holder.descView.visibility = View.VISIBLE
                }
            } else {
                holder.descView.visibility = View.GONE
            }

            if (TextUtils.isEmpty(link)) {
                holder.handleView.visibility = View.GONE
            } else {
                holder.handleView.visibility = View.VISIBLE
                // The listener is set on the whole row, not on handleView, and opens the redirect
                // URL through an ACTION_VIEW intent.
                holder.itemView.setOnClickListener {
                    this@DeleteAccountFailureActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            }
        }
    }

    inner class InnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView: View = view
        var titleView: TextView = itemView.findViewById(R.id.hll_tv_delete_account_error_title)
        var descView: TextView = itemView.findViewById(R.id.hll_tv_delete_account_error_desc)
        var handleView: TextView = itemView.findViewById(R.id.hll_tv_delete_account_error_handle)
        var separatorView: View = itemView.findViewById(R.id.hll_v_delete_account_separator)


        init {
            // Holders are taken out of reuse, so the visibility and listener set for one position
            // are not carried over to another.
            this.setIsRecyclable(false)
        }
    }


    companion object Launcher {
        /**
         * A null bundle makes start return without launching. Otherwise the bundle goes in the
         * extra named bundle, which getExtendValue reads back.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            if (bundle == null) return

            val intent = Intent(context, DeleteAccountFailureActivity::class.java)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }
}
