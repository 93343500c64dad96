/*
 * Declares a callback that takes a business name for a tab click.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.listener

interface TabClickListener {
    fun onClickToTab(businessName: String)
}
