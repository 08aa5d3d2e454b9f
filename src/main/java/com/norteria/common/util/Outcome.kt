package com.norteria.common.util

/**
 * The state of one request, as a data store posts it and a screen shows it: running (with its
 * progress; above 100 means nothing more is loading), done with its data, failed, or empty with
 * a message.
 */
sealed class Outcome<T> {
    class Runing<T>(val progress: Int = 0) : Outcome<T>()
    class Success<T>(val data: T) : Outcome<T>()
    class Failure<T>(val e: Throwable) : Outcome<T>()
    class Empty<T>(val message: String) : Outcome<T>()

    companion object {
        fun <T> success(data: T): Outcome<T> = Success(data)
        fun <T> failure(e: Throwable): Outcome<T> = Failure(e)
        fun <T> empty(message: String): Outcome<T> = Empty(message)
    }
}
