/*
 * Couples an ImageView and a View with a selection flag and a seconds counter.
 */
package cn.dranoro.yuanyu.entity

import android.view.View
import android.widget.ImageView

data class SceneImageCheckBean(
        var imageView: ImageView,
        var view: View) {
    var isSelect: Boolean = false
    var timeSecond: Int = 0
}
