package com.cytavel.networking.http.exception

import java.io.IOException

/**
 * The server answered with an HTTP status outside 2xx.
 */
class HttpErrorCodeException(val code: Int, message: String?) : IOException("$code - $message")
