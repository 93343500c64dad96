/*
 * Exposes one compile-time constant that serves as the default dialog priority.
 */
package com.cytavel.atlas.config

object DialogPriorityConfig {

  const val defaultPriority: Int = 550
}
