package com.norteria.jou.fragment

import com.norteria.jou.R

class ChooseImageOrFileDeniedAction(private val block: ChooseImageOrFilePermissionsBlock) :
    (List<String>) -> Unit {

    /**
     * The list of denied permissions is ignored, and one message covers every case.
     */
    override fun invoke(it: List<String>) {
        block.fragment.showErrorBar(block.fragment.getString(R.string.no_permission_file_camera))
    }
}
