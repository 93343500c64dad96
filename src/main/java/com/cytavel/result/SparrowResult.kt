package com.cytavel.result

/** The answer a sparrow service sends back: a code, a message, whether it worked, and its data. */
class SparrowResult(
    val code: Int = 0,
    val msg: String = "",
    val success: Boolean = true,
    val data: Any? = null
) {
    fun build(): Map<String, Any?> = hashMapOf(
        "code" to code,
        "msg" to msg,
        "success" to success,
        "data" to data
    )
}
