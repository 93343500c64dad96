/*
 * Holds DEFAULT_VALUE, a single integer constant shared as a compile-time value.
 */
package com.cytavel.atlas.config

object AtlasConfig {
    const val DEFAULT_VALUE = 550
}
