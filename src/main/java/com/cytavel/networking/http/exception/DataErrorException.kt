package com.cytavel.networking.http.exception

import java.io.IOException

/**
 * The reply body could not be read as the declared type.
 */
class DataErrorException(message: String?, cause: Throwable? = null) : IOException(message, cause)
