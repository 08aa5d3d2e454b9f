package com.norteria.jou.activity

/**
 * Callbacks a screen implements to receive one loaded item, a failure or progress.
 */
interface LoadView<T> {

    fun showItem(item: T)

    fun showError(error: Throwable)

    fun showLoading(process: Int)

}
