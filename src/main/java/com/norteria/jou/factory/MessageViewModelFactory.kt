/*
 * Holds the message loader, the seen-marker and a mapper for each, and passes all four to every
 * MessageViewModel it creates.
 */
package com.norteria.jou.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norteria.domain.interactor.GetMessage
import com.norteria.domain.interactor.SeenMessage
import com.norteria.jou.mapper.MessageMapper
import com.norteria.jou.mapper.SeenMapper
import com.norteria.jou.viewmodel.MessageViewModel

/**
 * Builds the MessageViewModel of the message screen; any other class is refused with
 * IllegalArgumentException.
 */
class MessageViewModelFactory(
    private val getMessage: GetMessage,
    private val messageMapper: MessageMapper,
    private val seenMessage: SeenMessage,
    private val seenMapper: SeenMapper
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked and is kept sound by the isAssignableFrom test.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Without braces the if guards only the return on the next line, so the throw runs exactly
        // when the test fails.
        if (modelClass.isAssignableFrom(MessageViewModel::class.java))
            return MessageViewModel(getMessage, messageMapper, seenMessage, seenMapper) as T
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
