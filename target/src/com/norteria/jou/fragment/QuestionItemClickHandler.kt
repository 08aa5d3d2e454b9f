package com.norteria.jou.fragment

import android.view.View
import com.norteria.domain.model.question.Question

// Item click handler for the question list; clicks are ignored
val PLAY_RECORD = object : (List<Question>, Int, View) -> Unit {
    // No argument is read, so any position has no effect.
    override fun invoke(questions: List<Question>, position: Int, view: View) {
    }
}
