/*
 * Supplies the app icon drawable as the default IAppResource implementation.
 */
package com.cytavel.bundlelibrary.business.main.appresource

import com.cytavel.bundlelibrary.R

class DefaultAppResource : IAppResource {

    override fun getAppIcon(): Int {
        return R.drawable.icon_app
    }
}
