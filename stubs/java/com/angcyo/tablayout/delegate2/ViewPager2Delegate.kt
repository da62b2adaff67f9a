// Stand-in for DslTabLayout (com.angcyo.tablayout): links a ViewPager2 and a DslTabLayout so that
// a page change selects the tab and a tab selection moves the pager.
package com.angcyo.tablayout.delegate2

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.ViewPagerDelegate
import kotlin.math.abs

class ViewPager2Delegate(val viewPager: ViewPager2, val dslTabLayout: DslTabLayout?) :
    ViewPager2.OnPageChangeCallback(), ViewPagerDelegate {

    init {
        viewPager.registerOnPageChangeCallback(this)
        dslTabLayout?._viewPagerDelegate = this
        dslTabLayout?.setCurrentItem(viewPager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        dslTabLayout?.setCurrentItem(position)
    }

    override fun onSetCurrentItem(fromIndex: Int, toIndex: Int) {
        viewPager.setCurrentItem(toIndex, abs(toIndex - fromIndex) <= 1)
    }

    companion object {
        @JvmStatic
        fun install(viewPager: ViewPager2, dslTabLayout: DslTabLayout?): ViewPager2Delegate =
            ViewPager2Delegate(viewPager, dslTabLayout)
    }
}
