/*
 * A dialog with a vertical seek bar used to pick a level. notifyDialog sets the starting value,
 * the listener and the end labels, and it must be called before the dialog is shown. When the
 * dialog closes, the bar's current progress is passed to the listener.
 */
package cn.dranoro.yuanyu.module.gateway.ui.weight

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.widget.TextView

import cn.dranoro.yuanyu.R

class WaveSetDialog(context: Context) : Dialog(context) {

    /**
     * Created once in init from the inflated layout. The same bar is read again in dismiss.
     */
    private val progreesBar: MyVerticalSeekBar
    private var onDismissListener: ((Int) -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_wave_set, null)
        progreesBar = view.findViewById<MyVerticalSeekBar>(R.id.sb_speed)
        setContentView(view)
        view.background = ContextCompat.getDrawable(context, R.color.white)
    }

    /**
     * The listener runs after the dialog has closed and receives the bar's value at that moment.
     * If notifyDialog was never called, the listener is null and nothing is reported.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissListener?.invoke(progreesBar.progress)
    }

    fun notifyDialog(initProgressData: Int, listener: (Int) -> Unit, type: Int) {
        this.progreesBar.progress = initProgressData
        this.progreesBar.onProgressRefresh(initProgressData, false)
        this.onDismissListener = listener
        // Any type other than LIGHT_TYPE or DISTANCE_TYPE leaves the labels as the layout set
        // them.
        when (type) {
            LIGHT_TYPE -> {
                // findViewById on the dialog finds these labels only because setContentView
                // already ran in init.
                findViewById<TextView>(R.id.tvTop).text = "亮"
                findViewById<TextView>(R.id.tvBottom).text = "暗"
            }
            DISTANCE_TYPE -> {
                findViewById<TextView>(R.id.tvTop).text = "远"
                findViewById<TextView>(R.id.tvBottom).text = "近"
            }
        }
    }

}
