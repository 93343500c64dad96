/*
 * Callback interface that reports a home scroll refresh and its direction.
 */
package com.cytavel.middleware.tablibrary.listener

interface HomeScrollListener {
    fun onHomeScrollRefresh(scrollUp: Boolean)
}
