package com.cytavel.magiccube.model.property

/**
 * Marks a view-model field read from the DSL JSON as a string (key: the field name in kebab case).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class StringProperty
