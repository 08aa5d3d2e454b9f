/*
 * Shows a list of questions in a RecyclerView and picks a row layout for each one: a text field, a
 * two-button radio group, or a nested three-column grid of options. Each holder's bind method
 * writes the user's input straight into the shared Question objects. It then calls listener with
 * the whole list, the row position and the view that changed. Answers are kept as option texts,
 * each followed by '#'. getItemViewType and onBindViewHolder test the same conditions, so each
 * holder cast matches the layout that was inflated.
 */
package com.norteria.jou.adapters

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norteria.domain.model.question.Question
import com.norteria.jou.R
import com.norteria.jou.helper.Consts

import kotlinx.android.synthetic.main.recycler_editext_item.view.*
import kotlinx.android.synthetic.main.recycler_multi_option_item.view.*
import kotlinx.android.synthetic.main.recycler_two_option_item.view.*

class QuestionListAdapter(
    var items: List<Question>? = null,
    val listener: (List<Question>, position: Int, view: View) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 2 and 3 both fall to the else branch, so every question that is not descriptive
        // and is not a two-option single select gets the option grid.
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.recycler_editext_item, parent, false)
                TextInputHolder(view)
            }
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.recycler_two_option_item, parent, false)
                RadioGroupHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.recycler_multi_option_item, parent, false)
                CheckBoxHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so bind is never reached while items is null.
        return items?.size ?: 0
    }

    // 0: descriptive, 1: single select with two options, 2: single select with more options, 3: anything else
    override fun getItemViewType(position: Int): Int {
        return when {
            items?.get(position)?.type == Consts.DESCRIPTIVE -> {
                0
            }
            // A null default list counts as size 0. A single-select question with no options or
            // only one option therefore gets type 3.
            items?.get(position)?.type == Consts.SINGLE_SELECT && (items?.get(position)?.default?.size
                ?: 0) == 2 -> {
                1
            }
            items?.get(position)?.type == Consts.SINGLE_SELECT && (items?.get(position)?.default?.size
                ?: 0) > 2 -> {
                2
            }else -> 3
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These checks must stay in step with getItemViewType, or the casts below throw on a
        // holder of the other class.
        if (items?.get(position)?.type == Consts.DESCRIPTIVE) {
            (holder as TextInputHolder).bind(items, position, listener)

        } else if (items?.get(position)?.type == Consts.SINGLE_SELECT && (items?.get(position)?.default?.size
                ?: 0) == 2
        ) {
            (holder as RadioGroupHolder).bind(items, position, listener)
        } else {
            (holder as CheckBoxHolder).bind(items, position, listener)
        }
    }


    class TextInputHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The previous watcher is kept so it can be removed when a recycled view is bound to a
         * different question.
         */
        private var watcher: TextWatcher? = null

        @SuppressLint("SetTextI18n")
        fun bind(items: List<Question>?, pos: Int, listener: (List<Question>, position: Int, view: View) -> Unit) {
            val item = items?.get(pos)
            // The old watcher is removed before setText. Otherwise the programmatic text change
            // would fire it and overwrite the answer of the previously bound question.
            watcher?.let { itemView.edtInputQuestion.removeTextChangedListener(it) }
            itemView.txvEditQuestion.text = item?.question ?: ""
            if (!item?.answer.isNullOrEmpty()) {
                itemView.edtInputQuestion.setText(item?.answer, TextView.BufferType.EDITABLE)
            } else {
                itemView.edtInputQuestion.setText("", TextView.BufferType.EDITABLE)
            }
            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Every edit stores the full current text as the answer, and the listener is
                    // told after each change.
                    item?.answer = itemView.edtInputQuestion.text.toString()
                    listener.invoke(items!!, pos, itemView.edtInputQuestion)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            }
            watcher = textWatcher
            itemView.edtInputQuestion.addTextChangedListener(textWatcher)
        }
    }

    class RadioGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(items: List<Question>?, pos: Int, listener: (List<Question>, position: Int, view: View) -> Unit) {
            val item = items?.get(pos)
            itemView.txvQuestionSingleSelect.text = item?.question ?: "Ouhh..."
            // The old listener is detached before setting isChecked, so restoring saved state does
            // not fire it and write into another question.
            itemView.wraperButtonsSingleSelect.setOnCheckedChangeListener(null)
            // The first two options map to the left and right buttons. The view-type check
            // guarantees default has exactly two entries here.
            itemView.rdbLeft.isChecked = item!!.default!![0].isSelect
            itemView.rdbRight.isChecked = item.default!![1].isSelect
            itemView.rdbLeft.isEnabled = item.default!![0].isEditable
            itemView.rdbRight.isEnabled = item.default!![1].isEditable
            itemView.wraperButtonsSingleSelect.setOnCheckedChangeListener(object :
                RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    group: RadioGroup?,
                    checkedId: Int
                ) {
                    if (checkedId == R.id.rdbLeft) {
                        // The answer is replaced with the chosen option's text plus '#', for
                        // example "Yes#". The two isSelect flags are kept opposite.
                        item.answer = item.default!![0].question + "#"
                        item.default!![0].isSelect = true
                        item.default!![1].isSelect = false
                    } else {
                        item.answer = item.default!![1].question + "#"
                        item.default!![1].isSelect = true
                        item.default!![0].isSelect = false
                    }
                    listener.invoke(items!!, pos, itemView.wraperButtonsSingleSelect)
                }
            })
            itemView.rdbLeft.text = item.default!![0].question
            itemView.rdbRight.text = item.default!![1].question
        }
    }

    class CheckBoxHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(items: List<Question>?, pos: Int, listener: (List<Question>, position: Int, view: View) -> Unit) {
            val item = items?.get(pos)
            itemView.txvQuestionMultiSelect.text = item?.question ?: ""
            // A fresh layout manager and nested adapter are created on every bind.
            itemView.rcvQuestionMultiSelect.layoutManager = GridLayoutManager(itemView.context, 3)
            itemView.rcvQuestionMultiSelect.visibility = View.VISIBLE
            itemView.rcvQuestionMultiSelect.isNestedScrollingEnabled = false
            // toMutableList copies the list, but the option objects themselves are shared with the
            // question. The callback walks every option it receives.
            itemView.rcvQuestionMultiSelect.adapter = OptionListAdapter(item?.default?.toMutableList()) { it, view ->
                it?.forEach { option ->
                    if (option.isSelect) {
                        // A single-select option replaces the whole answer with just itself, and
                        // the nested grid is redrawn.
                        if (option.type == Consts.SINGLE_SELECT) {
                            item?.answer = option.question+'#'
                            itemView.rcvQuestionMultiSelect.adapter?.notifyDataSetChanged()
                        } else {
                            // For multi-select, each chosen option is appended as "question#"
                            // unless it is already an entry in the answer.
                            if (item == null || item.answer == null || !(item.answer?.split("#")?.contains(option.question))!!) {
                                // For example, answer "A#" plus option B gives "A#B#". Selecting A
                                // again changes nothing, because splitting "A#B#" yields A, B and
                                // an empty string.
                                item?.answer = (item?.answer ?: "") + "${option.question}#"
                            }
                        }
                        // The listener fires once for each selected option in the callback, so one
                        // change can call it several times.
                        listener.invoke(items!!, pos, view)
                    } else {
                        // Unselected options are only removed from the answer and never trigger
                        // the listener.
                        if (item?.answer != null && item.answer!!.split("#").contains(option.question)) {
                            // For example, "A#B#" with A unselected splits to A, B and an empty
                            // string. Filtering leaves only B, which joins back to "B#".
                            item.answer =
                                item.answer!!.split("#").filter { it.isNotEmpty() && it != option.question }.joinToString("") { "$it#" }
                        }
                    }
                }
            }
        }
    }
}
