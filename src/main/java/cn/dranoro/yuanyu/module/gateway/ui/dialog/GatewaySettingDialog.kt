/*
 * Offers rename and delete actions, reports the tapped one to the DialogClickListener, then
 * dismisses.
 */
package cn.dranoro.yuanyu.module.gateway.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import cn.dranoro.yuanyu.R

class GatewaySettingDialog(context: Context, themeResId: Int, private val dialogClickListener: DialogClickListener): Dialog(context, themeResId) {

    init {
        setContentView(R.layout.dialog_gateway_setting)

        // Each listener calls its callback before dismiss, so the caller acts while the dialog is
        // still showing.
        findViewById<TextView>(R.id.tvRename).setOnClickListener {
            dialogClickListener.onRename()
            dismiss()
        }
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            dialogClickListener.onDelete()
            dismiss()
        }
    }


    interface DialogClickListener {
        fun onRename()
        fun onDelete()
    }

}
