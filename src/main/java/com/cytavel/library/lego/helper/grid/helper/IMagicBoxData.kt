/*
 * Holds an optional data map and an optional DSL URL, both mutable.
 */
package com.cytavel.library.lego.helper.grid.helper

data class IMagicBoxData(
  var dataMap: Map<String, Any?>? = null,
  var dslUrl: String? = null
) {
}
