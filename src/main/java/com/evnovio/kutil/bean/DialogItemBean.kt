/*
 * Pairs a dialog item label with the action run on the dialog.
 */
package com.evnovio.kutil.bean

import android.app.Dialog

data class DialogItemBean(var itemName: String,
                          var itemInvoker: (it: Dialog) -> Unit)
