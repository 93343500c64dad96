package com.cytavel.magiccube.model

import kotlin.reflect.KClass

/**
 * Names the parser that reads a view model from the DSL JSON.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TargetParser(val targetClazz: KClass<*>)
