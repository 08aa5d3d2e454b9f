package com.norteria.jou.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Shared contract for screens that can retry a failed load or reload their data.
 */
abstract class BaseViewModel : ViewModel() {

    abstract fun retry()
    abstract fun refresh()
}
