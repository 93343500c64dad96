/*
 * Holds an optional string payload, empty by default, as an event object.
 */
package com.cytavel.bundlelibrary.phWeb.hybrid.event

class CommonPostEvent(val data: String? = "")
