/*
 * Runs a live camera QR scanner for adding a gateway: each decoded string is parsed as GatewayBean
 * JSON on a background thread and, when its gmac is not yet stored, saved before the activity
 * finishes with RESULT_OK. Unusable or already-stored codes restart spotting so that scanning
 * continues. onStart starts the camera, the scan box and spotting, onStop stops the camera, and
 * onDestroyViewNext releases the scanner view, so the camera runs only between onStart and onStop.
 */
package cn.dranoro.yuanyu.module.gateway.ui.fragment

import android.app.Activity
import android.os.Vibrator
import android.view.View
import android.widget.Toast

import cn.dranoro.yuanyu.R
import cn.dranoro.yuanyu.Utils.ToastUtil
import cn.dranoro.yuanyu.entity.vo.GatewayBean
import cn.dranoro.yuanyu.remote.base.mvp.BaseActivity
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory
import cn.bingoogolapple.qrcode.core.QRCodeView

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_qrcode_scan.*
import kotlinx.android.synthetic.main.toolbar.*

class QRCodeScanActivity : BaseActivity<BasePresenter<*>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_scan
    }

    override fun initPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        super.initView()
        ivLeft.setImageResource(R.mipmap.icon_back_dialog)
        ivRight.visibility = View.GONE
        scanQRCodeView.setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeSuccess(result: String) {
                // Parsing and the database lookup run off the main thread; an empty result is
                // ignored without any feedback, and spotting goes on.
                Thread(Runnable {
                    var gatewayBean: GatewayBean? = null
                    if (result.length == 0) {
                        runOnUiThread { scanQRCodeView!!.startSpot() }
                        return@Runnable
                    } else {
                        try {
                            gatewayBean = Gson().fromJson(result, GatewayBean::class.java)
                            // Gson can return null without throwing; that case resumes spotting
                            // silently, with no vibration and no toast.
                            if (gatewayBean==null) {
                                runOnUiThread { scanQRCodeView!!.startSpot() }
                                return@Runnable
                            }
                        } catch (e: Exception) {
                            // Malformed JSON gets a vibration, an error toast and a restart of
                            // spotting, so the user can try another code.
                            runOnUiThread {
                                vibrate()
                                scanQRCodeView!!.startSpot()
                                ToastUtil.show(getString(R.string.toast_err44))
                            }
                            return@Runnable
                        }
                    }
                    val iGatewayService = GatewayServiceFactory.getGatewayServiceIntance(this@QRCodeScanActivity)
                    val storedGateway = iGatewayService.findByGmac(gatewayBean.gmac)
                    // The phone vibrates for both new and already-stored gateways, once the lookup
                    // has finished.
                    vibrate()
                    if (storedGateway == null) {
                        runOnUiThread { ToastUtil.show(getString(R.string.scan_hint)) }
                        // Only the hint toast is posted to the main thread; the insert, setResult
                        // and finish run here on the worker thread.
                        iGatewayService.add(gatewayBean)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // Already stored: nothing is saved, and spotting restarts so that another
                        // code can be scanned.
                        runOnUiThread {
                            ToastUtil.show(R.string.configurationErr)
                            scanQRCodeView!!.startSpot()
                        }
                    }
                }).start()
            }

            override fun onScanQRCodeOpenCameraError() {
                // A camera failure only shows a short toast; the activity stays open.
                Toast.makeText(this@QRCodeScanActivity, "error", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The camera must be started before the scan box is shown and spotting begins, so that
        // frames are available to decode.
        scanQRCodeView!!.startCamera()
        scanQRCodeView!!.showScanRect()
        scanQRCodeView!!.startSpot()
    }

    override fun onStop() {
        scanQRCodeView!!.stopCamera()
        super.onStop()
    }

    override fun onDestroyViewNext() {
        scanQRCodeView!!.onDestroy()
        super.onDestroyViewNext()
    }



    // Vibrates for 200 milliseconds through the single-argument vibrate call; used for both
    // successful and failed parses.
    fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }
}
