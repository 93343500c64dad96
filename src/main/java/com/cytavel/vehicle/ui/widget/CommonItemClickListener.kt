package com.cytavel.vehicle.ui.widget

/**
 * Told which row of CommonListAdapter was tapped.
 */
interface CommonItemClickListener {
    fun onClickItem(item: HMUICommonAddressDataModel)
}
