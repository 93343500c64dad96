/*
 * Callbacks for the finished and failed page loads reported by H5PageCreator.
 */
package com.cytavel.digital.web

interface H5PageListener {
    fun onPageFinished()
    fun onPageError()
}
