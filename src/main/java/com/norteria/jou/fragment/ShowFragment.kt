/*
 * Base fragment that turns loading results, server errors and network failures into on-screen
 * state for fragments that implement LoadView. showResponse sends each Outcome to the matching
 * LoadView callback, and setLoadingState switches a wrapper's message text, progress view,
 * toolbar, bottom navigation and swipe refresh from a Response. Error and message bars are built
 * with CustomSnackbar and attached to the activity's container view. errorDialog is shared by
 * setLoadingState and onDestroyView, and onResume restarts the app's launch activity once when
 * MyApp.dependencyData is missing.
 */
package com.norteria.jou.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.norteria.common.util.Outcome
import com.norteria.common.util.PreferenceHelper
import com.norteria.data.net.RetrofitHelper
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.LoadView
import com.norteria.jou.activity.LoginActivity
import com.norteria.jou.base.ApiError
import com.norteria.jou.custom.CustomSnackbar
import com.norteria.jou.dialog.NoConnectionDialogHelper
import com.norteria.jou.model.ShowCase
import com.norteria.jou.viewmodel.BaseViewModel
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.HttpException

abstract class ShowFragment<T> : Fragment(), LoadView<T> {
    /**
     * Holds the no-connection dialog created by setLoadingState, so it can be dismissed before
     * being replaced and when the view is destroyed.
     */
    var errorDialog: AlertDialog? = null

    /**
     * Set by onResume before it relaunches, so later resumes of the same fragment instance do not
     * start the launch activity again.
     */
    var launchActivityNotcall = false

    fun showResponse(
        outCome: Outcome<T>
    ) {
        when (outCome) {
            is Outcome.Success -> {
                showItem(outCome.data)
            }
            is Outcome.Failure -> {
                showError(outCome.e)
            }
            is Outcome.Runing -> {
                showLoading(outCome.progress)
            }
            is Outcome.Empty -> {
                // Empty reuses showLoading with the fixed value 1000 instead of a separate
                // empty-state callback.
                showLoading(1000)
            }
        }
    }

