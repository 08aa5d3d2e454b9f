package com.norteria.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Fragments and titles live in two parallel lists, so index i in one always matches index i in the
 * other.
 */
class PageStateFragmentAdapter : FragmentStatePagerAdapter {
    private val fm: FragmentManager
    private val withTitle: Boolean
    private val mFragments = ArrayList<Fragment>()
    private val mFragmentTitles = ArrayList<String>()

    constructor(fm: FragmentManager) : super(fm) {
        this.fm = fm
        withTitle = false
    }

    /**
     * @param withTitle set true to use FragmentTitle in Tab
     */
    constructor(fm: FragmentManager, withTitle: Boolean) : super(fm) {
        this.fm = fm
        this.withTitle = withTitle
    }

    /**
     * Call order sets the page order, and both lists must grow together to keep indices aligned.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragments.add(fragment)
        mFragmentTitles.add(title)
    }

    fun getFragment(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    /**
     * Without withTitle, tabs get no title even though titles are stored. getTitle still returns
     * them.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (withTitle) {
            mFragmentTitles[position]
        } else null
    }

    fun getTitle(position: Int): CharSequence {
        return mFragmentTitles[position]
    }
}
