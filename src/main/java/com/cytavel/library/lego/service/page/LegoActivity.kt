/*
 * Hosts a LegoFragment in the ll_list container and passes it the intent's data Uri under
 * "uriData" once BaseActivity calls getExtendValue.
 */
package com.cytavel.library.lego.service.page

import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentLauncher

class LegoActivity : BaseActivity() {

    private fun showLegoFragment() {
        val bundle = Bundle()
        bundle.putParcelable("uriData", intent.data)
        // LegoFragment reads the Uri back from these arguments under the same key in initView.
        val ft = FragmentLauncher.launch(this, supportFragmentManager, R.id.ll_list, fragmentClass,
            true)
        ft.arguments = bundle
    }

    private val fragmentClass: Class<LegoFragment>
            get() = LegoFragment::class.java


    override fun getExtendValue() {
        super.getExtendValue()
        this.showLegoFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lego_page
    }

    fun getNativeContainer() {}
}
