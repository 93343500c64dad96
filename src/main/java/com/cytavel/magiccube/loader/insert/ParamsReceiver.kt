/*
 * Single-method callback, usable as a lambda, that receives a built LoaderParams.
 */
package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderParams

fun interface ParamsReceiver {
    fun accept(params: LoaderParams)
}
