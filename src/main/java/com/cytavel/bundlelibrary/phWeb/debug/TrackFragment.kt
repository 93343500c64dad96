package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * The web container's debug tab for the page's load timing, as the load-duration event reports it.
 */
class TrackFragment : BaseFragment() {

    companion object {
        fun newInstance(params: DebugParams?): TrackFragment {
            val fragment = TrackFragment()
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
        itemList.add(DebugConfigItem("loadStartTimes", params.loadStartTimes, "page opened"))
        itemList.add(DebugConfigItem("inWebViewTimes", params.inWebViewTimes, "web view ready"))
        itemList.add(DebugConfigItem("loadSuccessTimes", params.loadSuccessTimes, "page loaded"))
        itemList.add(DebugConfigItem("init_duration", params.inWebViewTimes - params.loadStartTimes, "open to web view ready"))
        itemList.add(DebugConfigItem("duration", params.loadSuccessTimes - params.loadStartTimes, "open to page loaded"))
        view.findViewById<TextView>(R.id.tv_config).text =
            GsonBuilder().setPrettyPrinting().create().toJson(itemList)
    }
}
