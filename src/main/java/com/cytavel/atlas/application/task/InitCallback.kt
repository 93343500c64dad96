/*
 * Lets a caller learn when the initialization it started has finished.
 */
package com.cytavel.atlas.application.task

interface InitCallback {
    fun onInitFinished()
}
