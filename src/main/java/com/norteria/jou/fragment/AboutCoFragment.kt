/*
 * Shows the about-company screen. It inflates its layout with the options menu enabled, then, once
 * the activity exists, takes the toolbar from that inflated view and hands it to the shared
 * setToolbar helper with the about-us title.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.norteria.common.custom.setToolbar
import com.norteria.jou.R

class AboutCoFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.about_company_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView succeeds here because onCreateView has already returned the inflated layout.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = getString(R.string.about_us)
        setToolbar(toolbar, toolbarTitle, true)
    }
}
