package com.norteria.common.util

/**
 * What ShowFragment.setLoadingState draws: an error, a message, or the progress of a load
 * (below 100 shows the spinner, 100 means loaded).
 */
class Response(val e: Throwable? = null, val message: String? = null, val progress: Int? = null)
