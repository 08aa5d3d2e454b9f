package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.norteria.common.custom.setToolbar
import com.norteria.common.util.Outcome
import com.norteria.common.util.Response
import com.norteria.data.mapper.MessageDataMapper
import com.norteria.data.mapper.SeenDataMapper
import com.norteria.data.message.MessageDataRepository
import com.norteria.data.message.MessageDataStoreFactory
import com.norteria.data.message.SeenMessageDataRepository
import com.norteria.data.message.SeenMessageDataStoreFactory
import com.norteria.data.request.MessageRequest
import com.norteria.data.request.UpdateMessageRequest
import com.norteria.domain.interactor.GetMessage
import com.norteria.domain.interactor.SeenMessage
import com.norteria.domain.model.message.MessageEntity
import com.norteria.jou.R
import com.norteria.jou.adapters.MessageListAdapter
import com.norteria.jou.factory.MessageViewModelFactory
import com.norteria.jou.mapper.MessageMapper
import com.norteria.jou.mapper.SeenMapper
import com.norteria.jou.model.Seen
import com.norteria.jou.viewmodel.MessageViewModel

/**
 * The user's messages, newest pages loaded as the list scrolls. Tapping an unread message marks
 * it seen on the server, after which the list is loaded again so the unread mark goes away.
 */
class MessageFragment : ShowFragment<Pair<PagedList<MessageEntity>, Seen?>>() {

    private lateinit var messageViewModel: MessageViewModel
    private lateinit var adapter: MessageListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.message_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), getString(R.string.messages), true)

        val rcvMessage = requireView().findViewById<RecyclerView>(R.id.rcvMessage)
        rcvMessage.layoutManager = LinearLayoutManager(activity)
        // The adapter must exist before the observers below, since showItem submits to it.
        adapter = MessageListAdapter { message ->
            // A row still loading (null) or already read sends nothing.
            if (message != null && message.state != "read")
                messageViewModel.seenMessage(Gson().toJson(UpdateMessageRequest(message.id.toString())))
        }
        rcvMessage.adapter = adapter

        // Scoped to this fragment; the factory is used only when no view model exists yet.
        messageViewModel = ViewModelProviders.of(
            this,
            MessageViewModelFactory(
                GetMessage(MessageDataRepository(MessageDataStoreFactory(MessageDataMapper()))),
                MessageMapper(),
                SeenMessage(SeenMessageDataRepository(SeenMessageDataStoreFactory(), SeenDataMapper())),
                SeenMapper()
            )
        ).get(MessageViewModel::class.java)

        messageViewModel.response().observe(viewLifecycleOwner, Observer {
            showResponse(it)
        })
        initSwipeToRefresh()
        initSeenRefreshState()
        messageViewModel.loadMessage(MessageRequest())
    }

    override fun showItem(item: Pair<PagedList<MessageEntity>, Seen?>) {
        requireView().findViewById<RecyclerView>(R.id.rcvMessage).visibility = View.VISIBLE
        adapter.submitList(item.first)
    }

    override fun showError(error: Throwable) {

    }

    override fun showLoading(process: Int) {

    }

    /**
     * Any outcome other than Runing, Failure or Empty, Success included, reports progress 100.
     */
    private fun initSwipeToRefresh() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.usersSwipeRefreshLayout)
        messageViewModel.messageRefreshState.observe(viewLifecycleOwner, Observer {
            // The swipe spinner is driven only when rows are already shown; a first load shows its
            // progress through setLoadingState instead.
            if (!adapter.currentList.isNullOrEmpty())
                swipeRefreshLayout.isRefreshing = it is Outcome.Runing
            val response = when (it) {
                is Outcome.Runing -> Response(null, null, it.progress)
                is Outcome.Failure -> Response(it.e, null, null)
                is Outcome.Empty -> Response(null, it.message, null)
                else -> Response(null, null, 100)
            }
            setLoadingState(
                response,
                swipeRefreshLayout,
                requireView().findViewById<LinearLayout>(R.id.wraperEmptyError),
                messageViewModel
            )
        })

        swipeRefreshLayout.setOnRefreshListener {
            messageViewModel.refresh()
        }
    }

    /**
     * Only a success matters here: the list is loaded again to show the message as read.
     */
    private fun initSeenRefreshState() {
        messageViewModel.seenRefreshState.observe(viewLifecycleOwner, Observer {
            if (it is Outcome.Success)
                messageViewModel.refresh()
        })
    }
}
