/*
 * Polling settings: a type string and a cycle that defaults to 10000.
 */
package com.cytavel.mapbundle

class PollingConfig(var type: String = "", var cycle: Long = 10000)
