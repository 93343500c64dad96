package com.cytavel.magiccube.model

/**
 * The DSL node types a custom template renders.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TypeNames(val names: Array<String>)
