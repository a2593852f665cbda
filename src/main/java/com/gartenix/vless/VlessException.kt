package com.gartenix.vless

/**
 * Failure of the VLESS tunnel or of its setup, as reported in a failed [Result].
 */
class VlessException(message: String, cause: Throwable? = null) : Exception(message, cause)
