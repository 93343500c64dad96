package com.cytavel.magiccube.model

/**
 * The DSL node type a custom template renders.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TypeName(val name: String)
