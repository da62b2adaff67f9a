/*
 * Scales ViewPager2 pages from full size at the centre down to 0.85 at one page away. The pivot
 * shifts toward the centre page, so neighbours shrink in beside it, and pages beyond one page stay
 * at the minimum scale.
 */
package com.welmedor.app.widget

import android.view.View

import androidx.viewpager2.widget.ViewPager2

class ScaleInTransformer : ViewPager2.PageTransformer {
    private val mMinScale = DEFAULT_MIN_SCALE
    override fun transformPage(view: View, position: Float) {
        // Negative distance as elevation keeps the centred page drawn above its neighbours.
        val pageElevation = -kotlin.math.abs(position)
        view.elevation = pageElevation
        val pageWidth = view.width
        val pageRealHeight = view.height
        view.pivotY = (pageRealHeight / 2).toFloat()
        view.pivotX = (pageWidth / 2).toFloat()
        if (position < -1) {
            view.scaleX = mMinScale
            view.scaleY = mMinScale
            view.pivotX = pageWidth.toFloat()
        } else if (position <= 1) {
            if (position < 0) {
                // Left-hand page: at position -0.5 the scale is 0.5*0.15+0.85 = 0.925, and pivotX
                // moves to 0.75 of the width, toward its right edge.
                val scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                view.pivotX = pageWidth * (DEFAULT_CENTER + DEFAULT_CENTER * -position)
            } else {
                val scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // Right-hand page: at position 0.5 pivotX is 0.25 of the width, and at position 1
                // it reaches the left edge.
                view.pivotX = pageWidth * ((1 - position) * DEFAULT_CENTER)
            }
        } else {
            view.pivotX = 0f
            view.scaleX = mMinScale
            view.scaleY = mMinScale
        }
    }

    companion object {
        const val DEFAULT_MIN_SCALE = 0.850f
        const val DEFAULT_CENTER = 0.5f
    }
}
