/*
 * Renders a chat conversation in a RecyclerView, picking one of eight row layouts from the message
 * side (forMe) and the kind of attachment, and drives the download and playback state of file and
 * audio rows. getItemViewType and onBindViewHolder run the same chain of checks in the same order,
 * so the holder created for a row is the class its bind casts to. Changing one chain without the
 * other causes a ClassCastException. The items list is shared state: updateStateFile writes a
 * status into an item and calls notifyItemChanged with that status as payload, so only the status
 * widgets redraw. Holders report every action through the one listener, after stamping
 * item.callbackPlayer with position, view type and status.
 */
package com.norteria.jou.adapters

import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norteria.common.util.CircleTransform
import com.norteria.common.util.Constants
import com.norteria.common.util.getUriToDrawable
import com.norteria.common.util.isAudioPatternTebcall
import com.norteria.common.util.isFilePatternTebcall
import com.norteria.common.util.isImagePatternTebcall
import com.norteria.common.util.stringForTimeOn100miliSecound
import com.norteria.jou.MyApp
import com.norteria.jou.R
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.CallbackPlayer
import com.norteria.jou.model.consultion_detail.Converstation
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.recycler_my_audio_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_my_file_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_my_image_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_my_text_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_your_audio_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_your_file_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_your_image_chat_item.view.*
import kotlinx.android.synthetic.main.recycler_your_text_chat_item.view.*

