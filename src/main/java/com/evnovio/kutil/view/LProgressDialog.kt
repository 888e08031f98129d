/*
 * Modal dialog built from a given layout and theme that calls dismissed whenever it closes, except
 * when closed through dismissByUser; setMessage writes into the dialog_progress_tvMessage TextView
 * if the layout contains one.
 */
package com.evnovio.kutil.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.evnovio.kutil.R

class LProgressDialog constructor(context: Context, private val dismissed: () -> Unit = {}, private val layoutId: Int, private val style: Int) : Dialog(context, style) {

    init {
        setContentView(layoutId)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnDismissListener { dismissed() }
    }

    fun setMessage(stringRes: Int) {
        setMessage(context.getString(stringRes))
    }

    fun setMessage(string: String) {
        findViewById<TextView>(R.id.dialog_progress_tvMessage)?.text = string
    }

    fun dismissByUser() {
        // Removing the listener first keeps dismissed from firing for this one dismissal; it is
        // set again afterwards.
        setOnDismissListener(null)
        dismiss()
        setOnDismissListener { dismissed() }
    }
}
