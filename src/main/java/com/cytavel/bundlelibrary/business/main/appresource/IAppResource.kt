package com.cytavel.bundlelibrary.business.main.appresource

/** Resources the host app supplies to the library, such as its icon. */
interface IAppResource {
    fun getAppIcon(): Int
}
