/*
 * Shows a Snackbar on the first child of the activity's content view. The resource overload
 * resolves the text and delegates to the CharSequence one. An action button is added only when
 * both a lambda and a non-zero actionTextRes are given, and the lambda runs with the Snackbar as
 * receiver.
 */
package com.evnovio.kutil

import android.app.Activity
import android.support.design.widget.Snackbar
import android.view.View
import android.view.ViewGroup

//最後一個函數就是 action 操作，這是一個函數方法，這樣才能在被調用的地方具體實現 action 的動作。這個動作會在 點擊出現的菜單項 時觸發。
fun Activity.showSnack(textRes: Int, duration: Int = Snackbar.LENGTH_SHORT, actionTextRes:
Int = 0, action: (Snackbar.() -> Unit)? = null) {
    val message = getString(textRes)
    showSnack(message, duration, actionTextRes, action)
}
fun Activity.showSnack(text: CharSequence, duration: Int = Snackbar.LENGTH_SHORT, actionTextRes: Int = 0, action: (Snackbar.() -> Unit)? = null) {

    val contentView = findViewById<View>(android.R.id.content)
    // If the content view is not a ViewGroup or has no child, nothing is shown.
    val rootLayout = (contentView as? ViewGroup)?.getChildAt(0)
    rootLayout?.apply {
        val snack = Snackbar.make(this,text,duration)
        if (action != null && actionTextRes != 0){
            snack.setAction(actionTextRes){
                snack.action()
            }
        }
        //得到佈局，並且顯示
        snack.show()

    }
}
