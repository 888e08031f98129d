/*
 * Pairs an image view with a view, plus selection and seconds state.
 */
package cn.dranoro.yuanyu.bean

import android.view.View
import android.widget.ImageView

/**
 * Use:场景开关选择
 */
data class SceneImageCheckBean(
        var imageView: ImageView,
        var view: View
) {
    var isSelect = false
    var timeSecond = 0
}