    fun showErrorInView(
        error: Throwable,
        callback: Snackbar.Callback? = null,
        inTopView: Boolean = false
    ) {
        // Only HttpException with code 400 or 409 produces output; any other error type or code
        // leaves the screen unchanged.
        if (error is HttpException) {
            if (error.code() == 400 || error.code() == 409) {
                val response = error.response()
                // The error body is parsed into ApiError with the shared Retrofit instance's
                // converter.
                val converter: Converter<ResponseBody, ApiError> =
                    RetrofitHelper.retrofit
                        .responseBodyConverter(
                            ApiError::class.java, arrayOfNulls<Annotation>(0)
                        )
                var errorBody: ApiError? = null
                try {
                    // If conversion throws IOException, errorBody stays null and the bar shows an
                    // empty message.
                    errorBody = converter.convert(response!!.errorBody()!!)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // With inTopView, the message goes to a long red CustomSnackbar that receives the
                // callback. Otherwise a plain Snackbar is shown on this fragment's view, and the
                // callback is not used.
                if (inTopView) {
                    showErrorBar(errorBody?.message ?: "", callback, false, true)
                } else {
                    Snackbar.make(view!!, errorBody?.message ?: "", Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Expects wraper's child 0 to be a TextView and child 1 to be the progress view. Other layouts
     * fail at the casts below.
     */
    fun setLoadingState(
        response: com.norteria.common.util.Response,
        swipeRefreshLayout: SwipeRefreshLayout? = null,
        wraper: LinearLayout,
        viewModel: com.norteria.jou.viewmodel.BaseViewModel
    ) {
        // Everything is made visible first, so a layout hidden by an earlier 500 or connection
        // failure is restored on the next call.
        wraper.visibility = View.VISIBLE
        view!!.visibility = View.VISIBLE
        val toolbar: Toolbar? = view!!.findViewById(com.norteria.data.R.id.toolbar)
        val botomNavigationView: BottomNavigationView? =
            activity!!.findViewById(R.id.bottomNavigation)

        toolbar?.visibility = View.VISIBLE

        val showMessageTextView = wraper.getChildAt(0) as TextView
        val loadingProgressBar = wraper.getChildAt(1) as View

        showMessageTextView.visibility = View.GONE

        // The message is shown only when there is no error and the message is non-null.
        showMessageTextView.visibility =
            if (response.e == null && response.message != null) View.VISIBLE else View.GONE

        if (response.e != null) {
            if (response.e is HttpException) {
                // A 500 hides the toolbar, the fragment view, the bottom navigation and the
                // progress view. Other HTTP codes leave the layout as set above.
                if ((response.e as HttpException).code() == 500) {
                    toolbar?.visibility = View.GONE
                    view!!.visibility = View.GONE
                    botomNavigationView?.visibility = View.GONE
                    loadingProgressBar.visibility = View.GONE
                } else {
                    (response.e as HttpException).code()
                }
            } else if (response.e is SocketTimeoutException || response.e is ConnectException) {
                toolbar?.visibility = View.GONE
                view!!.visibility = View.GONE
                botomNavigationView?.visibility = View.GONE
                loadingProgressBar.visibility = View.GONE

                val noConnectionDialogHelper = NoConnectionDialogHelper(context!!)
                noConnectionDialogHelper.retryRequestClickListener {
                    viewModel.retry()
                }
                // The previous dialog is dismissed before the reference is overwritten, so at most
                // one is kept.
                errorDialog?.dismiss()
                errorDialog = noConnectionDialogHelper.create()
                errorDialog!!.show()
            }
        }
        if (response.e == null && response.message != null) {
            // For example, the message "Saved" is shown as "Saved!".
            showMessageTextView.text = response.message!! + "!"
        }
        // The progress view shows only for progress below 100. With 40, it is visible and swipe is
        // disabled. With 100, it is hidden and swipe is enabled. With null, it is hidden and swipe
        // stays disabled.
        loadingProgressBar.visibility = if (response.progress != null && response.progress!! < 100) View.VISIBLE else View.GONE
        swipeRefreshLayout?.isEnabled = response.progress == 100
    }

    fun showErrorBar(
        message: String,
        callback: Snackbar.Callback? = null,
        isWarning: Boolean = false,
        timeIsLong: Boolean = false
    ) {
        // Warnings use orange and errors use red. timeIsLong selects VERY_LONG instead of LONG.
        val color = if (isWarning) {
            R.color.orange

        } else {
            R.color.red
        }
        val duraation = if (timeIsLong) CustomSnackbar.LENGTH.VERY_LONG else CustomSnackbar.LENGTH.LONG
        CustomSnackbar.Builder(activity)
            .background(color)
            .duration(duraation)
            .setText(message)
            .setListener(null)
            .addCallBack(callback)
            .swipe(true)
            .build(activity!!.findViewById(com.norteria.data.R.id.container))
            .show()
    }

    /**
     * Neutral counterpart of showErrorBar: accent color unless isWarning, with no callback
     * attached.
     */
    fun showMessageBar(
        message: String,
        isWarning: Boolean = false,
        timeIsLong: Boolean = false
    ) {
        val color = if (isWarning) {
            R.color.orange

        } else {
            R.color.colorAccent
        }
        val duraation = if (timeIsLong) CustomSnackbar.LENGTH.VERY_LONG else CustomSnackbar.LENGTH.LONG
        CustomSnackbar.Builder(activity)
            .background(color)
            .duration(duraation)
            .setText(message)
            .setListener(null)
            .swipe(true)
            .build(activity!!.findViewById(com.norteria.data.R.id.container))
            .show()
    }

    /**
     * Overload for when a callback is needed. The color is always the accent color, with no
     * warning option.
     */
    fun showMessageBar(
        message: String,
        callback: Snackbar.Callback,
        timeIsLong: Boolean = false
    ) {
        val duraation = if (timeIsLong) CustomSnackbar.LENGTH.VERY_LONG else CustomSnackbar.LENGTH.LONG

        CustomSnackbar.Builder(activity)
            .background(R.color.colorAccent)
            .duration(duraation)
            .addCallBack(callback)
            .setText(message)
            .setListener(null)
            .swipe(true)
            .build(activity!!.findViewById(com.norteria.data.R.id.container))
            .show()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and released here, so it does not outlive the fragment's view.
        errorDialog?.dismiss()
        errorDialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Outside LoginActivity, a null MyApp.dependencyData makes the fragment start the
        // package's launch intent and finish the current activity. The flag limits this to one
        // attempt per fragment instance.
        if (activity !is LoginActivity && MyApp.dependencyData == null && !launchActivityNotcall) {
            launchActivityNotcall = true
            context!!.packageManager.getLaunchIntentForPackage(context!!.packageName)!!.apply {
                // Close activities above the launched one if it is already running
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Launch as a new task
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also { mainIntent ->
                startActivity(mainIntent)
                activity!!.finish()
            }
        }
    }

    /**
     * Created on first access, which needs the fragment to be attached to a context at that
     * moment.
     */
    protected val prefs: SharedPreferences by lazy {
        PreferenceHelper.customPrefs(context!!, "TebcallSharedPref")
    }

    /**
     * Runs a guided tour with one target per ShowCase, in list order. Because of continueOnCancel,
     * cancelling a target moves on to the next instead of ending the tour. Sequence events go to
     * targetListener.
     */
    fun showCaseView(items: List<ShowCase>,targetListener: TapTargetSequence.Listener){
        TapTargetSequence(activity)
            .considerOuterCircleCanceled(true)
            .continueOnCancel(true)
            .targets(items.map { item->
                TapTarget.forView(
                    item.view, item.title, item.description
                    // All options below are optional
                ).cancelable(false)// Whether tapping outside the outer circle cancels the sequence
                    .dimColor(R.color.tour_circle)
                    .textTypeface(ResourcesCompat.getFont(activity!!, R.font.iran_sans))
                    .outerCircleColor(R.color.colorAccentTwo)
                    .targetCircleColor(R.color.blue)
                    .textColor(R.color.white)
            })
            .listener(targetListener)
            .start()
    }
}
