package com.cytavel.magiccube.v2

/**
 * What a card load reports about itself: its scene, sub-scene and style url.
 */
class RequestInfo(
    val scene: String = "",
    val subScene: String = "",
    val styleUrl: String = ""
)
