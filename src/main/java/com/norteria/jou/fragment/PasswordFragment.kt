/*
 * Lets the user add, change or remove a four-character password held in MyApp.password and also
 * written to prefs under the key "password". onCreateView inflates the layout, then
 * onActivityCreated sets the labels for add or change mode and attaches listeners to the change
 * and remove buttons. Each listener reads MyApp.password again when clicked rather than using the
 * mode chosen for the labels.
 */
package com.norteria.jou.fragment

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.set
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.model.Dependency
import kotlinx.android.synthetic.main.password_fragment.view.*

class PasswordFragment : ShowFragment<Dependency>() {

    // Requests options-menu callbacks for the toolbar, and inflates without attaching to the
    // container because the fragment manager adds the view itself.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.password_fragment, container, false)
    }

    // The view already exists at this point, so the repeated requireView() calls do not throw
    // here.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A null or empty password both count as having no password, and the click listeners below
        // use the same test.
        if (MyApp.password.isNullOrEmpty()) {
            setToolbar(requireView().toolbar, getString(R.string.add_password_fix), true)
            requireView().txvPassword.text = getString(R.string.current_password)
            requireView().txvRetryPassword.text = getString(R.string.retry_current_password)
            requireView().tiePassword.hint = getString(R.string.add_password_hint)
            requireView().tieRetryPassword.hint = getString(R.string.repeat_password_hint)
            requireView().txvChangePassword.text = getString(R.string.add_password)
        } else {
            setToolbar(requireView().toolbar, getString(R.string.change_password_fix), true)
            requireView().txvPassword.text = getString(R.string.current_password)
            requireView().txvRetryPassword.text = getString(R.string.new_password)
            requireView().tiePassword.hint = getString(R.string.add_current_password_hint)
            requireView().tieRetryPassword.hint = getString(R.string.new_password_hint)
            requireView().txvChangePassword.text = getString(R.string.change_password)
        }

        // Checks run in a fixed order: first field empty, second field empty, first field length,
        // second field length. The first failure shows one error and returns, so for "12" and ""
        // the user sees the empty-field error before any length error.
        requireView().txvChangePassword.setOnClickListener {
            if (requireView().tiePassword.text.toString().isEmpty()) {
                if (MyApp.password.isNullOrEmpty())
                    showErrorBar(getString(R.string.not_empty_current_password))
                else
                    showErrorBar(getString(R.string.not_empty_current_password))
                return@setOnClickListener
            }
            if (requireView().tieRetryPassword.text.toString().isEmpty()) {
                if (MyApp.password.isNullOrEmpty())
                    showErrorBar(getString(R.string.not_empty_retry_password))
                else
                    showErrorBar(getString(R.string.invalid_size_new_password))
                return@setOnClickListener
            }
            // Passwords must be exactly four characters long
            if (requireView().tiePassword.text.toString().length != 4) {
                if (MyApp.password.isNullOrEmpty())
                    showErrorBar(getString(R.string.invalid_size_current_password))
                else
                    showErrorBar(getString(R.string.invalid_size_current_password))
                return@setOnClickListener
            }
            if (requireView().tieRetryPassword.text.toString().length != 4) {
                if (MyApp.password.isNullOrEmpty())
                    showErrorBar(getString(R.string.invalid_retry_password))
                else
                    showErrorBar(getString(R.string.invalid_size_new_password))
                return@setOnClickListener
            }

            // In add mode both fields must hold the same value: "1234" and "1234" is stored, while
            // "1234" and "1243" is rejected.
            if (MyApp.password.isNullOrEmpty()) {
                if (requireView().tieRetryPassword.text.toString() != requireView().tiePassword.text.toString()) {
                    showErrorBar(getString(R.string.invalid_two_password))
                } else {
                    // The in-memory value and the prefs entry are set together so both hold the
                    // same password.
                    MyApp.password = requireView().tieRetryPassword.text.toString()
                    prefs["password"] = MyApp.password

                    showMessageBar(getString(R.string.new_password_ok))

                    // Clearing both fields after success means a second click stops at the
                    // empty-field check instead of submitting again.
                    requireView().tiePassword.text =
                        Editable.Factory.getInstance().newEditable("")
                    requireView().tieRetryPassword.text =
                        Editable.Factory.getInstance().newEditable("")
                }
            } else {
                // In change mode the first field must equal the stored password and the second
                // field becomes the new one: with "1234" stored, entering "1234" and "5678" stores
                // "5678".
                if (requireView().tiePassword.text.toString() != MyApp.password) {
                    showErrorBar(getString(R.string.invalid_two_password))
                    return@setOnClickListener
                }
                MyApp.password = requireView().tieRetryPassword.text.toString()
                prefs["password"] = MyApp.password

                showMessageBar(getString(R.string.change_password_ok))

                requireView().tiePassword.text =
                    Editable.Factory.getInstance().newEditable("")
                requireView().tieRetryPassword.text =
                    Editable.Factory.getInstance().newEditable("")
            }
        }

        // Does nothing when no password is set. Only the first field is checked against the stored
        // value, and the fields are not cleared afterwards.
        requireView().txvRemovePassword.setOnClickListener {
            if (!MyApp.password.isNullOrEmpty()) {
                if (requireView().tiePassword.text.toString().isEmpty()) {
                    showErrorBar(getString(R.string.not_empty_current_password))
                    return@setOnClickListener
                }
                if (requireView().tiePassword.text.toString() != MyApp.password) {
                    showErrorBar(getString(R.string.invalid_two_password))
                    return@setOnClickListener
                }
                // Clearing to an empty string puts the screen's logic back in add mode, because
                // isNullOrEmpty treats "" as no password.
                MyApp.password = ""
                prefs["password"] = MyApp.password
                showMessageBar(getString(R.string.remove_password_ok))
            }
        }
    }

    // These overrides have empty bodies, so any item, loading progress or error passed to them has
    // no effect on this screen.
    override fun showItem(item: Dependency) {
    }

    override fun showLoading(process: Int) {
    }

    override fun showError(error: Throwable) {
    }
}
