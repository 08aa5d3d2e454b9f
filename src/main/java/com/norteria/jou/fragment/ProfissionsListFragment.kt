/*
 * Shows a searchable list of professions, lets the user pick one and returns the pick to the
 * calling activity. onCreate reads the Field passed in the arguments. onActivityCreated builds the
 * list and its adapter, starts loading reference data through a view model, and connects the
 * search text to the adapter's filter. On a successful load, showItem turns the professions into
 * rows and redraws the list. Tapping a row writes that profession into the Field, sets it as the
 * OK result and finishes the activity.
 */
package com.norteria.jou.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.common.util.DividerDecoration
import com.norteria.data.dependencies.DependenciesDataRepository
import com.norteria.data.dependencies.DependenciesDataStoreFactory
import com.norteria.domain.interactor.GetDependency
import com.norteria.jou.R
import com.norteria.jou.adapters.FieldCategoryListAdapter
import com.norteria.jou.factory.DependencyViewModelFactory
import com.norteria.jou.model.Dependency
import com.norteria.jou.model.Field
import com.norteria.jou.model.ItemIcon
import com.norteria.jou.viewmodel.DependencyViewModel
import com.norteria.jou.mapper.transform
import com.norteria.data.mapper.transformData
import com.norteria.common.util.Outcome
import androidx.lifecycle.Observer

class ProfissionsListFragment : ShowFragment<Dependency>() {
    private lateinit var doctorField: Field
    private var categorySelected: List<ItemIcon>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so the caller must put the Field
        // under Constants.ARG_DOCTOR_FIELD.
        doctorField = arguments!!.getParcelable(Constants.ARG_DOCTOR_FIELD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.field_category_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.professions_list_select),
            true
        )

        requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).layoutManager =
                LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).adapter =
                FieldCategoryListAdapter(categorySelected?.toMutableList()) {
                    // The same Field object goes back in the result, so the caller gets its
                    // original values plus the chosen profession's id and title; a row with a null
                    // title throws here.
                    doctorField.proffirncesId = it!!.id
                    doctorField.profficensName = it.title!!
                    val returnIntent = Intent()
                    returnIntent.putExtra(Constants.ARG_DOCTOR_FIELD, doctorField)
                    // The result is set before finish so the calling activity receives it.
                    activity!!.setResult(Activity.RESULT_OK, returnIntent)
                    activity!!.finish()
                }
        requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).itemAnimator =
                DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).addItemDecoration(
            DividerDecoration(
                activity!!,
                DividerItemDecoration.VERTICAL
            )
        )
        // The repository chain is built by hand and passed through a factory because the view
        // model needs GetDependency; scoping it to this fragment lets a configuration change reuse
        // it.
        val dependency = GetDependency(DependenciesDataRepository(DependenciesDataStoreFactory(context!!)))
        val factory = DependencyViewModelFactory(dependency)
        val dependencyViewModel = ViewModelProviders.of(this, factory).get(DependencyViewModel::class.java)
        dependencyViewModel.getDependency("")
        // The list is filled when the reference data arrives.
        dependencyViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Only Success is handled here; the data is mapped to the data model and then to the
            // app's Dependency before display.
            if (it is Outcome.Success) showItem(transform(it.data.transformData()))
        })

        requireView().findViewById<SearchView>(R.id.searchView)
                .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        // Returning false leaves submit to SearchView's default handling, because
                        // filtering already runs on every text change.
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // Filtering runs only once items exist, so typing before the data arrives
                        // has no effect.
                        if ((requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).adapter as FieldCategoryListAdapter).items != null)
                            (requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).adapter as FieldCategoryListAdapter).filter.filter(
                                newText
                            )
                        return false
                    }

                })
        // expand the search view when any part of it is clicked
        requireView().findViewById<SearchView>(R.id.searchView).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.searchView).isIconified) {
                requireView().findViewById<SearchView>(R.id.searchView).isIconified = false
            }
        }
    }

    override fun showError(error: Throwable) {
        // Shows the error's message in a long toast.
        Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
    }

    override fun showLoading(process: Int) {

    }

    /**
     * Each profession becomes one ItemIcon with its title and id, so three professions give three
     * rows; null professions leave items null, which also keeps search filtering off.
     */
    override fun showItem(items: Dependency) {
        (requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).adapter as FieldCategoryListAdapter).items =
            items.professions?.toMutableList()?.map {
                ItemIcon(it.title, id = it.id)
            }?.toMutableList()
        (requireView().findViewById<RecyclerView>(R.id.rcvFieldCategory).adapter as FieldCategoryListAdapter).notifyDataSetChanged()
    }
}
