/*
 * Runs an EsptouchTask off the main thread and reports the first result to a callback.
 * doInBackground takes five byte arrays in a fixed order: SSID, BSSID, password, device count as
 * text and a broadcast flag. It builds the task under mLock. cancelConfiguration takes the same
 * lock to interrupt that task. onPostExecute skips the callback once the activity is destroyed;
 * otherwise it reports failure, or success with the BSSID.
 */
package cn.dranoro.yuanyu.tools

import android.app.Activity
import android.os.AsyncTask
import com.espressif.iot.esptouch.EsptouchTask
import com.espressif.iot.esptouch.IEsptouchListener
import com.espressif.iot.esptouch.IEsptouchResult
import com.espressif.iot.esptouch.IEsptouchTask

class EsptouchAsyncTask4(
    var esptouchListener: IEsptouchListener,
    var activity: Activity,
    var mTask: EsptouchAsyncTask4?, var onPostExecuteInvoker: (result: Boolean, bssid: String?) -> Unit
) : AsyncTask<ByteArray?, Void?, List<IEsptouchResult>>() {
    private val mLock = Any()
    private var mEsptouchTask: IEsptouchTask? = null

    fun cancelEsptouch() {
        cancel(true)
    }

    override fun onPreExecute() {}
    override fun doInBackground(vararg params: ByteArray?): List<IEsptouchResult> {
        // The indexes fix the caller's argument order; fewer than five arrays throws.
        val apSsid = params[0]
        val apBssid = params[1]
        val apPassword = params[2]
        val deviceCountData = params[3]
        val broadcastData = params[4]
        var deviceCount = -1
        // An empty count array leaves -1 for executeForResults. Otherwise the bytes are read as
        // decimal text, so "3" gives 3, and non-numeric text throws.
        if (deviceCountData!!.isNotEmpty()) {
            deviceCount = String(deviceCountData).toInt()
        }

        // Creating the task under the lock lets cancelConfiguration see either no task or a fully
        // configured one.
        synchronized(mLock) {
            mEsptouchTask = EsptouchTask(apSsid, apBssid, apPassword, activity.applicationContext)
            // Only a first byte equal to 1 turns on broadcast; any other value leaves it off.
            mEsptouchTask?.setPackageBroadcast(broadcastData!![0].toInt() == 1)
            mEsptouchTask?.setEsptouchListener(esptouchListener)
        }
        return mEsptouchTask?.executeForResults(deviceCount)!!
    }

    fun cancelConfiguration() {
        synchronized(mLock) {
            if (mEsptouchTask != null) {
                mEsptouchTask?.interrupt()
            }
        }
    }

    override fun onPostExecute(result: List<IEsptouchResult>?) {
        if (activity.isDestroyed)
            return

        if (result == null || result[0].bssid == null) {
            onPostExecuteInvoker(false, null)
            return
        }
        val firstResult = result[0]
        // a run that was neither cancelled nor successful counts as a failure
        if (!firstResult.isCancelled && !firstResult.isSuc) {
            onPostExecuteInvoker(false, null)
            return
        }
        // Success hands over the first result's BSSID only, even when several devices answered.
        onPostExecuteInvoker(true, result[0].bssid)
        mTask = null
    }

}
