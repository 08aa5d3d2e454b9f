// Stand-in for permissionskt's result plumbing (not served): a headless fragment that sends one permission request and receives its result.
package com.sembozdemir.permissionskt

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Added to the activity without a view for one request: it sends the request (which goes through
 * the activity's ActivityCompat.requestPermissions), gets the activity's result for it, calls the
 * callbacks, and removes itself. A fragment that the system restores after its request was sent
 * has no callbacks any more, and only removes itself on the result.
 */
class PermissionsFragment : Fragment() {

    private var callbacks: PermissionCallbacksDSL? = null
    private var requested: List<String> = emptyList()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // An interrupted request comes back with no results: everything asked for counts as denied.
        val denied = if (permissions.isEmpty()) requested else permissions.filterIndexed { index, _ ->
            grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED
        }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        val dsl = callbacks ?: return
        if (denied.isEmpty()) dsl.grantedCallback() else dsl.deniedCallback(denied)
    }

    internal companion object {
        private const val REQUEST_CODE = 0x5e6
        private const val TAG = "permissionskt"

        fun request(activity: FragmentActivity, permissions: Array<String>, callbacks: PermissionCallbacksDSL) {
            val fragment = PermissionsFragment()
            fragment.callbacks = callbacks
            fragment.requested = permissions.toList()
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            fragment.requestPermissions(permissions, REQUEST_CODE)
        }
    }
}
