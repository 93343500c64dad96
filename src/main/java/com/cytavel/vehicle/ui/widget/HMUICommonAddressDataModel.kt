package com.cytavel.vehicle.ui.widget

/**
 * One row of CommonListAdapter: the text shown for a common address.
 */
data class HMUICommonAddressDataModel(var text: String = "")
