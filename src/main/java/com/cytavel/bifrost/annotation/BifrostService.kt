package com.cytavel.bifrost.annotation

/** Names a Bifrost tiny-app plugin: a page's call under this name goes to the annotated BaseBiFrostPlugin. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BifrostService(val name: String)
