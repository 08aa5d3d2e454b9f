// Stand-in for the app's own server (which cannot be had): the user's messages.
package com.norteria.backend

import com.norteria.data.model.MessageData
import com.norteria.data.response.MessagesResponse
import com.norteria.simpletebcall.response.SeenMessageResponse

/**
 * Messages the server leaves for a user (a reply in his consultation, a closed consultation, ...):
 * `getMessages` lists them newest first, `limit` a page from page `offset` (MessageCloudDataStore
 * counts pages, not items), with state "read" or "unread", and
 * `updateMessage` marks one read, answering how many stay unread.
 */
class Messages(private val state: State) {

    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "getMessages" to ::getMessages,
        "updateMessage" to ::updateMessage
    )

    private fun getMessages(c: Call): Any {
        val user = c.user
        val mine = state.messages.filter { it.receiver === user }.asReversed()
        return MessagesResponse(OK, c.page(mine).map {
            MessageData(
                id = it.id, user_id = user.id.toString(), receiver_id = user.id, subject = it.subject, message = it.text,
                sender = "system", status = "delivered", state = if (it.read) "read" else "unread",
                return_id = it.returnId, create_at = it.createdAt, meta = it.meta
            )
        })
    }

    private fun updateMessage(c: Call): Any {
        val user = c.user
        val message = state.messages.firstOrNull { it.id == c.i("id") && it.receiver === user }
            ?: throw BackendError(404, "پیام یافت نشد")
        message.read = true
        return SeenMessageResponse(OK, state.messages.count { it.receiver === user && !it.read })
    }
}
