/*
 * Shows a paged list of consultations, with a row of status filters above it, pull-to-refresh, and
 * a QR scan menu for the doctor role. onActivityCreated sets everything up in a fixed order: the
 * disposable bag, the list and its adapter, then the view model built from a repository and
 * mappers. It then observes the view model's responses and refresh state, runs the first load
 * unless a list is already held, and finally builds the filter row, whose click subscription needs
 * that bag. Loaded lists arrive in showItem, which stores them and raises adapterChanged so the
 * layout manager scrolls to the top once. topFilterState keeps the last chosen filter so that
 * results coming back from other screens can reload it.
 */
package com.norteria.jou.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norteria.common.custom.setToolbar
import com.norteria.common.permission.askPermissions
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.AdviseDataMapper
import com.norteria.data.model.AdviseData
import com.norteria.data.myAdvise.AdviseDataRepository
import com.norteria.data.myAdvise.AdviseDataStoreFactory
import com.norteria.domain.interactor.GetAdvice
import com.norteria.domain.model.advice.AdviseEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.activity.NewDraftEditConsultionActivity
import com.norteria.jou.activity.QRDecoderActivity
import com.norteria.jou.adapters.ConsultionListAdapter
import com.norteria.jou.adapters.TopFilterConsultionListAdapter
import com.norteria.jou.factory.AdviseViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.AdviseMapper
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.AdviseViewModel
import com.norteria.jou.viewmodel.BaseViewModel

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.consultion_fragment.view.*

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Typed on a paged list of AdviseEntity, so that is what showItem receives.
 */
class ConsultionFragment : ShowFragment<PagedList<AdviseEntity>>() {

    private lateinit var adapter: ConsultionListAdapter

    private lateinit var adviseViewModel: AdviseViewModel
    /**
     * Holds the filter click subscription. It is created anew in each onActivityCreated and
     * disposed in onDestroyView, so it must exist before initFilterTop adds to it.
     */
    private lateinit var sub: CompositeDisposable

    /**
     * Set by showItem and cleared by the next layout pass, so a newly submitted list scrolls to
     * position 0 exactly once rather than on every layout.
     */
    private var adapterChanged = false


