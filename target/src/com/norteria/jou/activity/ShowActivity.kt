package com.norteria.jou.activity

import com.norteria.common.util.Outcome

abstract class ShowActivity<T> : BaseActivity(),
    LoadView<T> {

    /**
     * Routes an Outcome to the LoadView callbacks showItem or showError.
     */
    fun showResponse(outCome: Outcome<T>) {
        when (outCome) {
            is Outcome.Success -> {
                showItem(outCome.data)
            }
            is Outcome.Failure -> showError(outCome.e)

        }
    }


    /**
     * The toolbar Up button behaves like back, and returning true marks it handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
