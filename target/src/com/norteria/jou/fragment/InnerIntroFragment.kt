package com.norteria.jou.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norteria.jou.R

class InnerIntroFragment : Fragment() {

    companion object {
        private var ARG_NUMBER_SHOW = "NumberShow"

        /**
         * Page number 0 selects the first intro layout; any other number selects the second.
         */
        fun newInstance(number: Int): InnerIntroFragment {
            val args = Bundle()
            args.putInt(ARG_NUMBER_SHOW, number)
            val fragment = InnerIntroFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        // A missing key gives page 0, but no arguments at all gives null, which falls into the
        // second layout.
        val numberIntro = arguments?.getInt(ARG_NUMBER_SHOW, 0)
        return when (numberIntro) {
            0 -> inflater.inflate(R.layout.one_intro_fragment, container, false)
            else -> inflater.inflate(R.layout.two_intro_fragment, container, false)
        }

    }

}