    /**
     * Survives onDestroyView on the same fragment instance, so a recreated view skips the initial
     * load once a list has been shown.
     */
    private var items: PagedList<AdviseEntity>? = null
    /**
     * Toggled on every filter click. While true, the next click only marks all filter items
     * selected and loads nothing, and the click after that picks one filter.
     */
    private var filterListClose = true
    var topFilterState = Constants.ALL_STATE

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.consultion_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sub = CompositeDisposable()
        setToolbar(view!!.toolbar, getString(R.string.consultion_list))
        // Runs the parent layout first so the items exist before the one-time scroll to the top.
        view!!.rcvConsultion.layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
                if (adapterChanged) {
                    adapterChanged = false
                    view!!.rcvConsultion.scrollToPosition(0)
                }
            }
        }
        adapter = ConsultionListAdapter {
            // A null isDraft counts as 0, so such items open the detail screen. Both paths send a
            // missing doctorId as 0.
            if ((it?.isDraft ?: 0) > 0) {
                // Drafts reopen in the editor, prefilled with the draft's own fields and with all
                // four generality and speciality flags set to false.
                val intent = Intent(activity, NewDraftEditConsultionActivity::class.java).apply {
                    putExtra(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.DRAFT_CONSULTION)
                    putExtra(Constants.ARG_DOCTOR_SELECTION_TYPE, it!!.drSelectionType)
                    putExtra(Constants.ARG_CONSULTION_ID, it.id)
                    putExtra(Constants.ARG_GRADE_ID, it.gradeId)
                    putExtra("argCategoryId", it.categoryId)
                    putExtra(Constants.ARG_CATEGORY_SELECTED, it.categoryTitle)
                    putExtra(Constants.ARG_MESSAGE_CONSULTION, it.content)
                    putExtra(Constants.ARG_DOCTOR_ID_SELECTED, it.doctorId ?: 0)
                    putExtra(Constants.ARG_DOCTOR_NAME_SELECTED, it.doctorName)
                    putExtra(Constants.Arg_HAS_GENERALITY, false)
                    putExtra(Constants.Arg_HAS_SPECIALITY, false)
                    putExtra(Constants.Arg_HAS_NEIGHBERHOOD_GENERALITY, false)
                    putExtra(Constants.Arg_HAS_NEIGHBERHOOD_SPECIALITY, false)
                }
                // onActivityResult below reloads the current filter when this request code comes
                // back with RESULT_OK.
                activity!!.startActivityForResult(intent, Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE)
            } else
                callConsultationDetail(it!!.id, it.gradeId, it.categoryTitle, it.code, it.doctorId ?: 0)
        }
        view!!.rcvConsultion.adapter = adapter

        val remoteFactory = AdviseDataStoreFactory(AdviseDataMapper())
        val dataRepository = AdviseDataRepository(remoteFactory)
        // ViewModelProviders returns the AdviseViewModel already stored for this fragment if there
        // is one, so the factory and the new repository are only used the first time.
        adviseViewModel = ViewModelProviders.of(this, AdviseViewModelFactory(GetAdvice(dataRepository), AdviseMapper()))[AdviseViewModel::class.java]
        adviseViewModel.response().observe(viewLifecycleOwner, Observer { showResponse(it!!) })
        initSwipeToRefresh()
        // Doctors start on unanswered consultations, and topFilterState is set to match. Other
        // roles keep the default ALL_STATE.
        if (MyApp.role == Consts.DOCTOR_ROLE) {
            if (items == null) {
                topFilterState = Constants.NO_ANSWER_STATE
                adviseViewModel.loadConsultion(Constants.NO_ANSWER_STATE)
            }
        } else {
            if (items == null)
                adviseViewModel.loadConsultion(Constants.ALL_STATE)
        }
        initFilterTop()
    }

    private fun callConsultationDetail(consultionId: Int, gradeId: Int, categoryTitle: String?, code: String?, doctorId: Int) {

        // Looks up the nav controller from the list view, so the view must still be attached.
        val navController = Navigation.findNavController(view!!.rcvConsultion)
        val b = Bundle().apply {
            putInt("consultionId", consultionId)
            putBoolean(Constants.ARG_CONSULTION_DETAIL_FROM_IDES, true)
            putInt(Constants.ARG_GRADE_ID, gradeId)
            putString(Constants.ARG_CATEGORY_SELECTED, categoryTitle)
            // Marks the detail screen as opened in edit mode from this list.
            putInt(Constants.ARG_CONSULTION_FROM_NEW_DRAFT_EDIT, Constants.EDIT_CONSULTION)
            putString(Constants.ARG_CONSULTION_CODE, code)
            putInt(Constants.ARG_DOCTOR_ID, doctorId)
        }
        navController.navigate(R.id.action_navigation_consultion_to_ConsultionDetailFragment, b)
    }

    private fun initSwipeToRefresh() {
        // Maps each refresh Outcome to a Response: Runing carries its progress, Failure its error,
        // Empty its message, and any other outcome counts as progress 100.
        adviseViewModel.getRefreshState().observe(viewLifecycleOwner, Observer<Outcome<List<AdviseData>>> { it ->
            val currentList = adapter.currentList
            // With a null or empty list, the spinner's state is left unchanged and setLoadingState
            // alone reflects the outcome.
            if (!currentList.isNullOrEmpty())
                view!!.swipeRefreshLayout.isRefreshing = it is Outcome.Runing
            val response = when (it) {
                is Outcome.Runing -> Response(null, null, it.progress)
                is Outcome.Failure -> Response(it.e, null, null)
                is Outcome.Empty -> Response(null, it.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response, view!!.swipeRefreshLayout, view!!.wraperEmptyError as LinearLayout, adviseViewModel as BaseViewModel)
        })
        view!!.swipeRefreshLayout.setOnRefreshListener {
            // The list stays hidden until showItem makes it visible again with the refreshed data.
            view!!.rcvConsultion.visibility = View.GONE
            adviseViewModel.refresh()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only the doctor role gets this menu, and with it the QR scan item.
        if (MyApp.role == Consts.DOCTOR_ROLE) {
            inflater.inflate(R.menu.consultion_menu, menu)

            view!!.toolbar!!.getChildAt(1)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The scanner's result comes back through IndexActivity to onActivityResult below.
            R.id.scan_qr_code -> {
                // The scanner starts only after the camera permission is granted. It is launched
                // from the host activity with DETAIL_CONSULTION_FROM_QR_CODE.
                askPermissions(Manifest.permission.CAMERA) { onGranted { activity!!.startActivityForResult(Intent(activity, QRDecoderActivity::class.java), Consts.DETAIL_CONSULTION_FROM_QR_CODE) } }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showItem(items: PagedList<AdviseEntity>) {
        // Storing the list lets onActivityCreated skip the initial load on a later view
        // recreation.
        this.items = items
        view!!.rcvConsultion.visibility = View.VISIBLE
        adapter.submitList(items)
        // Consumed by the layout manager's next onLayoutChildren.
        adapterChanged = true
    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {

    }

    private fun initFilterTop() {
        view!!.rcvFilter.layoutManager = LinearLayoutManager(activity!!)
        val filterItem = ArrayList<ItemIcon>()
        // Filter ids run from 0 to 3. Doctors start with the unanswered item (id 2) selected, and
        // every other role starts with "all" (id 0).
        filterItem.add(ItemIcon(getString(R.string.consultion_all), id = 0, isSelected = MyApp.role != Consts.DOCTOR_ROLE))
        filterItem.add(ItemIcon(getString(R.string.consultion_multi_step), id = 1, isSelected = false))
        filterItem.add(ItemIcon(getString(R.string.consultion_not_answer), id = 2, isSelected = MyApp.role == Consts.DOCTOR_ROLE))
        filterItem.add(ItemIcon(getString(R.string.consultion_close), id = 3, isSelected = false))
        val adapter = TopFilterConsultionListAdapter(filterItem)
        view!!.rcvFilter.adapter = adapter
        // Clicks are handled on the main thread, and the subscription goes into sub so it ends
        // with the view.
        sub.add(adapter.clickpEvent
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view!!.showMessageTextView.visibility = View.GONE
                    // Set on every click, even the one that only opens the list. For example,
                    // starting closed, tapping id 2 marks all four items selected without loading
                    // and opens the list. Tapping id 3 next selects only the item whose id equals
                    // the matching Constants state, loads that state and closes the list again.
                    topFilterState = it.id
                    if (filterListClose) {
                        filterItem.forEach { it.isSelected = true }
                    } else if (it.id == Constants.ALL_STATE && !filterListClose) {
                        filterItem.forEach { itt -> itt.isSelected = itt.id == Constants.ALL_STATE }
                        adviseViewModel.loadConsultion(Constants.ALL_STATE)
                    } else if (it.id == Constants.ANSWER_STATE && !filterListClose) {
                        filterItem.forEach { itt -> itt.isSelected = itt.id == Constants.ANSWER_STATE }
                        adviseViewModel.loadConsultion(Constants.ANSWER_STATE)
                    } else if (it.id == Constants.NO_ANSWER_STATE && !filterListClose) {
                        filterItem.forEach { itt -> itt.isSelected = itt.id == Constants.NO_ANSWER_STATE }
                        adviseViewModel.loadConsultion(Constants.NO_ANSWER_STATE)
                    } else if (it.id == Constants.CLOSED_STATE && !filterListClose) {
                        filterItem.forEach { itt -> itt.isSelected = itt.id == Constants.CLOSED_STATE }
                        adviseViewModel.loadConsultion(Constants.CLOSED_STATE)
                    } else if (it.id == Constants.DRAFT_STATE && !filterListClose) {
                        filterItem.forEach { itt -> itt.isSelected = itt.id == Constants.DRAFT_STATE }
                        adviseViewModel.loadConsultion(Constants.DRAFT_STATE)
                    }
                    filterListClose = !filterListClose
                    (view!!.rcvFilter?.adapter as TopFilterConsultionListAdapter).itemSelected = it.id
                    view!!.rcvFilter?.adapter?.notifyDataSetChanged()
                }, {
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the detail or draft screens with RESULT_OK reloads whichever filter was
        // last chosen.
        if (requestCode == Consts.DETAIL_CONSULTION_FROM_LIST_REQ_CODE && resultCode == Activity.RESULT_OK)
            adviseViewModel.loadConsultion(topFilterState)
        else if (requestCode == Consts.DRAFT_CONSULTION_FROM_LIST_REQ_CODE && resultCode == Activity.RESULT_OK)
            adviseViewModel.loadConsultion(topFilterState)
        else if (requestCode == Consts.DETAIL_CONSULTION_FROM_QR_CODE && resultCode == Activity.RESULT_OK) {
            // A valid scan passes its consultationId (0 if absent) and the from-IDES flag on to
            // the detail screen.
            if (data!!.getBooleanExtra("qrCodeIsvalid", false)) {
                val bundle = (Bundle().apply {
                    putInt("consultionId", data.getIntExtra("consultionId", 0))
                    putBoolean(Constants.ARG_CONSULTION_DETAIL_FROM_IDES, data.getBooleanExtra(Constants.ARG_CONSULTION_DETAIL_FROM_IDES, false))
                })
                // Navigation runs 500 ms later on the main thread and looks up the nav controller
                // from the toolbar.
                Flowable.just(true)
                        .delay(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Navigation.findNavController(view!!.toolbar).navigate(R.id.action_navigation_consultion_to_ConsultionDetailFragment, bundle)
                        }, {
                        })
            } else {
                val message = getString(R.string.qr_code_not_valid)
                showMessageBar(message = message, isWarning = true)
            }
        }
    }

    override fun onDestroyView() {
        // Disposed before super so that no filter click reaches the views after they are torn
        // down.
        sub.dispose()
        super.onDestroyView()
    }


}
