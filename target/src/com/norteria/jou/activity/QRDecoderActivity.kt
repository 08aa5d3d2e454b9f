package com.norteria.jou.activity

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.norteria.common.custom.AESUtils
import com.norteria.common.util.Constants
import com.norteria.jou.R
import kotlinx.android.synthetic.main.decoder_qr_activity.*

class QRDecoderActivity : BaseActivity(), QRCodeReaderView.OnQRCodeReadListener {


    // Set once a valid id is returned, so later reads from the continuing camera stream cannot set
    // a second result or call finish again.
    private var qrSeenCode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.decoder_qr_activity)
        qrdecoderview.setOnQRCodeReadListener(this)
        qrdecoderview.setQRDecodingEnabled(true)
        qrdecoderview.setAutofocusInterval(2000L)
        qrdecoderview.setTorchEnabled(true)
        qrdecoderview.setBackCamera()
    }

    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        try {
            // A null text is decrypted as an empty string, and any exception from decryption lands
            // in the catch below as an invalid code.
            val consultionStr = AESUtils.decrypt(text ?: "")

            // A valid code decrypts to the prefix followed by the consultation id
            if (consultionStr.startsWith("#Tebcall")) {
                // For example, "#Tebcall42" becomes "42". A non-numeric remainder makes toInt
                // throw, which is then reported as invalid.
                val consultionId = consultionStr.replace("#Tebcall", "")
                // An empty id sets no result, so scanning simply continues.
                if (consultionId.isNotEmpty() && !qrSeenCode) {
                    qrSeenCode = true
                    val returnIntent = Intent()
                    returnIntent.apply {
                        putExtra("consultionId", consultionId.toInt())
                        putExtra("qrCodeIsvalid", true)
                        putExtra(Constants.ARG_CONSULTION_DETAIL_FROM_IDES, false)
                    }
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }

            } else {
                val returnIntent = Intent()
                returnIntent.apply {
                    putExtra("qrCodeIsvalid", false)
                }
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }

        } catch (e: Exception) {
            val returnIntent = Intent()
            returnIntent.apply {
                putExtra("qrCodeIsvalid", false)
            }
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }


    }

    override fun onResume() {
        super.onResume()
        // The camera runs only between onResume and onPause, so it is released while the activity
        // is in the background.
        qrdecoderview.startCamera()
    }

    override fun onPause() {
        super.onPause()
        qrdecoderview.stopCamera()
    }

    // Back returns RESULT_CANCELED with no extras.
    override fun onBackPressed() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

}
