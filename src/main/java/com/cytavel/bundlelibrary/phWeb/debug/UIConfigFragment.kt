package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * The web container's debug tab for what the page looks like: the url, title, bars, error page and loading art it was opened with.
 */
class UIConfigFragment : BaseFragment() {

    companion object {
        fun newInstance(params: DebugParams?): UIConfigFragment {
            val fragment = UIConfigFragment()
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
        itemList.add(DebugConfigItem("url", params.url, "page url"))
        itemList.add(DebugConfigItem("title", params.title, "title"))
        itemList.add(DebugConfigItem("showTopBar", params.showTopBar, "top bar"))
        itemList.add(DebugConfigItem("showProgressView", params.showProgressView, "progress bar"))
        itemList.add(DebugConfigItem("needDefaultErrorPage", params.needDefaultErrorPage, "default error page"))
        itemList.add(DebugConfigItem("loadingUrl", params.loadingUrl, "loading image url"))
        itemList.add(DebugConfigItem("loadingRes", params.loadingRes, "loading image resource"))
        view.findViewById<TextView>(R.id.tv_config).text =
            GsonBuilder().setPrettyPrinting().create().toJson(itemList)
    }
}
