/*
 * Runs a screen for writing a new article, where the user chooses a category, types a title and
 * body, may attach an image, and sends it from the toolbar menu. The view model is built by hand
 * in onActivityCreated and has to exist before the observer, the menu action or a picker result
 * reads it. An image is chosen through the host activity's file chooser, comes back in
 * onActivityResult and starts an upload that reports to this fragment through the upload
 * callbacks. Sending posts an InformRequest, and the view model's refresh state then drives the
 * loading view and, on success, the typed showItem overload.
 */
package com.norteria.jou.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.norteria.common.filepicker.models.SelectedFile
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.ProgressRequestBody
import com.norteria.common.util.Response
import com.norteria.data.inform.InformDataRepository
import com.norteria.data.inform.InformDataStoreFactory
import com.norteria.data.mapper.InformDataMapper
import com.norteria.data.request.InformRequest
import com.norteria.domain.interactor.SetInform
import com.norteria.domain.repository.InformEntityRepository
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.IndexActivity
import com.norteria.jou.factory.InformViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.InformMapper
import com.norteria.jou.model.Inform
import com.norteria.jou.viewmodel.InformViewModel
import java.io.File

class ArticleAddFragment : ShowFragment<Any?>(), ProgressRequestBody.UploadCallbacks {


    /**
     * Entry point from the generic base class: the item is cast to a pair holding an Inform and
     * handed to the typed overload below, so an item of any other shape fails the cast.
     */
    override fun showItem(item: Any?) {
        showItem(item as Pair<Int, Inform>)

    }

    /**
     * Set only in onActivityCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var informViewModel: InformViewModel

    /**
     * Passed to the activity's chooser so the picker result can be matched to this request.
     */
    val reqCode = Consts.UPLOAD_IMAGE_REQUEST

    /** The categories an article can be filed under: the leaves, as in ArticleFragment's filter. */
    private val categories by lazy { MyApp.dependencyData!!.categories.filter { it.children!!.isEmpty() } }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Without this call onCreateOptionsMenu is never invoked and the send action never
        // appears.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.article_add_fragment, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbar(view!!.findViewById<Toolbar>(R.id.toolbar), getString(R.string.add_article), true)
        val informViewModelFactory: InformViewModelFactory

        val informDataStoreFactory = InformDataStoreFactory()
        val informDataMapper = InformDataMapper()
        val informEntityRepository: InformEntityRepository = InformDataRepository(informDataStoreFactory, informDataMapper)
        informViewModelFactory = InformViewModelFactory(SetInform(informEntityRepository), InformMapper())
        // The provider keeps one view model per fragment across configuration changes, and the
        // factory runs only when none exists yet.
        informViewModel = ViewModelProviders.of(this, informViewModelFactory).get(InformViewModel::class.java)
        // Has to follow the assignment above, because the observer it registers reads
        // informViewModel.
        initSwipeToRefresh()
        this.view!!.findViewById<AppCompatImageView>(R.id.imvplus).setOnClickListener { (activity as IndexActivity).chooseFile(reqCode, arrayListOf()) }
        // Titles are mapped in list order, so a spinner position is also an index into categories,
        // which the send action relies on.
        view!!.findViewById<Spinner>(R.id.spnCategory).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, categories.map { it.title })

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.article_add_menu, menu)
    }

    /** Sends the article as published, with the uploaded image (if any) as its thumbnail. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.send_article) return super.onOptionsItemSelected(item)
        // The category id is taken by spinner position. For example, position 2 sends
        // categories[2].id as a string. The thumbnail is whatever the view model holds at the
        // moment Send is tapped.
        informViewModel.inform(
            InformRequest(
                thumbnail = informViewModel.thumbnail,
                categoryId = categories[view!!.findViewById<Spinner>(R.id.spnCategory).selectedItemPosition].id.toString(),
                isPublished = "1",
                isDraft = "0",
                title = view!!.findViewById<EditText>(R.id.edtTitle).text.toString(),
                content = view!!.findViewById<EditText>(R.id.edtContent).text.toString()
            )
        )
        // True tells the host that the send action was consumed.
        return true
    }

    /** The article was stored: the server's message is shown and the screen closes. */
    fun showItem(item: Pair<Int?, Inform>) {
        showMessageBar(item.second.message)
        findNavController().navigateUp()
    }

    override fun showError(error: Throwable) {
        showErrorInView(error)
    }

    override fun showLoading(process: Int) {
    }

    private fun initSwipeToRefresh() {

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        informViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Runing passes its progress, Failure its exception and Empty its message. Every other
            // state, Success included, counts as progress 100.
            val response = when (it) {
                is Outcome.Runing -> Response(progress = it.progress)
                is Outcome.Failure -> Response(e = it.e)
                is Outcome.Empty ->Response(message = it.message)
                else -> Response(progress = 100)
            }

            setLoadingState(response, null, view!!.findViewById<LinearLayout>(R.id.wraperEmptyError), informViewModel)

            // The result goes through the data-layer mapper and then the presentation mapper, and
            // is paired with a null position because no list item is involved.
            when (it) {
                is Outcome.Success -> showItem(Pair(null, InformMapper().transform(InformDataMapper().transform(it.data))))
                is Outcome.Failure -> showError(it.e)
                else -> {
                }
            }
        })

    }

    override fun onProgressUpdate(result: Int) {
        Log.d("#########", "upload"+result)
        // The percentage is formatted into the string resource. For example, 40 fills the
        // in_uploading template with 40.
        view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView).text = String.format(getString(R.string.in_uploading), result)
    }

    override fun onErrorUpload() {
        Log.d("############","ttthfghgfh")
        // Both the text and the animation are hidden, so a failed upload leaves no progress
        // showing.
        this.view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView).visibility=View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.loadingProgressBar).visibility=View.GONE
    }

    override fun onFinish() {
        Log.d("khfdk","opgjpklejgp")
        // Same hiding as on error, because the upload has ended either way.
        view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView).visibility = View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.loadingProgressBar).visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The message view is made visible again when a picker result brings back a file.
        if(view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView) != null &&
            data?.getParcelableArrayListExtra<SelectedFile>(Constants.MEDIA_FILES)?.firstOrNull() != null) {
            this.view!!.findViewById<AppCompatTextView>(R.id.showMessageTextView).visibility = View.VISIBLE
        }
        // The picked image is uploaded at once; its progress shows in the message view.
        data?.getParcelableArrayListExtra<SelectedFile>(Constants.MEDIA_FILES)?.firstOrNull()?.let {
            // Only the first selected file is uploaded. A null intent or an empty list uploads
            // nothing, and this fragment is passed as the callback receiver for progress, finish
            // and error.
            informViewModel.uploadImage(File(it.path), this)
        }

    }




}
