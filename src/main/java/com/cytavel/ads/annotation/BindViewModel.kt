package com.cytavel.ads.annotation

/**
 * Marks the view-model field of an ad view; BaseAdView fills it when the view is made.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class BindViewModel
