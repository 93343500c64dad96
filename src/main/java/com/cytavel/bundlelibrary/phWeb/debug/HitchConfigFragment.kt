/*
 * Shows the current values of six hitch-related config center entries as pretty-printed JSON. When
 * the view is created, it reads each entry: one switch from getConfigCenter, three switches from
 * getSwitchConfig, and a number and a string from the "hitch" group. Each value is wrapped in a
 * DebugConfigItem with its key and a description. Gson then serializes the list into the tv_config
 * TextView.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.bundlelibrary.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * @Description: 顺风车配置Fragment
 */
class HitchConfigFragment : BaseFragment() {

    companion object {
        //离线包总开关
        private const val OFFLINE_MODE_KEY = "hitch_offline_mode"

        //是否走新容器
        private const val NEW_CONTAINER_KEY = "hitch_new_container_5_62_0"

        //车服务预加载开关
        private const val DRIVER_SERVICE_PRELOAD_KEY =
            "hitch_driver_service_home_preload_5_64_0"

        //是否使用Ajaxhook
        private const val H5_REQUEST_CACHE_KEY = "hitch_offline_h5_request_cache"

        //KEY_HITCH_AJAX_OFFLINE_DURATION
        private const val H5_REQUEST_CACHE_DURATION_KEY =
            "hitch_offline_h5_request_cache_duration"

        //KEY_OFFLINE_CONFIG
        private const val OFFLINE_CONFIG_KEY =
            "offline_config"

        /**
         * Stores params under "debugParams", the key that onViewCreated reads back. A null params
         * is stored as null.
         */
        fun newInstance(params: DebugParams?): HitchConfigFragment {
            val fragment = HitchConfigFragment()
            val arguments = Bundle()
            arguments.putParcelable("debugParams", params)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_hitch_config
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    /**
     * The values are read in onViewCreated, not initView, so they are fetched again each time the
     * view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parcelable: DebugParams? = arguments?.getParcelable("debugParams")
        val itemList = mutableListOf<DebugConfigItem>()
        // This switch is read through getConfigCenter(), while the other switches below are read
        // through getSwitchConfig().
        itemList.add(
            DebugConfigItem(
                key = OFFLINE_MODE_KEY,
                value = ConfigCenterManager.getInstance().getConfigCenter().getSwitch(OFFLINE_MODE_KEY, false),
                desc = "离线包总入口开关"
            )
        )

        // getSwitch returns an object (WebConfigCenter calls getValue on its result), so Gson
        // serializes that object's fields here rather than a bare boolean.
        itemList.add(
            DebugConfigItem(
                key = NEW_CONTAINER_KEY,
                value = ConfigCenterManager.getInstance().getSwitchConfig().getSwitch(NEW_CONTAINER_KEY, false),
                desc = "是否走新容器"
            )
        )

        itemList.add(
            DebugConfigItem(
                key = DRIVER_SERVICE_PRELOAD_KEY,
                value = ConfigCenterManager.getInstance().getSwitchConfig()
                    .getSwitch(DRIVER_SERVICE_PRELOAD_KEY, false),
                desc = "车服务预加载"
            )
        )

        itemList.add(
            DebugConfigItem(
                key = H5_REQUEST_CACHE_KEY,
                value = ConfigCenterManager.getInstance().getSwitchConfig()
                    .getSwitch(H5_REQUEST_CACHE_KEY, false),
                desc = "是否使用Ajaxhook"
            )
        )
        // The number is read from the "hitch" group with a default of 60. The elvis also gives 60
        // if the call returns null.
        itemList.add(
            DebugConfigItem(
                key = H5_REQUEST_CACHE_DURATION_KEY,
                value = ConfigCenterManager.getInstance().getGroupConfig("hitch").getNumber(H5_REQUEST_CACHE_DURATION_KEY, 60)
                    ?: 60,
                desc = "KEY_HITCH_AJAX_OFFLINE_DURATION"
            )
        )


        // The same pattern as above, with "" as both the lookup default and the null fallback.
        itemList.add(
            DebugConfigItem(
                key = OFFLINE_CONFIG_KEY,
                value = ConfigCenterManager.getInstance().getGroupConfig("hitch").getString(OFFLINE_CONFIG_KEY,"")
                    ?: "",
                desc = "KEY_OFFLINE_CONFIG"
            )
        )


        // A GsonBuilder is created per call. Pretty printing puts each item's key, value and desc
        // on separate indented lines.
        requireView().findViewById<TextView>(R.id.tv_config).text =
            GsonBuilder().setPrettyPrinting().create().toJson(itemList)
    }
}
