package com.cytavel.ads.dataservice.model

/**
 * The segment of an "AI" creative: texts and images placed on a 750-unit-wide design.
 */
class AIBean(val aiBody: List<AIBodyBean>? = null) {
    /** One piece: "text" with its text runs, or "image" with its url. */
    class AIBodyBean(
        val type: String? = null,
        val text: List<Text>? = null,
        val url: String? = null,
        val viewSize: ViewSize? = null,
        val position: Position? = null
    )
}

class Text(val content: String? = null, val size: Float = 0f, val weight: Int = 0, val color: String? = null)

class ViewSize(val width: Float = 0f, val height: Float = 0f)

class Position(val x: Float = 0f, val y: Float = 0f)
