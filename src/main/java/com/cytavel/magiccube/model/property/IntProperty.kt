package com.cytavel.magiccube.model.property

/**
 * Marks a view-model field read from the DSL JSON as an integer (key: the field name in kebab case).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IntProperty
