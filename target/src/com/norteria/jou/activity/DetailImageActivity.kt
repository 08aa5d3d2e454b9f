package com.norteria.jou.activity

import android.os.Bundle
import com.github.chrisbanes.photoview.PhotoView
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.squareup.picasso.Picasso
import java.io.File

class DetailImageActivity : BaseActivity() {
    private lateinit var imagePath: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required; the activity throws if it is missing.
        imagePath = intent?.getStringExtra(Constants.ARG_USER_SELECT_IMAGE)!!
        setContentView(R.layout.detail_imageview_fragment)
        // Any path containing "http" loads as a URL, anything else as a local file; both fall back
        // to ic_doctor on error.
        if (imagePath.contains("http")) {
            Picasso.get().load(imagePath).error(R.drawable.ic_doctor).into(findViewById<PhotoView>(R.id.photoViewer))
        } else {
            Picasso.get().load(File(imagePath)).error(R.drawable.ic_doctor).into(findViewById<PhotoView>(R.id.photoViewer))
        }
    }
}
