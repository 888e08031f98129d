/*
 * Dialog with a title and two text fields. On OK it passes the first and second field texts, in
 * that order, to mOkClickInvoke. On cancel it calls mCancelClickInvoke. Neither button dismisses
 * the dialog here, so the callbacks decide whether it closes.
 */
package com.evnovio.kutil.view

import android.content.Context
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.evnovio.kutil.R

class TwoEditDialog(context: Context,
                                          var title: String,
                                          var mOkClickInvoke: (String, String) -> Unit,
                                          var mCancelClickInvoke: () -> Unit,
                                          private val isCancelOnTouch: Boolean) : Dialog(context, R.style.yangke_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_double)
        setCanceledOnTouchOutside(isCancelOnTouch)
        // title is read only once, when the dialog is created, so assigning it later does not
        // change the shown text.
        findViewById<TextView>(R.id.dialogTitle).text = title
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            mCancelClickInvoke()
        }
        findViewById<TextView>(R.id.tvOK).setOnClickListener {
            mOkClickInvoke(findViewById<EditText>(R.id.evFirstEditName).text.toString(),
                    findViewById<EditText>(R.id.evSecondEditName).text.toString())
        }
    }
}
