/*
 * A Material TabLayout whose scrollable tabs can shrink to a smaller minimum width, set from the
 * dp_10 dimension through reflection. Each constructor calls initMinWidth after the superclass
 * constructor has run, so the value overwrites whatever that setup stored.
 */
package com.welmedor.app.widget

import android.content.Context
import android.util.AttributeSet

import com.welmedor.app.R
import com.google.android.material.tabs.TabLayout

class MinSpacingTabLayout : TabLayout {

    //TabLayout 中 Tab 最小宽度的私有字段名
    private val SCROLLABLE_TAB_MIN_WIDTH = "scrollableTabMinWidth"

    constructor(context: Context) : super(context) {
        initMinWidth()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initMinWidth()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initMinWidth()
    }

    private fun initMinWidth() {
        // getDimension returns pixels as a Float, and the fraction is cut off by toInt.
        val mTabMinWidth = resources
            .getDimension(R.dimen.dp_10).toInt()
        try {
            // If the private field is missing or cannot be written, the exception is only printed
            // and the tabs keep the library's own minimum width.
            val field = TabLayout::class.java
                .getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH)
            field.isAccessible = true
            field[this] = mTabMinWidth
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
