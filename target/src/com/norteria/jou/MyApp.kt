package com.norteria.jou

import androidx.multidex.MultiDexApplication
import android.media.ThumbnailUtils
import android.provider.MediaStore
import com.norteria.data.model.DependencyData
import com.norteria.data.model.DoctorGetProfileData
import com.norteria.data.model.PatientGetProfileData
import com.norteria.data.net.RetrofitHelper
import com.norteria.jou.helper.Consts
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

/**
 * Application subclass that also installs the app-wide Picasso instance before any screen can
 * request an image.
 */
class MyApp : MultiDexApplication() {

    @Synchronized
    fun getInstance(): MyApp? {
        return sInstance
    }

    companion object {
        var sInstance: MyApp? = null
        var acceptedLicense = false
        var credit: Int = 0
        var dependencyData: DependencyData? = null

        var patientInfo: PatientGetProfileData? = null
        var doctorInfo: DoctorGetProfileData? = null

        var role: String = Consts.WHITHOUT_ROLE

        var phoneNumber: String = ""
        var password: String = ""
        var provinanceId: String = ""
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so getInstance() returns null only until this point of onCreate.
        sInstance = this

        val picasso = Picasso.Builder(this)
                .downloader(
                        OkHttp3Downloader(RetrofitHelper.getClient(this))
                )
                .addRequestHandler(object : RequestHandler() {
                    var SCHEME_VIDEO = "video"
                    override fun canHandleRequest(data: Request?): Boolean {
                        val scheme = data?.uri?.scheme
                        return SCHEME_VIDEO == scheme
                    }

                    override fun load(request: Request?, networkPolicy: Int): Result? {
                        val path = request?.uri?.path
                        var bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                        return Result(bm, Picasso.LoadedFrom.DISK)
                    }
                }).build()

        // Picasso throws IllegalStateException if a singleton already exists, for example after an
        // earlier Picasso.get(); the existing instance is then kept.
        try {
            Picasso.setSingletonInstance(picasso)
        } catch (e: IllegalStateException) {
            // the Picasso singleton has already been set
        }

    }
}
