/*
 * Lists the user's transactions in a paged RecyclerView with pull-to-refresh. Patients also get a
 * menu action that navigates to the add-credit screen. onActivityCreated sets up the toolbar and
 * adapter, builds the data store factory, repository, use case and mapper by hand, and obtains
 * MyTransactionViewModel through its factory. Paged results arrive through response() and
 * showResponse, and showItem submits them to the adapter. Refresh state arrives separately through
 * refreshState and drives the swipe spinner and setLoadingState. The adapter must exist before
 * initSwipeToRefresh registers its observer, because that observer reads adapter.currentList.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager

import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.credit.TransactionDataRepository
import com.norteria.data.credit.TransactionDataStoreFactory
import com.norteria.data.mapper.TransactionDataMapper
import com.norteria.data.request.TransactionRequest
import com.norteria.domain.interactor.GetMyTransaction
import com.norteria.domain.model.payment.TransactionEntity
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.adapters.MyTransactionListAdapter
import com.norteria.jou.factory.MyTransactionViewModelFactory
import com.norteria.jou.helper.Consts
import com.norteria.jou.mapper.TransactionMapper
import com.norteria.jou.viewmodel.MyTransactionViewModel

import kotlinx.android.synthetic.main.my_transaction_fragment.*

class MyTransactionFragment : ShowFragment<PagedList<TransactionEntity>>() {

    private lateinit var myTransactionViewModel: MyTransactionViewModel
    private lateinit var adapter: MyTransactionListAdapter


    var dialog: AlertDialog? =
        null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add_transaction -> {
                // The non-null assertion throws if the synthetic toolbar lookup finds no view.
                Navigation.findNavController(toolbar!!)
                    .navigate(R.id.action_navigation_transactionFragment_to_addCreaditFragment, null)
                // Returns false even after navigating, so normal menu processing goes on.
                false
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only patients can add a transaction
        if (MyApp.role == Consts.PATIENT_ROLE) {
            inflater.inflate(R.menu.mytransaction_menu, menu)
        }
    }


    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {
    }

    // Makes the list visible again after a swipe refresh hid it.
    override fun showItem(items: PagedList<TransactionEntity>) {
        rcvCreadit.visibility = View.VISIBLE
        adapter.submitList(items)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.my_transaction_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbar(toolbar, getString(R.string.my_transactions), true)
        rcvCreadit.layoutManager = LinearLayoutManager(activity)
        // Item clicks do nothing, because the adapter is given an empty lambda.
        adapter = MyTransactionListAdapter { }
        rcvCreadit.adapter = adapter

        val dataStoreFactory = TransactionDataStoreFactory(TransactionDataMapper())
        val repository = TransactionDataRepository(dataStoreFactory)
        // Scoped to this fragment, so the same view model comes back after a configuration change,
        // and the factory builds it only the first time.
        myTransactionViewModel =
            ViewModelProviders.of(
                this,
                MyTransactionViewModelFactory(GetMyTransaction(repository), TransactionMapper())
            ).get(
                MyTransactionViewModel::class.java
            )
        myTransactionViewModel.response().observe(viewLifecycleOwner, Observer {
            // A null emission throws instead of being skipped.
            it?.let { showResponse(it) } ?: throw NullPointerException()
        })
        initSwipeToRefresh()
        myTransactionViewModel.getMytransactions(TransactionRequest())
    }

    private fun initSwipeToRefresh() {
        myTransactionViewModel.refreshState.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // currentList is null before the first submitList. The spinner is therefore set here
            // only once at least one item is shown, and with no items the swipe layout keeps
            // whatever state it had.
            val listTransaction = adapter.currentList
            if (listTransaction != null && listTransaction.isNotEmpty())
                // True while the Outcome is Runing, and false for any other Outcome.
                usersSwipeRefreshLayout.isRefreshing = it is Outcome.Runing

            // Success and any unlisted Outcome count as finished, with progress 100.
            val response =
                when (it) {
                    is Outcome.Runing ->
                        Response(progress = it.progress)
                    is Outcome.Failure ->
                        Response(e = it.e)
                    is Outcome.Empty ->
                        Response(message = it.message)
                    else -> Response(progress = 100)
                }
            setLoadingState(
                response,
                usersSwipeRefreshLayout,
                wraperEmptyError as LinearLayout,
                myTransactionViewModel
            )
        })

        usersSwipeRefreshLayout.setOnRefreshListener {
            // Hides the list until fresh data reaches showItem.
            rcvCreadit.visibility = View.GONE
            myTransactionViewModel.refresh()
        }
    }

}
