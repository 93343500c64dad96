/*
 * Carries one style URL with its listener priority, result slot and optional reporter.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.v2.reports.session.PageLoadReporter

class LoadRequest(val url: String) {
    var priority: Long = 0L
    var result: Any? = null
    var reporter: PageLoadReporter? = null
}
