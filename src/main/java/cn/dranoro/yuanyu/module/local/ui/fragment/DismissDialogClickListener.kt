/*
 * Click listener that only dismisses the dialog it was built with, whichever view was clicked.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import android.app.Dialog
import android.view.View

internal class DismissDialogClickListener internal constructor(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
