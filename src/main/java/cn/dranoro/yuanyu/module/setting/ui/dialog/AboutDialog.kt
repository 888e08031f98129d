/*
 * Shows the about layout in a dialog. Tapping tvGoWeb starts a view intent for the vendor web page
 * through the dialog's context and then dismisses the dialog.
 */
package cn.dranoro.yuanyu.module.setting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.dranoro.yuanyu.R
import kotlinx.android.synthetic.main.dialog_about.*

class AboutDialog : Dialog {
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_about)
        tvGoWeb.setOnClickListener {
            val intent = Intent()
            // Same text as Intent.ACTION_VIEW, so the system picks an app that can open the http
            // URL.
            intent.action = "android.intent.action.VIEW"
            val contentUrl = Uri.parse("http://www.appvendor.example")
            intent.data = contentUrl
            context.startActivity(intent)
            dismiss()
        }
    }
}
