/*
 * Initializes YogaEngine with the given context on every call, then returns a new
 * YogaFlexViewEngine.
 */
package com.cytavel.magiccube.parser.engine

import android.content.Context

/**
 * 布局引擎管理
 */
object ViewEngineManager {
    fun createEngine(context: Context, engine: Engine?): IViewEngine {
        YogaEngine.init(context)
        return YogaFlexViewEngine()
    }
}
