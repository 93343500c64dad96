package com.cytavel.user.service.services.h5

import android.content.Context

/** The user module's H5 pages (customer service by page type) and third-party authorisation. */
interface H5Service {

    fun openService(context: Context, type: Int)

    fun openService(context: Context, type: Int, params: Map<String, String>)

    fun openThirdAuth(context: Context, type: Int)
}
