/*
 * Handles a tap on a chat message. Text messages show their text in the fragment's message bar,
 * file, audio and image messages go on to a file-status state machine, and other types are
 * ignored. A local file opens in the image viewer, the audio player or an app chosen by file name.
 * An undownloaded file needs two taps: the first marks it ready and redraws the row, and the
 * second asks for permissions and enqueues a Fetch download. That download's "pos", "id" and
 * "name" extras are read back by ChatFragmentFetchListener, and it relies on conversation and its
 * callbackPlayer being non-null.
 */
package com.norteria.jou.fragment

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.norteria.common.permission.askPermissions
import com.norteria.common.util.Constants
import com.norteria.common.util.fileToUri
import com.norteria.common.util.getFileInTebcallFolder
import com.norteria.common.util.showFileIntentByName
import com.norteria.jou.R
import com.norteria.jou.activity.DetailImageActivity
import com.norteria.jou.dialog.YesDialogHelper
import com.norteria.jou.helper.Consts
import com.norteria.jou.model.consultion_detail.Converstation
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Extras
import com.tonyodev.fetch2core.Func
import java.io.File

class ConversationClickHandler(private val fragment: ChatFragment) : (Converstation?) -> Unit {

    override fun invoke(conversation: Converstation?) {

        // The empty first branch lets file, audio and image types fall through to the status
        // checks below, text types return after showing the message, and any other chat type
        // returns at once.
        if (conversation!!.callbackPlayer!!.chatType==Consts.MY_AND_FILETYPE ||
            conversation.callbackPlayer!!.chatType==Consts.YOUR_AND_FILETYPE ||
            conversation.callbackPlayer!!.chatType==Consts.MY_AND_AUDIOTYPE ||
            conversation.callbackPlayer!!.chatType==Consts.YOUR_AND_AUDIOTYPE ||
            conversation.callbackPlayer!!.chatType==Consts.YOUR_AND_IMAGETYPE ||
            conversation.callbackPlayer!!.chatType==Consts.MY_AND_IMAGETYPE){
        }else if (conversation.callbackPlayer!!.chatType==Consts.MY_AND_TEXTTYPE ||
            conversation.callbackPlayer!!.chatType==Consts.YOUR_AND_TEXTTYPE){
            fragment.showMessageBar(conversation.callbackPlayer!!.message)
            return
        }else{
            return
        }

        // These statuses all mean the file is already usable locally, including the completed
        // state set by the fetch listener.
        if(conversation.fileStatus==Constants.FILE_DOWNLOADED ||
            conversation.fileStatus==Constants.FILE_DOWNLOADEd_COMPLEATE ||
            conversation.fileStatus==Constants.FILE_PRE_EXIST) {
            if (conversation.callbackPlayer!!.chatType==Consts.YOUR_AND_IMAGETYPE ||
                conversation.callbackPlayer!!.chatType==Consts.MY_AND_IMAGETYPE){
                // Server files are addressed by prefixing FILE_URL_TEBCAL to the stored name,
                // while local ones are used as stored.
                val imgUrl=if (conversation.isFromServer) { Constants.FILE_URL_TEBCAL + conversation.file } else { conversation.file }
                val i = Intent(fragment.activity, DetailImageActivity::class.java)
                i.putExtra(Constants.ARG_USER_SELECT_IMAGE, imgUrl)
                fragment.startActivity(i)
                return
            }
            if (conversation.callbackPlayer!!.chatType==Consts.MY_AND_AUDIOTYPE ||
                conversation.callbackPlayer!!.chatType==Consts.YOUR_AND_AUDIOTYPE){


                // The stored file string is converted with fileToUri and passed to the player
                // together with the message's callbackPlayer.
                fragment.audioPlayerViewModel.playAudioTrack(
                    fragment.fileToUri(conversation.file!!),
                    conversation.callbackPlayer!!
                )
                return
            }

            // Any other file is opened by the base name of its title, not by conversation.file.
            fragment.showFileIntentByName(File(conversation.title).name)
        }
        else if(conversation.fileStatus==Constants.FILE_NOT_DOWNLOADED){
            // The first tap only changes the status and redraws the row with a payload, and the
            // download starts on the next tap in the branch below.
            conversation.fileStatus=Constants.FILE_READY_TO_DOWNLOAD
            fragment.adapter.notifyItemChanged(conversation.callbackPlayer!!.position, Constants.FILE_READY_TO_DOWNLOAD)
        }else if(conversation.fileStatus==Constants.FILE_READY_TO_DOWNLOAD){
            // The download starts only inside onGranted.
            fragment.askPermissions(arrayOf( READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO))
            {
                onGranted {
                    val nameFile = File(conversation.title).name

                    // The remote URL is the fixed download path followed by conversation.file, and
                    // the local target is the title's base name resolved through
                    // getFileInTebcallFolder.
                    val url = "https://203.0.113.15//api/download/" + conversation.file

                    val fetchFile=nameFile.getFileInTebcallFolder()

                    val request = Request(url, fetchFile).apply {
                        priority = Priority.HIGH
                        networkType = NetworkType.ALL
                        // Both tag and the "pos" extra carry the row position, and the listener
                        // parses "pos" and "id" back with toInt, so both must be numeric strings.
                        tag = conversation.callbackPlayer!!.position.toString()
                        groupId = fragment.GROUPID
                        extras = Extras(hashMapOf("pos" to conversation.callbackPlayer!!.position.toString(),"id" to conversation.id.toString()
                            ,"name" to conversation.title))
                    }

                    // The fragment's fetchListener is added on every download tap, before each
                    // enqueue.
                    fragment.fetch!!.run {
                        addListener(fragment.fetchListener)
                        enqueue(request, Func<Request> {
                            Log.d("@#@","fetch eneque")
                        }, Func<Error> {
                            Log.d("@#@","error fetch")
                            // If enqueueing fails, the status goes back to ready-to-download and
                            // the row is redrawn, so a later tap can try again.
                            conversation.fileStatus=Constants.FILE_READY_TO_DOWNLOAD
                            fragment.adapter.notifyItemChanged(conversation.callbackPlayer!!.position, Constants.FILE_READY_TO_DOWNLOAD)
                        })
                    }
                    // This is set as soon as enqueue is requested, before Fetch confirms it, so
                    // the row leaves ready-to-download at once, and the error callback may reset
                    // it later.
                    conversation.fileStatus= Constants.FILE_AFTER_REDY_BEFOR_IN_DOWNLADING
                }
                onDenied {
                    // On denial a dialog appears whose two buttons both only dismiss it, and since
                    // nothing was enqueued the status stays ready-to-download.
                    fragment.dialog = YesDialogHelper(fragment.context!!).apply {
                        setTitle(fragment.getString(R.string.voice_request_permission))
                        closeItemClickListener {
                            dialog!!.dismiss()
                        }
                        applyItemClickListener {
                            dialog!!.dismiss()
                        }
                    }.create()
                    fragment.dialog!!.show()
                }
                onShowRationale {
                    // On rationale the permission request is retried at once without any
                    // explanation being shown.
                    it.retry()
                }
            }

        }else if(conversation.fileStatus==Constants.FILE_READY_USE_PLAY ||
            conversation.fileStatus==Constants.FILE_READY_USE_RESUME ||
            conversation.fileStatus==Constants.FILE_READY_USE_PAUSE ||
            conversation.fileStatus==Constants.AUDIO_COMPELET_LISTEN){

            // For playback statuses the path is wrapped with Uri.fromFile directly, unlike the
            // fileToUri call used in the downloaded branch.
            fragment.audioPlayerViewModel.playAudioTrack(
                Uri.fromFile(File(conversation.file)),
                conversation.callbackPlayer!!
            )

        }




    }
}
