package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.helper.WebConfigCenter

/**
 * The web container's debug tab for its speed-ups: resource cache, web view reuse, pre-request and offline package, with the pre-request switches.
 */
class PerformanceConfigFragment : BaseFragment() {

    companion object {
        fun newInstance(params: DebugParams?): PerformanceConfigFragment {
            val fragment = PerformanceConfigFragment()
            fragment.arguments = Bundle().apply { putParcelable("debugParams", params) }
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_hitch_config
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params: DebugParams = arguments?.getParcelable("debugParams") ?: DebugParams()
        val itemList = mutableListOf<DebugConfigItem>()
        itemList.add(DebugConfigItem("resourceOptimizeOpen", params.resourceOptimizeOpen, "resource cache"))
        itemList.add(DebugConfigItem("containerReuseOpen", params.containerReuseOpen, "web view reuse"))
        itemList.add(DebugConfigItem("preRequestConfig", params.preRequestConfig, "pre-request config"))
        itemList.add(DebugConfigItem("offlineStatus", params.offlineStatus, "offline package status"))
        itemList.addAll(WebConfigCenter.getDebugItems())
        view.findViewById<TextView>(R.id.tv_config).text =
            GsonBuilder().setPrettyPrinting().create().toJson(itemList)
    }
}