class ChatListAdapter(
    var items: MutableList<Converstation>? = null,
    val listener: (Converstation) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Inflates the layout that matches the type returned by getItemViewType, with attachToRoot
    // false because RecyclerView attaches the row itself. Any type not listed, including
    // YOUR_AND_AUDIOTYPE, falls to the else branch and gets the your-audio layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Consts.MY_AND_TEXTTYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_my_text_chat_item, parent, false)
                MyTextViewHolder(rootView)
            }

            Consts.MY_AND_IMAGETYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_my_image_chat_item, parent, false)
                MyImageViewHolder(rootView)
            }

            Consts.MY_AND_FILETYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_my_file_chat_item, parent, false)
                MyFileViewHolder(rootView)
            }

            Consts.MY_AND_AUDIOTYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_my_audio_chat_item, parent, false)
                MyAudioViewHolder(rootView)
            }

            Consts.YOUR_AND_TEXTTYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_your_text_chat_item, parent, false)
                YourTextViewHolder(rootView)
            }

            Consts.YOUR_AND_IMAGETYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_your_image_chat_item, parent, false)
                YourImageViewHolder(rootView)
            }

            Consts.YOUR_AND_FILETYPE -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_your_file_chat_item, parent, false)
                YourFileViewHolder(rootView)
            }

            else -> {
                val rootView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_your_audio_chat_item, parent, false)
                YourAudioViewHolder(rootView)
            }
        }
    }

    // A null list counts as zero rows, so neither getItemViewType nor a bind is ever asked for a
    // position.
    override fun getItemCount() = items?.size ?: 0

    // The view type depends on the sender side and on the kind of attached file (none, image, file, audio)
    override fun getItemViewType(position: Int): Int {
        // The branches are tested top to bottom and the first match wins: no file first, then the
        // image, file and audio patterns, each tested against the title and isFromServer. Anything
        // that matches no earlier branch gets YOUR_AND_AUDIOTYPE.
        val item = items?.get(position)
        // Each pattern test is written as file?.let { ... } == true, so a null file or a false
        // result both count as no match.
        if (itemsForMe(item) && item?.file == null) {
            return Consts.MY_AND_TEXTTYPE
        } else if (itemsForMe(item) && (item?.file?.let { it.isImagePatternTebcall(item.title,item.isFromServer) } == true)) {
            return Consts.MY_AND_IMAGETYPE
        } else if (itemsForMe(item) && (item?.file?.let { it.isFilePatternTebcall(item.title,item.isFromServer) } == true)) {
            return Consts.MY_AND_FILETYPE
        } else if (itemsForMe(item) && (item?.file?.let { it.isAudioPatternTebcall(item.title,item.isFromServer) } == true)) {
            return Consts.MY_AND_AUDIOTYPE
        } else if (!itemsForMe(item) && item?.file == null) {
            return Consts.YOUR_AND_TEXTTYPE
        } else if (!itemsForMe(item) && (item?.file?.let { it.isImagePatternTebcall(item.title,item.isFromServer) } == true)) {
            return Consts.YOUR_AND_IMAGETYPE
        } else if (!itemsForMe(item) && (item?.file?.let { it.isFilePatternTebcall(item.title,item.isFromServer) } == true)) {
            return Consts.YOUR_AND_FILETYPE
        } else {
            return Consts.YOUR_AND_AUDIOTYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The plain bind forwards an empty payload list, which every file and audio holder reads
        // as a request for a full bind.
        onBindViewHolder(holder, position, ArrayList())
    }

    // Repeats the getItemViewType chain exactly and casts the holder to the class made for that
    // type. Only file and audio holders receive the payloads, so text and image rows always rebind
    // fully. For example, updateStateFile(3, 40) leads to notifyItemChanged(3, 40), and this
    // method then gets payloads [40]. RecyclerView may still pass an empty list here, for example
    // on a fresh bind.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = items?.get(position)
        if (itemsForMe(item)&& item?.file == null) {(holder as MyTextViewHolder).bind(item, position,listener) }
        else if (itemsForMe(item)&& (item?.file?.let { it.isImagePatternTebcall(item.title,item.isFromServer) } == true)) {(holder as MyImageViewHolder).bind(item, position,listener) }
        else if (itemsForMe(item)&& (item?.file?.let { it.isFilePatternTebcall(item.title,item.isFromServer) } == true)) {(holder as MyFileViewHolder).bind(item, position,payloads,listener) }
        else if (itemsForMe(item)&& (item?.file?.let { it.isAudioPatternTebcall(item.title,item.isFromServer) } == true)) {(holder as MyAudioViewHolder).bind(item, position,payloads,listener) }
        else if (!itemsForMe(item)&& item?.file == null) {(holder as YourTextViewHolder).bind(item, position,listener) }
        else if (!itemsForMe(item)&& (item?.file?.let { it.isImagePatternTebcall(item.title,item.isFromServer) } == true)) {(holder as YourImageViewHolder).bind(item, position,listener) }
        else if (!itemsForMe(item)&& (item?.file?.let { it.isFilePatternTebcall(item.title,item.isFromServer) } == true)) {(holder as YourFileViewHolder).bind(item, position,payloads,listener) }
        else {(holder as YourAudioViewHolder).bind(item, position,payloads,listener) }

    }

    // Returns the item's forMe flag, with a null item counting as not mine. Both role branches
    // evaluate the same expression.
    private fun itemsForMe(item: Converstation?): Boolean {
        return if (MyApp.role == Consts.DOCTOR_ROLE) item?.forMe ?: false else item?.forMe ?: false
    }

    // Stores the new file state (and the local path, if given) and refreshes only the state part of the row
    fun updateStateFile(pos: Int, fileStatus: Int, path: String = "") {
        // Acts only when the status differs, so the same progress value arriving twice causes no
        // redraw. The !! calls throw if the list is null or pos is out of range, so callers must
        // pass a valid row index.
        if (items!![pos].fileStatus != fileStatus) {
            items!![pos].fileStatus = fileStatus
            // An empty path keeps the stored file. A non-empty one replaces it, for example with a
            // local path once a download has finished.
            if (path.isNotEmpty()) {
                items!![pos].file = path
            }
            // The status Int is the payload that the file and audio holders read as payloads[0] to
            // update only their state widgets.
            notifyItemChanged(pos, fileStatus)
        }
    }


    // Shows the message text, or a fixed placeholder when content is null. A tap on the text
    // reports the item with position and MY_AND_TEXTTYPE.
    class MyTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            itemView.txvMyDescription.text = item?.content ?: "Ouhh..."
            itemView.txvMyDescription.setOnClickListener {
                if (item != null) {
                    // The CallbackPlayer stamp lets the single listener tell which row, and which
                    // kind of row, raised the event.
                    item.callbackPlayer = CallbackPlayer("", pos, Consts.MY_AND_TEXTTYPE, 0)
                    listener(item)
                }
            }
        }

    }

    class MyImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            // The item must be non-null here. Server files are loaded as FILE_URL_TEBCAL plus the
            // stored name, and local files as they are. Picasso shows the doctor drawable if
            // loading fails.
            var realImage = item!!.file
            if (item.isFromServer){
                realImage = Constants.FILE_URL_TEBCAL + item.file
            }
            Picasso.get().load(realImage)
                .error(R.drawable.ic_doctor)
                .into(itemView.imvMyAttach)
            itemView.imvMyAttach.setOnClickListener {
                item.callbackPlayer = CallbackPlayer("", pos, Consts.MY_AND_IMAGETYPE, 0)
                listener(item)
            }
        }

    }

    // File row on my side: an icon picked from the extension, the title, and a download/open state
    // drawn by setMyFileStateViewInFile.
    class MyFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            val nameFile = item?.title
            // substringAfterLast with "." as the default yields "." for a title with no dot, which
            // matches no type and gives the generic icon. The checks use contains and the first
            // match wins: "report.docx" gives "docx" and the doc icon, and "sheet.xlsx" gives the
            // xls icon.
            val extFile = item?.title?.substringAfterLast(".", ".") ?: ""
            itemView.txvMyFileTitle.text = nameFile
            if (extFile.contains("pdf")) {
                itemView.imvMyFile.setImageResource(R.drawable.ic_pdf)
            } else if (extFile.contains("txt")) {
                itemView.imvMyFile.setImageResource(R.drawable.ic_txt)
            } else if (extFile.contains("doc")) {
                itemView.imvMyFile.setImageResource(R.drawable.ic_doc)
            } else if (extFile.contains("ppt")) {
                itemView.imvMyFile.setImageResource(R.drawable.ic_ppt)
            } else if (extFile.contains("xls")) {
                itemView.imvMyFile.setImageResource(R.drawable.ic_xls)
            } else {
                itemView.imvMyFile.setImageResource(R.drawable.ic_file)
            }
            // The first draw uses the stored status, and a null item counts as
            // FILE_NOT_DOWNLOADED.
            setMyFileStateViewInFile(itemView,item?.fileStatus?: Constants.FILE_NOT_DOWNLOADED,item,listener,pos)
            // A tap on a row that is not downloaded draws the READY_TO_DOWNLOAD state, which calls
            // the listener to request the download. It does not change item.fileStatus, so the
            // stored status moves on only through updateStateFile or the completion branch. In any
            // other state the tap reports the item as an open request.
            itemView.setOnClickListener {
                if (item?.fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                    setMyFileStateViewInFile(itemView, Constants.FILE_READY_TO_DOWNLOAD, item, listener, pos)
                } else if (item != null) {
                    item.callbackPlayer = CallbackPlayer("", pos, Consts.MY_AND_FILETYPE, 0)
                    listener(item)
                }
            }
        }

        /**
         * Partial bind: an Int first payload redraws only the state widgets, and an empty list
         * does a full bind. A non-empty list whose first entry is not an Int changes nothing.
         */
        fun bind(item: Converstation?, pos: Int,payloads: MutableList<Any>, listener: (Converstation) -> Unit) {
            Log.d("@#@","Myuploading")
            if (payloads.isNotEmpty()&&payloads[0] is Int){
                setMyFileStateViewInFile(itemView,payloads[0] as Int,item,listener,pos)
            }
            if (payloads.isEmpty()){
                bind(item,pos,listener)
            }
        }
        /**
         * Draws the widgets for one status. The branches are equality tests in order, and a status
         * that matches none leaves the row as it was.
         */
        private fun setMyFileStateViewInFile(itemView: View,fileStatus:Int,item: Converstation?,listener: (Converstation) -> Unit,pos: Int) {
            if (fileStatus == Constants.FILE_DOWNLOADED) {
                itemView.pbMyFile.visibility = View.GONE
                itemView.txvPercentMyFile.visibility = View.VISIBLE
                itemView.txvHintDownloadMyFile.visibility = View.VISIBLE
                itemView.txvHintDownloadMyFile.text = itemView.context.getString(R.string.click_to_open)
            } else if (fileStatus == Constants.FILE_DOWNLOADEd_COMPLEATE) {
                itemView.pbMyFile.visibility = View.GONE
                itemView.txvPercentMyFile.visibility = View.GONE
                itemView.txvHintDownloadMyFile.visibility = View.VISIBLE
                itemView.txvHintDownloadMyFile.text = itemView.context.getString(R.string.click_to_open)
                // The listener is called as soon as a completed status arrives, without a tap.
                // item must be non-null here. Storing DOWNLOADED means a later full rebind does
                // not replay completion and call the listener again.
                item?.fileStatus = Constants.FILE_DOWNLOADED
                item!!.callbackPlayer = CallbackPlayer("",pos, Consts.MY_AND_FILETYPE,0)
                listener(item)
            } else if (fileStatus == Constants.FILE_PRE_EXIST) {
                itemView.pbMyFile.visibility = View.GONE
                itemView.txvPercentMyFile.visibility = View.GONE
                itemView.txvHintDownloadMyFile.visibility = View.VISIBLE
                itemView.txvHintDownloadMyFile.text = itemView.context.getString(R.string.click_to_open)
            } else if (fileStatus == Constants.FILE_READY_TO_DOWNLOAD) {
                itemView.pbMyFile.visibility = View.VISIBLE
                itemView.txvPercentMyFile.visibility = View.VISIBLE
                itemView.txvPercentMyFile.text = ""
                itemView.txvHintDownloadMyFile.visibility = View.GONE
                item!!.callbackPlayer = CallbackPlayer("",pos, Consts.MY_AND_FILETYPE,0)
                listener(item)
            } else if (fileStatus in Constants.FILE_IN_DOWNLOADING .. 100) {
                itemView.pbMyFile.progress = item?.fileStatus ?: 0
                itemView.txvPercentMyFile.text = "${item?.fileStatus}/100"
                itemView.txvHintDownloadMyFile.visibility = View.GONE
            } else if (fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                itemView.pbMyFile.visibility = View.GONE
                itemView.txvPercentMyFile.visibility = View.GONE
                itemView.txvHintDownloadMyFile.visibility = View.VISIBLE
                itemView.txvHintDownloadMyFile.text = itemView.context.getString(R.string.click_to_downlaod)
            }
        }

    }

    // Audio row on my side: a round avatar, a disabled seek bar, and a state machine for download
    // and playback driven by statuses and item.callbackPlayer.
    class MyAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            val nameFile = item?.title
            // The seek bar is disabled, so the user cannot drag it. Its position changes only when
            // a RESUME or PAUSE state is drawn from callbackPlayer.
            itemView.seekbarMyAudio.isEnabled = false

            // Picks the avatar from side and role. Mine with the doctor role uses the doctor's
            // image path, and mine otherwise uses the patient's. Theirs with the doctor role uses
            // the local person drawable, and any other case uses item.content as the path. All
            // server paths share one host prefix, and a missing image path becomes empty through
            // orEmpty.
            Picasso.get().load(
                if (item!!.forMe && MyApp.role == Consts.DOCTOR_ROLE) Uri.parse("http://203.0.113.10/${MyApp.doctorInfo?.image.orEmpty()}") else if (item.forMe && MyApp.role != Consts.DOCTOR_ROLE) Uri.parse("http://203.0.113.10/${MyApp.patientInfo?.image.orEmpty()}") else if (!item.forMe && MyApp.role == Consts.DOCTOR_ROLE) getUriToDrawable(
                    itemView.context,
                    R.drawable.ic_person
                ) else Uri.parse("http://203.0.113.10/${item.content}")
            ).error(R.drawable.ic_doctor).transform(
                CircleTransform()
            ).into(itemView.imvMyAudio)
            // item was already dereferenced with !! above, so its status is passed without a
            // default.
            setMyAudioStateViewInFile(itemView,item.fileStatus,item,listener,pos)
            // A tap on the row only starts a download. Playback is controlled by the play button,
            // whose handler the playback states install.
            itemView.setOnClickListener {
                if (item.fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                    setMyAudioStateViewInFile(itemView, Constants.FILE_READY_TO_DOWNLOAD, item, listener, pos)
                }
            }
        }

        /**
         * Any non-empty payload list is treated as a status, so the first payload must be an Int.
         * An empty list does a full bind.
         */
        fun bind(item: Converstation?, pos: Int, payloads: MutableList<Any>, listener: (Converstation) -> Unit) {
            if (payloads.isNotEmpty()&&payloads.size>0){
                setMyAudioStateViewInFile(itemView,payloads[0] as Int,item,listener,pos)
            }
            if (payloads.isEmpty()){
                bind(item,pos,listener)
            }
        }
        /**
         * Same branch order as the file holder, plus three playback statuses: READY_USE_PLAY,
         * RESUME and PAUSE.
         */
        private fun setMyAudioStateViewInFile(itemView: View,fileStatus:Int,item: Converstation?,listener: (Converstation) -> Unit,pos: Int,duration:Int=0) {
            if (fileStatus == Constants.FILE_DOWNLOADED) {
                itemView.txvHintDownloadMyAudio.visibility = View.GONE
                itemView.pbMyAudio.visibility = View.GONE
                itemView.txvPercentMyAudio.visibility = View.GONE
            } else if (fileStatus == Constants.FILE_DOWNLOADEd_COMPLEATE) {
                itemView.txvHintDownloadMyAudio.visibility = View.GONE
                itemView.pbMyAudio.visibility = View.GONE
                itemView.txvPercentMyAudio.visibility = View.VISIBLE
                item!!.fileStatus = Constants.FILE_READY_USE_PLAY
                itemView.txvPercentMyAudio.text = 0.stringForTimeOn100miliSecound()
                item.callbackPlayer = CallbackPlayer("",pos, Consts.MY_AND_AUDIOTYPE,0,statusFile = Constants.FILE_READY_USE_PLAY)
                itemView.imvPlayMyAudio.setImageResource(R.drawable.ic_pause)
                listener(item)
            } else if (fileStatus == Constants.FILE_PRE_EXIST) {
                itemView.txvHintDownloadMyAudio.visibility = View.GONE
                itemView.pbMyAudio.visibility = View.GONE
                itemView.txvPercentMyAudio.visibility = View.GONE
            } else if (fileStatus == Constants.FILE_READY_TO_DOWNLOAD) {
                itemView.txvHintDownloadMyAudio.visibility = View.GONE
                itemView.pbMyAudio.visibility = View.VISIBLE
                itemView.txvPercentMyAudio.visibility = View.VISIBLE
                itemView.txvPercentMyAudio.text= ""
                item!!.callbackPlayer = CallbackPlayer("",pos, Consts.MY_AND_AUDIOTYPE,0)
                listener(item)
            } else if (fileStatus in Constants.FILE_IN_DOWNLOADING .. 100) {
                itemView.pbMyAudio.progress = item?.fileStatus ?: 0
                itemView.txvPercentMyAudio.text= "${item?.fileStatus ?: 0}/100"
            } else if (fileStatus == Constants.FILE_READY_USE_PLAY) {
                itemView.pbMyAudio.visibility = View.GONE
                itemView.txvPercentMyAudio.visibility = View.VISIBLE
                itemView.imvPlayMyAudio.visibility = View.VISIBLE
                itemView.imvPlayMyAudio.setImageResource(R.drawable.ic_play)
                itemView.seekbarMyAudio.visibility = View.VISIBLE
                itemView.txvPercentMyAudio.text = 0.stringForTimeOn100miliSecound()
                itemView.txvHintDownloadMyAudio.visibility = View.GONE
                itemView.imvPlayMyAudio.setOnClickListener {
                    if (item != null) {
                        item.callbackPlayer = CallbackPlayer("", pos, Consts.MY_AND_AUDIOTYPE, 0, statusFile = Constants.FILE_READY_USE_RESUME)
                        itemView.imvPlayMyAudio.setImageResource(R.drawable.ic_pause)
                        listener(item)
                    }
                }
            } else if (fileStatus == Constants.FILE_READY_USE_RESUME || fileStatus == Constants.FILE_READY_USE_PAUSE) {
                if (item!!.callbackPlayer!!.currentTime==item.callbackPlayer!!.duration){
                    itemView.imvPlayMyAudio.setImageResource(R.drawable.ic_play)
                    itemView.seekbarMyAudio.progress = 0
                    itemView.txvPercentMyAudio.text = 0.stringForTimeOn100miliSecound()
                    itemView.imvPlayMyAudio.setOnClickListener {
                        item.callbackPlayer = CallbackPlayer("", pos, Consts.MY_AND_AUDIOTYPE, 0, statusFile = Constants.FILE_READY_USE_RESUME)
                        itemView.imvPlayMyAudio.setImageResource(R.drawable.ic_pause)
                        listener(item)
                    }
                }else{
                    // Outside the end case, the icon follows statusFile. With duration 300,
                    // currentTime 120 and PAUSE, the row shows the play icon and a bar at 120 of
                    // 300, and a tap sends RESUME. Any other statusFile shows the pause icon, and
                    // a tap sends PAUSE.
                    itemView.imvPlayMyAudio.setImageResource(
                        if (item.callbackPlayer!!.statusFile == Constants.FILE_READY_USE_PAUSE) R.drawable.ic_play else R.drawable.ic_pause
                    )
                    itemView.seekbarMyAudio.max = item.callbackPlayer!!.duration
                    itemView.seekbarMyAudio.progress = item.callbackPlayer!!.currentTime
                    itemView.txvPercentMyAudio.text = item.callbackPlayer!!.currentTime.stringForTimeOn100miliSecound()
                    itemView.imvPlayMyAudio.setOnClickListener {
                        val paused = item.callbackPlayer?.statusFile == Constants.FILE_READY_USE_PAUSE
                        // The handler reads the paused flag before it replaces callbackPlayer,
                        // because the new object carries the opposite status for the listener.
                        item.callbackPlayer = CallbackPlayer("", pos, Consts.MY_AND_AUDIOTYPE, 0,
                            statusFile = if (paused) Constants.FILE_READY_USE_RESUME else Constants.FILE_READY_USE_PAUSE)
                        listener(item)
                    }
                }
            } else if (fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                itemView.pbMyAudio.visibility = View.GONE
                itemView.txvPercentMyAudio.visibility = View.GONE
                itemView.txvHintDownloadMyAudio.visibility = View.VISIBLE
                itemView.imvPlayMyAudio.visibility = View.GONE
                itemView.seekbarMyAudio.visibility = View.GONE
            }
        }
    }

    // Mirror of the my-side text row, stamped with YOUR_AND_TEXTTYPE.
    class YourTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            itemView.txvYourDescription.text = item?.content ?: "Ouhh..."
            itemView.txvYourDescription.setOnClickListener {
                if (item != null) {
                    item.callbackPlayer = CallbackPlayer("", pos, Consts.YOUR_AND_TEXTTYPE, 0)
                    listener(item)
                }
            }
        }

    }

    class YourImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            // The item must be non-null. The URL is built as in the my-side image row, and the
            // extra Picasso callback only logs the URL and the error message when loading fails.
            val realImage = if (item!!.isFromServer) {
                Constants.FILE_URL_TEBCAL + item.file
            } else {
                item.file
            }
            Log.d("@#$%", realImage)
            Picasso.get().load(realImage)
                .error(R.drawable.ic_doctor).into(itemView.imvYourAttach, object : Callback {
                    override fun onSuccess() {
                    }

                    override fun onError(e: Exception?) {
                        Log.d("@#$%", "$realImage ${e?.message}")
                    }
                })
            itemView.imvYourAttach.setOnClickListener {
                item.callbackPlayer = CallbackPlayer("", pos, Consts.YOUR_AND_IMAGETYPE, 0)
                listener(item)
            }
        }

    }

    // Mirror of the my-side file row: the same extension check, the same tap rule and the same
    // payload handling, stamped with YOUR_AND_FILETYPE.
    class YourFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            val nameFile = item?.title
            val extFile = item?.title?.substringAfterLast(".", ".") ?: ""
            itemView.txvYourFileTitle.text = nameFile
            if (extFile.contains("pdf")) {
                itemView.imvYourFile.setImageResource(R.drawable.ic_pdf)
            } else if (extFile.contains("txt")) {
                itemView.imvYourFile.setImageResource(R.drawable.ic_txt)
            } else if (extFile.contains("doc")) {
                itemView.imvYourFile.setImageResource(R.drawable.ic_doc)
            } else if (extFile.contains("ppt")) {
                itemView.imvYourFile.setImageResource(R.drawable.ic_ppt)
            } else if (extFile.contains("xls")) {
                itemView.imvYourFile.setImageResource(R.drawable.ic_xls)
            } else {
                itemView.imvYourFile.setImageResource(R.drawable.ic_file)
            }
            // A null item is drawn as FILE_NOT_DOWNLOADED, and the row tap follows the same
            // not-downloaded versus open split as on my side.
            setYourFileStateViewInFile(itemView,item?.fileStatus?: Constants.FILE_NOT_DOWNLOADED,item,listener,pos)
            itemView.setOnClickListener {
                if (item?.fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                    setYourFileStateViewInFile(itemView, Constants.FILE_READY_TO_DOWNLOAD, item, listener, pos)
                } else if (item != null) {
                    item.callbackPlayer = CallbackPlayer("", pos, Consts.YOUR_AND_FILETYPE, 0)
                    listener(item)
                }
            }
        }

        /**
         * Same contract as the my-side payload bind: an Int first payload redraws only the state
         * widgets, and an empty list does a full bind.
         */
        fun bind(item: Converstation?, pos: Int,payloads: MutableList<Any>, listener: (Converstation) -> Unit) {
            Log.d("@#@","Youruploading")
            if (payloads.isNotEmpty()&&payloads[0] is Int){
                setYourFileStateViewInFile(itemView,payloads[0] as Int,item,listener,pos)
            }
            if (payloads.isEmpty()){
                bind(item,pos,listener)
            }
        }
        /**
         * Differs from the my side only in widget visibility. DOWNLOADED hides the percent text
         * here, and completion stores FILE_DOWNLOADED before drawing.
         */
        private fun setYourFileStateViewInFile(itemView: View,fileStatus:Int,item: Converstation?,listener: (Converstation) -> Unit,pos: Int) {
            if (fileStatus == Constants.FILE_DOWNLOADED) {
                itemView.pbYourFile.visibility = View.GONE
                itemView.txvPercentYourFile.visibility = View.GONE
                itemView.txvHintDownloadYourFile.visibility = View.VISIBLE
                itemView.txvHintDownloadYourFile.text = itemView.context.getString(R.string.click_to_open)
            } else if (fileStatus == Constants.FILE_DOWNLOADEd_COMPLEATE) {
                itemView.pbYourFile.visibility = View.GONE
                itemView.txvPercentYourFile.visibility = View.GONE
                item?.fileStatus = Constants.FILE_DOWNLOADED
                itemView.txvHintDownloadYourFile.visibility = View.VISIBLE
                itemView.txvHintDownloadYourFile.text = itemView.context.getString(R.string.click_to_open)
                item!!.callbackPlayer = CallbackPlayer("",pos, Consts.YOUR_AND_FILETYPE,0)
                listener(item)
            } else if (fileStatus == Constants.FILE_PRE_EXIST) {
                itemView.pbYourFile.visibility = View.GONE
                itemView.txvPercentYourFile.visibility = View.GONE
                itemView.txvHintDownloadYourFile.visibility = View.VISIBLE
                itemView.txvHintDownloadYourFile.text = itemView.context.getString(R.string.click_to_open)
            } else if (fileStatus == Constants.FILE_READY_TO_DOWNLOAD) {
                itemView.pbYourFile.visibility = View.VISIBLE
                itemView.txvPercentYourFile.visibility = View.VISIBLE
                itemView.txvPercentYourFile.text = ""
                itemView.txvHintDownloadYourFile.visibility = View.GONE
                item!!.callbackPlayer = CallbackPlayer("",pos, Consts.YOUR_AND_FILETYPE,0)
                listener(item)
            } else if (fileStatus in Constants.FILE_IN_DOWNLOADING .. 100) {
                itemView.pbYourFile.progress = item?.fileStatus ?: 0
                itemView.txvHintDownloadYourFile.visibility = View.GONE
                itemView.txvPercentYourFile.text = "${item?.fileStatus}/100"
            } else if (fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                itemView.pbYourFile.visibility = View.GONE
                itemView.txvPercentYourFile.visibility = View.GONE
                itemView.txvHintDownloadYourFile.visibility = View.VISIBLE
                itemView.txvHintDownloadYourFile.text = itemView.context.getString(R.string.click_to_downlaod)
            }
        }
    }

    // Audio row on their side with the same avatar rules as the my-side audio row and a disabled
    // seek bar.
    class YourAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Converstation?, pos: Int, listener: (Converstation) -> Unit) {
            val nameFile = item?.title
            itemView.seekbarYourAudio.isEnabled = false

            Picasso.get().load(
                if (item!!.forMe && MyApp.role == Consts.DOCTOR_ROLE) Uri.parse("http://203.0.113.10/${MyApp.doctorInfo?.image.orEmpty()}") else if (item.forMe && MyApp.role != Consts.DOCTOR_ROLE) Uri.parse("http://203.0.113.10/${MyApp.patientInfo?.image.orEmpty()}") else if (!item.forMe && MyApp.role == Consts.DOCTOR_ROLE) getUriToDrawable(
                    itemView.context,
                    R.drawable.ic_person
                ) else Uri.parse("http://203.0.113.10/${item.content}")
            ).error(R.drawable.ic_doctor).transform(
                CircleTransform()
            ).into(itemView.imvYourAudio)
            // As on my side, only a not-downloaded row reacts to a row tap, and playback runs
            // through the play button.
            setYourAudioStateViewInFile(itemView,item.fileStatus,item,listener,pos)
            itemView.setOnClickListener {
                if (item.fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                    setYourAudioStateViewInFile(itemView, Constants.FILE_READY_TO_DOWNLOAD, item, listener, pos)
                }
            }
        }

        /**
         * Any non-empty payload list is treated as a status, so the first payload must be an Int.
         * An empty list does a full bind.
         */
        fun bind(item: Converstation?, pos: Int, payloads: MutableList<Any>, listener: (Converstation) -> Unit) {
            if (payloads.isNotEmpty()&&payloads.size>0){
                setYourAudioStateViewInFile(itemView,payloads[0] as Int,item,listener,pos)
            }
            if (payloads.isEmpty()){
                bind(item,pos,listener)
            }
        }
        /**
         * Differs from the my side in two ways. The progress range is tested before
         * READY_TO_DOWNLOAD, so a READY_TO_DOWNLOAD value inside that range would draw as
         * progress. Completion also shows the play button and seek bar at once.
         */
        private fun setYourAudioStateViewInFile(itemView: View,fileStatus:Int,item: Converstation?,listener: (Converstation) -> Unit,pos: Int) {
            if (fileStatus == Constants.FILE_DOWNLOADED) {
                itemView.pbYourAudio.visibility = View.GONE
                itemView.txvPercentYourAudio.visibility = View.GONE
                itemView.txvHintDownloadYourAudio.visibility = View.GONE
            } else if (fileStatus == Constants.FILE_DOWNLOADEd_COMPLEATE) {
                itemView.pbYourAudio.visibility = View.GONE
                itemView.txvPercentYourAudio.visibility = View.VISIBLE
                itemView.imvPlayYourAudio.visibility = View.VISIBLE
                itemView.seekbarYourAudio.visibility = View.VISIBLE
                itemView.txvHintDownloadYourAudio.visibility = View.GONE
                itemView.txvPercentYourAudio.text = 0.stringForTimeOn100miliSecound()
                item!!.fileStatus = Constants.FILE_READY_USE_PLAY
                item.callbackPlayer = CallbackPlayer("",pos, Consts.YOUR_AND_AUDIOTYPE,0,statusFile = Constants.FILE_READY_USE_PLAY)
                itemView.imvPlayYourAudio.setImageResource(R.drawable.ic_pause)
                listener(item)
            } else if (fileStatus == Constants.FILE_PRE_EXIST) {
                itemView.pbYourAudio.visibility = View.GONE
                itemView.txvHintDownloadYourAudio.visibility = View.GONE
                itemView.txvPercentYourAudio.visibility = View.GONE
            } else if (fileStatus in Constants.FILE_IN_DOWNLOADING .. 100) {
                itemView.pbYourAudio.progress = item?.fileStatus ?: 0
                itemView.txvPercentYourAudio.text = "${item?.fileStatus ?: 0}/100"
            } else if (fileStatus == Constants.FILE_READY_TO_DOWNLOAD) {
                itemView.pbYourAudio.visibility = View.VISIBLE
                itemView.txvPercentYourAudio.visibility = View.VISIBLE
                itemView.txvPercentYourAudio.text = ""
                item!!.callbackPlayer = CallbackPlayer("",pos, Consts.YOUR_AND_AUDIOTYPE,0)
                listener(item)
            } else if (fileStatus == Constants.FILE_READY_USE_PLAY) {
                itemView.pbYourAudio.visibility = View.GONE
                itemView.txvPercentYourAudio.visibility = View.VISIBLE
                itemView.imvPlayYourAudio.visibility = View.VISIBLE
                itemView.imvPlayYourAudio.setImageResource(R.drawable.ic_play)
                itemView.seekbarYourAudio.visibility = View.VISIBLE
                itemView.txvPercentYourAudio.text = 0.stringForTimeOn100miliSecound()
                itemView.txvHintDownloadYourAudio.visibility = View.GONE
                itemView.imvPlayYourAudio.setOnClickListener {
                    if (item != null) {
                        item.callbackPlayer = CallbackPlayer("", pos, Consts.YOUR_AND_AUDIOTYPE, 0, statusFile = Constants.FILE_READY_USE_RESUME)
                        itemView.imvPlayYourAudio.setImageResource(R.drawable.ic_pause)
                        listener(item)
                    }
                }
            } else if (fileStatus == Constants.FILE_READY_USE_RESUME || fileStatus == Constants.FILE_READY_USE_PAUSE) {
                if (item!!.callbackPlayer!!.currentTime==item.callbackPlayer!!.duration){
                    itemView.imvPlayYourAudio.setImageResource(R.drawable.ic_play)
                    itemView.seekbarYourAudio.progress = 0
                    itemView.txvPercentYourAudio.text = 0.stringForTimeOn100miliSecound()
                    itemView.imvPlayYourAudio.setOnClickListener {
                        item.callbackPlayer = CallbackPlayer("", pos, Consts.YOUR_AND_AUDIOTYPE, 0, statusFile = Constants.FILE_READY_USE_RESUME)
                        itemView.imvPlayYourAudio.setImageResource(R.drawable.ic_pause)
                        listener(item)
                    }
                }else {
                    itemView.imvPlayYourAudio.setImageResource(
                        if (item.callbackPlayer!!.statusFile == Constants.FILE_READY_USE_PAUSE) R.drawable.ic_play else R.drawable.ic_pause
                    )
                    itemView.seekbarYourAudio.max = item.callbackPlayer!!.duration
                    itemView.seekbarYourAudio.progress = item.callbackPlayer!!.currentTime
                    itemView.txvPercentYourAudio.text =
                        item.callbackPlayer!!.currentTime.stringForTimeOn100miliSecound()
                    itemView.imvPlayYourAudio.setOnClickListener {
                        val paused = item.callbackPlayer?.statusFile == Constants.FILE_READY_USE_PAUSE
                        item.callbackPlayer = CallbackPlayer("", pos, Consts.YOUR_AND_AUDIOTYPE, 0,
                            statusFile = if (paused) Constants.FILE_READY_USE_RESUME else Constants.FILE_READY_USE_PAUSE)
                        listener(item)
                    }
                }
            } else if (fileStatus == Constants.FILE_NOT_DOWNLOADED) {
                itemView.pbYourAudio.visibility = View.GONE
                itemView.txvPercentYourAudio.visibility = View.GONE
                itemView.imvPlayYourAudio.visibility = View.GONE
                itemView.seekbarYourAudio.visibility = View.GONE
                itemView.txvHintDownloadYourAudio.visibility = View.VISIBLE
            }
        }
    }

}
