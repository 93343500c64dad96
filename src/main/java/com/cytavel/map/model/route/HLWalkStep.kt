/*
 * One walking step's distance, duration and polyline, zero and empty by default.
 */
package com.cytavel.map.model.route

data class HLWalkStep(
    var distance: Int = 0,
    var duration: Int = 0,
    var polyline: String = ""
)
