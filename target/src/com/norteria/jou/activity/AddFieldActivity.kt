package com.norteria.jou.activity

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.norteria.common.util.Constants
import com.norteria.jou.R

class AddFieldActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_field_activity)

        val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.add_fields_navigation)

        val bundle = Bundle()
        // The form-category argument is added only when the boolean extra is true; otherwise the
        // start destination gets an empty bundle.
        if (intent.getBooleanExtra(Constants.ARG_FIELD_CATEGORY_FORM_IDES, false)) {
            bundle.putInt(Constants.ARG_FIELD_CATEGORY_FORM_IDES, Constants.FIELD_CATEGORY_FRAGMENT_FORM)

        }
        // Setting the graph in code lets the bundle reach the start destination as its arguments.
        navHostFragment.navController.setGraph(graph, bundle)

    }
}
