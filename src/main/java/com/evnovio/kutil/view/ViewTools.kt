/*
 * Tests whether a point in screen coordinates lies within a view's on-screen bounds.
 */
package com.evnovio.kutil.view

import android.view.View

class ViewTools {
    companion object {
        fun isTouchPointInView(view: View?, touchX: Float, touchY: Float): Boolean {
            if (view == null) {
                return false
            }
            val location = IntArray(2)
            view.getLocationOnScreen(location)

            val left = location[0]
            val top = location[1]
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight

            // Edges count as inside and the size comes from measurement. For example, a 50×40 view
            // at (100, 200) matches x from 100 to 150 and y from 200 to 240.
            return (touchY in top.toFloat()..bottom.toFloat()) && touchX >= left && touchX <= right
        }
    }
}
