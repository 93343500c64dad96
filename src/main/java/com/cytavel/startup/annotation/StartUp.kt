package com.cytavel.startup.annotation

/**
 * Marks a module that the start-up loader initialises: its name, its group, and whether the main
 * thread waits for it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class StartUp(
    val name: String,
    val group: String = "",
    val mainThreadWait: Boolean = false
)
