/*
 * Shows a password-entry dialog whose confirm button passes the typed text to a caller callback
 * only when it is exactly four characters long, and whose cancel button runs a separate callback.
 * The two constructors differ only in theme and hand both callbacks to one setup routine. That
 * routine inflates the layout, sets the title, hides the toolbar's side icons and wires the two
 * buttons. Either button also dismisses the dialog.
 */
package cn.dranoro.yuanyu.module.local.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.dranoro.yuanyu.R
import kotlinx.android.synthetic.main.dialog_password_input.*

class PasswordDIalog : Dialog{
    var address=""


    constructor(context: Context, confirmInvoker : (String) -> Unit, cancelInvoke : () -> Unit) : super(context) {
        initDialog(cancelInvoke, confirmInvoker)
    }

    constructor(context: Context, themeStyle: Int, confirmInvoker: (String)-> Unit, cancelInvoke : () -> Unit) : super(context, themeStyle) {
        initDialog(cancelInvoke, confirmInvoker)
    }

    private fun initDialog(cancelInvoke: () -> Unit,
                           confirmInvoker: (String) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_password_input, null)
        // setContentView must run before any click, because the etPassword reference in the
        // confirm listener is found through the dialog's content view.
        setContentView(view)

        val rl = view.findViewById(R.id.rlTool) as RelativeLayout
        val title = rl.findViewById(R.id.tvTitle) as TextView
        title.text = context.getString(R.string.passwrod_err)
        var iv_left = rl.findViewById(R.id.ivLeft) as ImageView
        iv_left.visibility = View.GONE
        var iv_right = rl.findViewById(R.id.ivRight) as ImageView
        iv_right.visibility = View.GONE

        val confirm = view.findViewById(R.id.ivOk) as ImageView

        confirm.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View){
                // the password must be exactly 4 characters long
                if(etPassword.text != null && etPassword.text.length>0 && etPassword.text.length==4 ){
                    // The callback runs before dismiss, so "1234" reaches the caller, while "123"
                    // or "12345" keeps the dialog open and shows a toast.
                    confirmInvoker.invoke(etPassword.text.toString())
                    dismiss()
                }else{
                    Toast.makeText(context, R.string.toast_err8, Toast.LENGTH_SHORT).show()

                }
            }
        } )

        val cancel = view.findViewById(R.id.ivCancel) as ImageView
        cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View){
                cancelInvoke.invoke()
                dismiss()
            }
        } )
            setCancelable(true)
    }

}
