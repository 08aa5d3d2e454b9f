package com.norteria.jou.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norteria.common.util.Constants
import com.norteria.common.util.openUrlInChrome

class BackFromPaymentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Only a launch carrying a payment URL opens the browser; any other start finishes at once
        // with a cancel result.
        if (intent.hasExtra(Constants.URL_PAYMENT)) {
            var urlPayment = intent.getStringExtra(Constants.URL_PAYMENT)
            // Removed so a later onStart on this intent takes the cancel path instead of reopening
            // the page.
            intent.removeExtra(Constants.URL_PAYMENT)
            openUrlInChrome(urlPayment)
        } else {
            goToPerviouceActivityWithError()
        }
    }

    private fun goToPerviouceActivityWithError() {
        val intent = Intent()
        // The cancel result still carries a status string, so the caller reads the same extra on
        // either result.
        intent.putExtra(Constants.ARG_PAYMENT_STATUS, "myapp://payment.example/cancel")
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val action = intent?.action
        val data = intent?.dataString

        // A VIEW intent returns its data string as the status with RESULT_OK; other actions are
        // ignored.
        if (Intent.ACTION_VIEW == action && data != null) {
            val intent = Intent()
            intent.putExtra(Constants.ARG_PAYMENT_STATUS, data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else if(Intent.ACTION_VIEW == action && data == null) {
            goToPerviouceActivityWithError()
        }
    }
}
