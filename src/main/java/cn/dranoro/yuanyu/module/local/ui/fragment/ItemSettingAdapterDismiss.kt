/*
 * Function object that, when invoked, dismisses the dialog it was given.
 */
package cn.dranoro.yuanyu.module.local.ui.fragment

import android.app.Dialog

internal class ItemSettingAdapterDismiss internal constructor(private val dialog: Dialog) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
    }
}
