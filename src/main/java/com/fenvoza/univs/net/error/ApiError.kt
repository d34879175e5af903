package com.fenvoza.univs.net.error

/**
 * A failed request: the server's message for an unknown status, or the exception a call threw.
 */
class ApiError : Exception {
    constructor(message: String?) : super(message)
    /**
     * Takes the cause's message, which may be null, as its own.
     */
    constructor(cause: Throwable) : super(cause.message, cause)
}
