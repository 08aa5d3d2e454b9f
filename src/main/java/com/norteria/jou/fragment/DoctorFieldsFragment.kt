/*
 * Shows a toolbar and a list of doctor fields, and opens AddFieldActivity from its options menu.
 * onCreateView inflates the layout and turns on the menu. onActivityCreated then sets the toolbar
 * and a vertical linear layout manager, and attaches the adapter only if one has been assigned.
 * onStart asks any attached adapter to redraw its rows each time the fragment starts. The item,
 * loading and error callbacks inherited from ShowFragment do nothing here.
 */
package com.norteria.jou.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.activity.AddFieldActivity
import com.norteria.jou.adapters.DoctorFieldsAdapter
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.ItemIcon

class DoctorFieldsFragment : ShowFragment<ItemIcon>() {

    private lateinit var adapter: DoctorFieldsAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is never called and the add-field item never appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.doctor_fields_fragment, container, false)
    }

    companion object {
        fun newInstance() = DoctorFieldsFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)

        setToolbar(toolbar, getString(R.string.field_of_doctors), true)
        requireView().findViewById<RecyclerView>(R.id.rcvFields).layoutManager =
            LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.rcvFields).setHasFixedSize(true)

        // Reading a lateinit field before assignment throws, so this check skips attaching when no
        // adapter was set.
        if (::adapter.isInitialized) {
            requireView().findViewById<RecyclerView>(R.id.rcvFields).adapter = adapter
        }


    }


    override fun onStart() {
        super.onStart()
        // The safe calls make this a no-op when the list has no adapter.
        requireView().findViewById<RecyclerView>(R.id.rcvFields)?.adapter?.notifyDataSetChanged()
    }

    override fun showLoading(process: Int) {
    }


    override fun showError(error: Throwable) {
    }

    override fun showItem(t: ItemIcon) {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.doctor_field_menu, menu)
    }

    /**
     * Any selected item starts AddFieldActivity, marked as launched from this fragment. The result
     * is delivered to the host activity because that is where startActivityForResult is called.
     * Returning false reports the item as not consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = Intent(activity, AddFieldActivity::class.java)
        intent.putExtra(Constants.ARG_FIELD_CATEGORY_FORM_IDES, Constants.FIELD_CATEGORY_FRAGMENT_FORM)
        activity!!.startActivityForResult(intent, Consts.FIELD_REQUST)

        return false
    }

}
