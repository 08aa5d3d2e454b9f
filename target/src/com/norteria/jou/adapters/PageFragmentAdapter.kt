package com.norteria.jou.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PageFragmentAdapter(val fm: FragmentManager, val withTitle:Boolean = true) :
    FragmentPagerAdapter(fm) {

    private val mFragments = ArrayList<Fragment>()
    private val mFragmentTitles = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]


    }


    /**
     * Fragments and titles are always added in pairs, so the same index refers to both lists.
     */
    fun addFragment(fragment: Fragment, title: String = "") {
        mFragments.add(fragment)
        mFragmentTitles.add(title)
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // When withTitle is false, every tab title is empty.
        return  if(withTitle) mFragmentTitles[position] else ""
    }
}
