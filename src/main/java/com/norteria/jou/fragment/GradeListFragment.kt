/*
 * Lists grades from dependency reference data so the user can pick one, with a search box that
 * filters the list. onActivityCreated sets up the toolbar and recycler, builds a
 * DependencyViewModel through its factory, requests the data, and observes refreshState. A Success
 * result reaches showItem, which turns each grade into an ItemIcon and replaces the adapter items.
 * Tapping an item navigates to the professions list with a Field built from that item.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.field_category_fragment.view.*
import com.norteria.jou.mapper.transform
import com.norteria.data.mapper.transformData
import com.norteria.common.util.Outcome
import androidx.lifecycle.Observer

class GradeListFragment : ShowFragment<Dependency>() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.field_category_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbar(requireView().toolbar, getString(R.string.grade_list_select), true)
        requireView().rcvFieldCategory.layoutManager = LinearLayoutManager(activity)
        // On a click, the item's id and title become a Field, passed as a parcelable under
        // ARG_DOCTOR_FIELD; the !! operators throw if the item or its title is null.
        requireView().rcvFieldCategory.adapter = FieldCategoryListAdapter(
            categorySelected?.toMutableList(),
            itemClick = { itemIcon ->
                Navigation.findNavController(requireView().rcvFieldCategory)
                    .navigate(R.id.action_gradeListFragment_to_profissionsListFragment,
                        Bundle().apply {
                            putParcelable(Constants.ARG_DOCTOR_FIELD, Field(itemIcon!!.id, itemIcon.title!!))
                        })
            })
        requireView().rcvFieldCategory.itemAnimator = DefaultItemAnimator()
        requireView().rcvFieldCategory.addItemDecoration(
            DividerDecoration(
                activity!!,
                1
            )
        )

        // The factory wraps GetDependency over DependenciesDataRepository over a data store
        // factory built from the context, and the resulting view model is scoped to this fragment.
        val dependencyViewModel = ViewModelProviders.of(
            this, DependencyViewModelFactory(GetDependency(
                DependenciesDataRepository(
                    DependenciesDataStoreFactory(context!!)
                )
            ))
        ).get(DependencyViewModel::class.java)

        // The request is made before the observer below is registered, and the result is delivered
        // through refreshState.
        dependencyViewModel.getDependency("")
        // The list is filled when the reference data arrives.
        dependencyViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Only Success outcomes reach showItem; loading and failure states are ignored by this
            // observer.
            if (it is Outcome.Success) showItem(transform(it.data.transformData()))
        })


        requireView().searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Filtering runs only after items are loaded, so typing before the data arrives has no
            // effect; returning false leaves default handling to the SearchView.
            override fun onQueryTextChange(newText: String?): Boolean {
                if ((requireView().rcvFieldCategory.adapter as FieldCategoryListAdapter).items != null)
                    (requireView().rcvFieldCategory.adapter as FieldCategoryListAdapter).filter.filter(
                        newText
                    )
                return false
            }

        })

        // Tapping the collapsed search view expands it, and taps on an already expanded one change
        // nothing.
        requireView().searchView.setOnClickListener {
            if (requireView().searchView.isIconified)
                requireView().searchView.isIconified = false
        }
    }

    override fun showLoading(process: Int) {

    }

    override fun showError(error: Throwable) {
        Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
    }

    /**
     * Each grade becomes an ItemIcon with the same title and id; a null grade list sets the items
     * to null. notifyDataSetChanged redraws the whole list.
     */
    override fun showItem(items: Dependency) {
        val adepter = (requireView().rcvFieldCategory.adapter as FieldCategoryListAdapter)
        adepter.items =
            items.grade?.toMutableList()?.map { ItemIcon(title = it.title, id = it.id) }
                ?.toMutableList()
        adepter.notifyDataSetChanged()
    }

    private var categorySelected: MutableList<ItemIcon>? = null


}
