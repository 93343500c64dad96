/*
 * Callback that is handed a CubeAdapter and returns a Boolean; the open no-op implementation
 * always returns false and can be subclassed.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.report.CubeAdapter

interface CubeReportListener {
    fun onCubeReport(adapter:CubeAdapter):Boolean
    open class NoOpCubeReportListener : CubeReportListener {
        override fun onCubeReport(adapter: CubeAdapter): Boolean {
            return false
        }
    }
}
