/*
 * Shows wallet entries as a paged list in a RecyclerView, with swipe-to-refresh and an
 * add-transaction menu item for one role. A tap on a row opens a consultation detail when that row
 * has a positive medical_advice_id. onActivityCreated builds the view model by hand from a
 * data-store factory, repository and GetMyWallet use case. It then observes two LiveData streams:
 * response, whose outcomes go to showResponse in the ShowFragment base, and refreshState, which
 * drives the spinner and the empty/error wrapper. The adapter must exist before
 * initSwipeToRefresh, and the first load is requested only after both observers are attached.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.credit.WalletDataRepository
import com.norteria.data.credit.WalletDataStoreFactory
import com.norteria.data.mapper.WalletDataMapper
import com.norteria.data.request.WalletRequest
import com.norteria.domain.interactor.GetMyWallet
import com.norteria.domain.model.payment.WalletEntity
import com.norteria.domain.repository.MyWalletEntityRepository
import com.norteria.jou.MyApp
import com.norteria.jou.adapters.MyWalletListAdapter
import com.norteria.jou.factory.MyWalletViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.WalletMapper
import com.norteria.jou.viewmodel.MyWalletViewModel

class MyWalletFragment : ShowFragment<PagedList<WalletEntity>>() {


    /**
     * Assigned in onActivityCreated; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myWalletViewModel: MyWalletViewModel
    /**
     * Assigned in onActivityCreated before initSwipeToRefresh, whose refreshState observer reads
     * its currentList.
     */
    private lateinit var adapter:MyWalletListAdapter
    var dialog: AlertDialog? = null

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is never called and the add-transaction item cannot
        // appear.
        setHasOptionsMenu(true)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(com.norteria.jou.R.layout.my_wallet_fragment, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(com.norteria.jou.R.id.toolbar).apply {
            this@MyWalletFragment.setToolbar(
                this,
                getString(com.norteria.jou.R.string.my_wallet),
                true
            )
        }

        requireView().findViewById<RecyclerView>(com.norteria.jou.R.id.rcvWallet)
            .apply {

                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            }

        // A null item or a null medical_advice_id falls back to 0. Only ids above 0 navigate, so a
        // row with id 0 or -1 ignores the tap.
        adapter= MyWalletListAdapter { it ->
            val consultionId = it?.medical_advice_id ?: 0
            if (consultionId > 0) {
              gotoDetailMessage(consultionId)
            }


        }
        requireView().findViewById<RecyclerView>(com.norteria.jou.R.id.rcvWallet)
            .adapter=adapter
        // The data layer is built on each call, but ViewModelProviders only uses the factory when
        // no MyWalletViewModel is already stored for this fragment.
        val factory = WalletDataStoreFactory(WalletDataMapper())

        val walletRepository: MyWalletEntityRepository =
            WalletDataRepository(factory)

        myWalletViewModel =
            ViewModelProviders.of(
                this,
                MyWalletViewModelFactory(GetMyWallet(walletRepository), WalletMapper())
            ).get(MyWalletViewModel::class.java)

        (myWalletViewModel as MyWalletViewModel).response().observe(
            viewLifecycleOwner,
            Observer { response: Outcome<PagedList<WalletEntity>>? ->
                showResponse(
                    response!!
                )
            })
        // Must run after the adapter is assigned, because its observer reads adapter.currentList.
        initSwipeToRefresh()



        // Requested after both observers are attached, so they see the outcomes this request
        // produces.
        myWalletViewModel.getMyWallet(WalletRequest())

    }


    private fun initSwipeToRefresh() {

        myWalletViewModel.refreshState.observe(viewLifecycleOwner, Observer {
           // The spinner is toggled only when rows are already shown. An empty list, as on the
           // first load, leaves the swipe indicator off while loading. isRefreshing is true only
           // for Runing.
           if(adapter.currentList?.isNotEmpty() == true) {
               requireView().findViewById<SwipeRefreshLayout>(com.norteria.jou.R.id.usersSwipeRefreshLayout).isRefreshing = it is Outcome.Runing<*>
           }

            // Maps each outcome to a Response of error, message and progress. Any other outcome,
            // such as a successful one, becomes progress 100.
            val response = when (it) {
                is Outcome.Runing<*> -> Response(null, null, it.progress)
                is Outcome.Failure -> Response(it.e, null, null)
                is Outcome.Empty -> Response(null, it.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(response,requireView().findViewById<SwipeRefreshLayout>(com.norteria.jou.R.id.usersSwipeRefreshLayout),
                requireView().findViewById<LinearLayout>(com.norteria.jou.R.id.wraperEmptyError),myWalletViewModel)

                    })
        requireView().findViewById<SwipeRefreshLayout>(com.norteria.jou.R.id.usersSwipeRefreshLayout)
            .setOnRefreshListener {
               // The list stays hidden until showItem receives new items and makes it visible
               // again.
               requireView().findViewById<RecyclerView>(com.norteria.jou.R.id.rcvWallet).visibility=View.GONE
                myWalletViewModel.refresh()
            }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        // For any role other than PATIENT_ROLE, no menu is inflated, so add_transaction never
        // appears.
        if (MyApp.role == Consts.PATIENT_ROLE) {
            inflater.inflate(com.norteria.jou.R.menu.mywallet_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            com.norteria.jou.R.id.add_transaction -> {
                val view: View = requireView().findViewById(com.norteria.jou.R.id.toolbar)
                Navigation.findNavController(view)
                    .navigate(
                        com.norteria.jou.R.id.action_navigation_walletFragmen_to_addCreaditFragment,null)
                false
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
   /**
    * Makes the list visible again after a swipe refresh hid it; submitList then swaps in the new
    * paged data.
    */
   override fun showItem(items: PagedList<WalletEntity>) {
       requireView().findViewById<RecyclerView>(com.norteria.jou.R.id.rcvWallet).visibility=View.VISIBLE
       adapter.submitList(items)

    }


    /**
     * Passes the id under the "consultionId" key and sets the ARG_CONSULTION_DETAIL_FROM_IDES flag
     * to false for the detail destination.
     */
    private fun gotoDetailMessage(messageCode: Int) {
        Navigation.findNavController(requireView().findViewById<RecyclerView>(com.norteria.jou.R.id.rcvWallet)).navigate(
            com.norteria.jou.R.id.action_navigation_walletFragmen_to_consultionDetailFragment, bundleOf(
                "consultionId" to messageCode,
                Constants.ARG_CONSULTION_DETAIL_FROM_IDES to false
            ))

    }

}
