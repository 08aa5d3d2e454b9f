package com.norteria.jou.adapters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.norteria.common.util.Constants
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation

/**
 * Reports a click on a MyFile row to listener, tagged MY_AND_FILETYPE.
 */
internal class MyFileBindClickListener(
    private val root: View,
    private val holder: ChatListAdapter.MyFileViewHolder,
    private val item: Converstation?,
    private val listener: (Converstation) -> Unit,
    private val pos: Int
) : View.OnClickListener {
    override fun onClick(v: View) {

        if (item != null) {
            // The hint is hidden only while the file is FILE_NOT_DOWNLOADED; for any other
            // fileStatus it is left as is.
            if (item.fileStatus == Constants.FILE_NOT_DOWNLOADED) {

                root.findViewById<AppCompatTextView>(R.id.txvHintDownloadMyFile).apply {
                    visibility = View.GONE
                }
            }
        }


        item!!.callbackPlayer = CallbackPlayer(
            "",
            pos,
            Consts.MY_AND_FILETYPE,
            0
        )
        listener(item)
    }
}
