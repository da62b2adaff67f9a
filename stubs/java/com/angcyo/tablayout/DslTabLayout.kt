// Stand-in for DslTabLayout (com.angcyo.tablayout): its children are the tabs; a tap selects
// one, the change goes to the config's select callback (by default it moves the installed
// pager), and a tab can carry a badge drawn over it.
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var _viewPagerDelegate: ViewPagerDelegate? = null
    val tabLayoutConfig = DslTabLayoutConfig(this)
    val tabBadgeConfigMap = mutableMapOf<Int, TabBadgeConfig>()
    var currentItemIndex = -1
        private set
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setWillNotDraw(false)
    }

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        tabLayoutConfig.config()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(child), fromUser = true) }
    }

    /** Selects tab [index]; a tap on the selected tab reports a reselect. */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index < 0 || index >= childCount) return
        val from = currentItemIndex
        if (index == from && !fromUser) return
        currentItemIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        if (notify) tabLayoutConfig.selectAction(from, listOf(index), index == from, fromUser)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (currentItemIndex < 0 && childCount > 0) post { if (currentItemIndex < 0) setCurrentItem(0) }
    }

    fun updateTabBadge(index: Int, config: TabBadgeConfig.() -> Unit) {
        tabBadgeConfigMap.getOrPut(index) { TabBadgeConfig() }.config()
        invalidate()
    }

    /**
     * This stub draws only the badges over its children. The library's DslTabLayout also draws a
     * selection indicator for the current tab, which nothing here does.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        badgePaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        for ((index, badge) in tabBadgeConfigMap) {
            val tab = getChildAt(index) ?: continue
            val text = badge.badgeText ?: continue
            val h = if (text.isEmpty()) badgePaint.textSize / 2 else badgePaint.textSize * 1.5f
            val w = maxOf(h, badgePaint.measureText(text) + h / 2)
            val left = when (badge.badgeGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.RIGHT -> tab.right - badge.badgeOffsetX - w
                Gravity.LEFT -> tab.left + badge.badgeOffsetX.toFloat()
                else -> (tab.left + tab.right - w) / 2 + badge.badgeOffsetX
            }
            val top = when (badge.badgeGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> tab.top + badge.badgeOffsetY.toFloat()
                Gravity.BOTTOM -> tab.bottom - badge.badgeOffsetY - h
                else -> (tab.top + tab.bottom - h) / 2 + badge.badgeOffsetY
            }
            badgePaint.color = badge.badgeSolidColor
            canvas.drawRoundRect(RectF(left, top, left + w, top + h), h / 2, h / 2, badgePaint)
            if (text.isNotEmpty()) {
                badgePaint.color = Color.WHITE
                val baseline = top + h / 2 - (badgePaint.descent() + badgePaint.ascent()) / 2
                canvas.drawText(text, left + (w - badgePaint.measureText(text)) / 2, baseline, badgePaint)
            }
        }
    }
}

class DslTabLayoutConfig(val tabLayout: DslTabLayout) {
    internal var selectAction: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { fromIndex, selectIndexList, _, _ ->
            tabLayout._viewPagerDelegate?.onSetCurrentItem(fromIndex, selectIndexList.first())
        }

    /** Replaces the default action, which moves the installed pager to the selected tab. */
    fun setOnSelectIndexChange(action: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit) {
        selectAction = action
    }
}

/** A badge over one tab: null text shows none, empty text a dot. */
class TabBadgeConfig {
    var badgeText: String? = null
    var badgeSolidColor: Int = Color.RED
    var badgeGravity: Int = Gravity.CENTER
    var badgeOffsetX: Int = 0
    var badgeOffsetY: Int = 0
}

interface ViewPagerDelegate {
    fun onSetCurrentItem(fromIndex: Int, toIndex: Int)
}
