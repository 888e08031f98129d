/*
 * Offers two choices, QR code and configuration. Each choice is reported to the
 * DialogClickListener passed in, and the dialog then dismisses itself.
 */
package cn.dranoro.yuanyu.module.gateway.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import cn.dranoro.yuanyu.R

class GatewayAddDialog(context: Context, themeResId: Int, private val dialogClickListener: DialogClickListener): Dialog(context, themeResId), View.OnClickListener {

    init {
        setContentView(R.layout.dialog_gateway_add)

        // Both views share this dialog as their click listener, and onClick tells them apart by
        // view id.
        findViewById<TextView>(R.id.tvQRCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvConfiguration).setOnClickListener(this)
    }


    /**
     * The caller implements this to act on the chosen option. Each method is called just before
     * dismiss.
     */
    interface DialogClickListener {
        fun onQRCode()
        fun onConfiguration()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            cn.dranoro.yuanyu.test.R.id.tvQRCode -> {
                dialogClickListener.onQRCode()
                dismiss()
            }
            cn.dranoro.yuanyu.test.R.id.tvConfiguration -> {
                dialogClickListener.onConfiguration()
                dismiss()
            }
        }

    }
}
