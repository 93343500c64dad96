package com.cytavel.magiccube.parser.engine

/**
 * The layout engine a DSL layout names ("engine"): flexbox, or Yoga when the layout asks for it
 * and Yoga's native library is loaded ([YogaEngine]).
 */
enum class Engine {
    FLEX,
    YOGA;

    companion object {
        fun fromName(name: String?): Engine {
            return if (name.equals("yoga", ignoreCase = true) && YogaEngine.isAvailable()) YOGA else FLEX
        }

        fun new(name: String?): Engine = fromName(name)
    }
}
